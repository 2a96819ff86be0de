/*
 * Describes one image transformation by an enum kind and exposes its lower-case text as type, the
 * value field-based serializers keep, since the enum field is transient.
 */
package com.meltavel.loaddoc.schema

open class Transformation(@Transient var transformType: TransformType? = null) {
    // The stored value is kept for serialization, but reads always reflect transformType.
    var type: String = transformType?.toString() ?: ""
        get() = transformType.toString()
        set(value) {
            // Writes only the backing field, so neither transformType nor later reads of type
            // change.
            field = value
        }

    enum class TransformType(val value: String) {
        ROTATION("rotation"),
        PERSPECTIVE("perspective"),
        THRESHOLD("threshold"),
        RESIZE("resize");

        override fun toString(): String {
            return value
        }

        /**
         * Matches on the lower-case value, not the enum name, and throws with the unmatched text
         * as message.
         */
        fun fromValue(value: String): TransformType {
            return values().find { it.value == value } ?: throw IllegalArgumentException(value)
        }
    }
}
