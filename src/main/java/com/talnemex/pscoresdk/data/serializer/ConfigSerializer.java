/*
 * Static helpers store typed config values as strings in a map and read them back with fallbacks.
 * Booleans are encoded as "1" or "0", numbers with String.valueOf, and strings as they are. When a
 * key is absent or its text does not parse, the readers return a default instead of throwing: the
 * empty string, false, or a value the caller supplies.
 */
package com.talnemex.pscoresdk.data.serializer;

import android.text.TextUtils;

import java.util.Map;

public class ConfigSerializer {

    /**
     * These are the only two texts the boolean reader accepts.
     */
    private static final String TRUE = "1";
    private static final String FALSE = "0";

    public static void writeString(Map<String, String> visitor, String key, String value) {
        // A null value is put as it is; readString turns a stored null into "" as well.
        visitor.put(key, value);
    }

    /**
     * 如果在visitor中没有获取到有效的值，则返回empty string,即""
     */
    public static String readString(Map<String, String> visitor, String key) {
        String value = visitor.get(key);
        return value == null ? "" : value;
    }

    public static void writeBoolean(Map<String, String> visitor, String key, boolean value) {
        visitor.put(key, (value ? TRUE : FALSE));
    }

    public static boolean readBoolean(Map<String, String> visitor, String key) {
        // Missing, empty or unrecognised values read as false.
        return readBoolean(visitor, key, false);
    }

    public static boolean readBoolean(Map<String, String> visitor, String key, boolean defaultValue) {
        String value = visitor.get(key);
        // Covers both a missing key (null) and "".
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Matching is exact: "true", " 1" or "2" all fall through to defaultValue.
        if (TRUE.equals(value)) {
            return true;
        } else if (FALSE.equals(value)) {
            return false;
        } else {
            return defaultValue;
        }
    }

    public static void writeLong(Map<String, String> visitor, String key, long value) {
        visitor.put(key, String.valueOf(value));
    }

    public static long readLong(Map<String, String> visitor, String key, long defaultValue) {
        String value = visitor.get(key);
        // A missing key returns the default without parsing.
        if (value == null) {
            return defaultValue;
        } else {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static void writeInt(Map<String, String> visitor, String key, int value) {
        visitor.put(key, String.valueOf(value));
    }

    public static int readInt(Map<String, String> visitor, String key, int defaultValue) {
        String value = visitor.get(key);
        if (value == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // Uses the same fallbacks as readLong; "2147483648", one past Integer.MAX_VALUE,
                // overflows and returns defaultValue.
                return defaultValue;
            }
        }
    }
}
