/*
 * Records a remote file's kind as a transient FileType enum and as its lowercase string in type.
 */
package com.meltavel.loaddoc.schema

open class RemoteFile(fileType: FileType? = null) {
    @Transient
    var fileType: FileType? = fileType
        set(value) {
            field = value
            // Keeps the string form in step, e.g. PDF stores "pdf"; null stores an empty string.
            type = value?.toString() ?: ""
        }
    enum class FileType(val value: String) {
        GENERIC("generic"), IMAGE("image"), PDF("pdf");

        fun fromValue(value: String): FileType =
            values().firstOrNull { it.value == value } ?: throw IllegalArgumentException(value)

        override fun toString(): String = value
    }

    var type: String = fileType?.toString() ?: ""
        get() = fileType.toString()
        set(value) {
            field = value
        }
}
