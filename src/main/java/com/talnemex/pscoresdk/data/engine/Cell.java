/*
 * A Gson-mapped record of one cellular connection's status: carrier, signal strength, roaming,
 * registration status and whether service is present. The SerializedName annotations fix the JSON
 * keys, so renaming a Java field does not change the wire format.
 */
package com.talnemex.pscoresdk.data.engine;

import com.google.gson.annotations.SerializedName;

public class Cell {
    @SerializedName("carrier")
    private String carrier;
    /**
     * A primitive int, so it stays 0 when the JSON has no "rssi" key.
     */
    @SerializedName("rssi")
    private int rssi;
    @SerializedName("roaming")
    private boolean roaming;
    @SerializedName("reg_status")
    private String regStatus;
    @SerializedName("has_service")
    private boolean hasService;

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRegStatus(String regStatus) {
        this.regStatus = regStatus;
    }

    public String getRegStatus() {
        return regStatus;
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public boolean isHasService() {
        return hasService;
    }
}
