package com.dorrora.twenty20.sdk.driver;

/**
 * Null-safe string checks used by DriverProfile.
 */
class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and strings of whitespace only.
     */
    static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
