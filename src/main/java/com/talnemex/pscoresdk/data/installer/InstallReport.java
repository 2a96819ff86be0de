/*
 * Holds one installation record as plain fields: who installed it and when, the tablet and device
 * serials, the power unit, the deployment API scheme, host and port, a location with a validity
 * flag and timestamp string, and the ordered step events. Each field has a getter and a setter,
 * and no value is checked. The events list is copied on the way in but handed out as is on the way
 * out.
 */
package com.talnemex.pscoresdk.data.installer;

import com.talnemex.pscoresdk.data.Version;

import java.util.ArrayList;
import java.util.List;

public class InstallReport extends Version {
    private String installerName;
    private String installerOrg;
    private long timeStamp;
    private String tabletSerial;
    private String cvdSerial ;
    private String powerUnitId;
    private String powerUnitVin;
    private boolean starterRelay;
    private String deploymentCode;
    /**
     * Scheme, host and port are kept as three separate fields; nothing here joins them into one
     * address.
     */
    private String deploymentApiScheme;
    private String deploymentApiHost;
    private int deploymentApiPort;
    private double lat; // latitude
    private double lon; // longitude
    /**
     * Stored apart from lat and lon; nothing here links them, so lat and lon keep their values,
     * 0.0 by default, whatever this flag says.
     */
    private boolean locValid;
    private String locTimestampStr;
    private List<StepEvent> events;

    /**
     * Leaves every field at its default, so getEvents returns null until setEvents is called.
     */
    public InstallReport() {
    }

    public InstallReport(String installerName, String installerOrg, long timeStamp, String tabletSerial, String cvdSerial, String powerUnitId, String powerUnitVin, boolean starterRelay, String deploymentCode, String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort, double lat, double lon, boolean locValid, String locTimestampStr, List<StepEvent> events) {
        this.installerName = installerName;
        this.installerOrg = installerOrg;
        this.timeStamp = timeStamp;
        this.tabletSerial = tabletSerial;
        this.cvdSerial = cvdSerial;
        this.powerUnitId = powerUnitId;
        this.powerUnitVin = powerUnitVin;
        this.starterRelay = starterRelay;
        this.deploymentCode = deploymentCode;
        this.deploymentApiScheme = deploymentApiScheme;
        this.deploymentApiHost = deploymentApiHost;
        this.deploymentApiPort = deploymentApiPort;
        this.lat = lat;
        this.lon = lon;
        this.locValid = locValid;
        this.locTimestampStr = locTimestampStr;
        // Copies the list so later changes to the caller's list leave the report alone; a null
        // events argument throws NullPointerException from the ArrayList constructor.
        this.events = new ArrayList<>(events);
    }

    public String getInstallerName() {
        return installerName;
    }

    public void setInstallerName(String installerName) {
        this.installerName = installerName;
    }

    public String getInstallerOrg() {
        return installerOrg;
    }

    public void setInstallerOrg(String installerOrg) {
        this.installerOrg = installerOrg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTabletSerial() {
        return tabletSerial;
    }

    public void setTabletSerial(String tabletSerial) {
        this.tabletSerial = tabletSerial;
    }

    public String getCvdSerial() {
        return cvdSerial;
    }

    public void setCvdSerial(String cvdSerial) {
        this.cvdSerial = cvdSerial;
    }

    public String getPowerUnitId() {
        return powerUnitId;
    }

    public void setPowerUnitId(String powerUnitId) {
        this.powerUnitId = powerUnitId;
    }

    public String getPowerUnitVin() {
        return powerUnitVin;
    }

    public void setPowerUnitVin(String powerUnitVin) {
        this.powerUnitVin = powerUnitVin;
    }

    public boolean getStarterRelay() {
        return starterRelay;
    }

    public void setStarterRelay(boolean starterRelay) {
        this.starterRelay = starterRelay;
    }

    public String getDeploymentCode() {
        return deploymentCode;
    }

    public void setDeploymentCode(String deploymentCode) {
        this.deploymentCode = deploymentCode;
    }

    public String getDeploymentApiScheme() {
        return deploymentApiScheme;
    }

    public void setDeploymentApiScheme(String deploymentApiScheme) {
        this.deploymentApiScheme = deploymentApiScheme;
    }

    public String getDeploymentApiHost() {
        return deploymentApiHost;
    }

    public void setDeploymentApiHost(String deploymentApiHost) {
        this.deploymentApiHost = deploymentApiHost;
    }

    public int getDeploymentApiPort() {
        return deploymentApiPort;
    }

    public void setDeploymentApiPort(int deploymentApiPort) {
        this.deploymentApiPort = deploymentApiPort;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean getLocValid() {
        return locValid;
    }

    public void setLocValid(boolean locValid) {
        this.locValid = locValid;
    }

    public String getLocTimestampStr() {
        return locTimestampStr;
    }

    /**
     * Stores the string as given, with no parsing or format check.
     */
    public void setLocTimestampStr(String locTimestampStr) { this.locTimestampStr = locTimestampStr; }

    /**
     * Returns the internal list itself, so changes made through it do change the report.
     */
    public List<StepEvent> getEvents() {
        return events;
    }

    /**
     * Same copy as in the full constructor: the report keeps its own list, and null throws.
     */
    public void setEvents(List<StepEvent> events) {
        this.events = new ArrayList<>(events);
    }

}
