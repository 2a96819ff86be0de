/*
 * Builds a one-row MatrixCursor with an int, a double, a string, a byte array and a null, and
 * checks what CursorParser.getObject returns for each column. The expected results are a Long, a
 * Double, the String, the bytes, and null for a null value or for a column the cursor lacks.
 */
package com.talnemex.pscoresdk.config.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider clients read each column as the object its cursor type gives. */
@RunWith(RobolectricTestRunner.class)
public class CursorParserTest {

    @Test
    public void eachColumnTypeGivesItsObject() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"class_version", "rate", "json", "blob", "empty"});
        // The int 4 must come back as 4L. An Integer would not equal the Long in assertEquals.
        cursor.addRow(new Object[]{4, 1.5, "{}", new byte[]{1, 2}, null});
        cursor.moveToFirst();
        assertEquals(4L, CursorParser.getObject(cursor, "class_version"));
        assertEquals(1.5, CursorParser.getObject(cursor, "rate"));
        assertEquals("{}", CursorParser.getObject(cursor, "json"));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) CursorParser.getObject(cursor, "blob"));
        assertNull(CursorParser.getObject(cursor, "empty"));
        // An unknown column name gives null, not an exception.
        assertNull(CursorParser.getObject(cursor, "absent"));
    }
}
