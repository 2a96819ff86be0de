package com.talnemex.pscoresdk.config.settings;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row as the object its type gives: INTEGER as Long,
 * FLOAT as Double, STRING as String, BLOB as byte[]. NULL and a column the cursor lacks give null.
 */
public final class CursorParser {

    private CursorParser() {
    }

    public static Object getObject(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return null;
        }
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return null;
        }
    }
}
