package com.dorrora.twenty20.sdk.driver;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * The driver's home terminal, kept in the driver row beside the driver's own columns.
 */
public class HomeTerminal implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String COL_HOME_TERMINAL_NAME = "home_terminal_name";
    public static final String COL_HOME_TERMINAL_ADDRESS = "home_terminal_address";

    private final String name;
    private final String address;

    public HomeTerminal(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /**
     * Reads the terminal from the cursor's current row. A row without a terminal name (column
     * absent or null) has no terminal and gives null.
     */
    public static HomeTerminal fromCursor(Cursor cursor) {
        int nameIndex = cursor.getColumnIndex(COL_HOME_TERMINAL_NAME);
        if (nameIndex == -1 || cursor.isNull(nameIndex)) {
            return null;
        }
        int addressIndex = cursor.getColumnIndex(COL_HOME_TERMINAL_ADDRESS);
        return new HomeTerminal(cursor.getString(nameIndex),
                addressIndex == -1 ? null : cursor.getString(addressIndex));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COL_HOME_TERMINAL_NAME, name);
        values.put(COL_HOME_TERMINAL_ADDRESS, address);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HomeTerminal)) {
            return false;
        }
        HomeTerminal that = (HomeTerminal) o;
        return StringUtils.equals(name, that.name) && StringUtils.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }
}
