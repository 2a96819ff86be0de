/*
 * Gson-mapped container pairing cell and wifi data under the JSON keys "cell" and "wifi". The
 * setters store the given references directly.
 */
package com.talnemex.pscoresdk.data.engine;

import com.google.gson.annotations.SerializedName;

public class NetworkData {

    @SerializedName("cell")
    private Cell cell;

    @SerializedName("wifi")
    private Wifi wifi;

    public void setWifi(Wifi wifi) {
        this.wifi = wifi;
    }

    public Wifi getWifi() {
        return wifi;
    }

    public void setCell(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

}
