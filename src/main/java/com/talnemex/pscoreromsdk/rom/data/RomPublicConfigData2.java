/*
 * First subclass in the configuration chain; it adds one string, xmppServerAddressPort, and
 * forwards all other fields to RomPublicConfigData. equals requires the exact same class, then
 * defers to the inherited comparison before checking the new field. hashCode extends the inherited
 * hash the same way.
 */
package com.talnemex.pscoreromsdk.rom.data;

public class RomPublicConfigData2 extends RomPublicConfigData {

    public final String xmppServerAddressPort;

    /**
     * Leaves the inherited fields at their empty defaults and the new string null.
     */
    public RomPublicConfigData2() {
        super();
        this.xmppServerAddressPort = null;
    }

    /**
     * Same argument order as the base constructor, with the new string appended last.
     */
    public RomPublicConfigData2(String authMethod, String serverUri, String samlServerUri,
                                String apiKey, String deviceExternalId, boolean isLockedByDefault,
                                boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps,
                                String[] lockedModeDashboardApps, String[] productionHosts,
                                String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort,
                                String deploymentCode, Boolean isMessagingSingleThread,
                                boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled,
                                boolean isCriticalEventButtonEnabled, String xmppServerAddressPort) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault,
                isSaveDeviceLogEnabled, lockedModeMenuApps, lockedModeDashboardApps,
                productionHosts, deploymentApiScheme, deploymentApiHost, deploymentApiPort,
                deploymentCode, isMessagingSingleThread, isAutoTimeEnabled, isAutoTimezoneEnabled,
                isCriticalEventButtonEnabled);
        this.xmppServerAddressPort = xmppServerAddressPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the getClass check runs first, a plain RomPublicConfigData never equals this
        // object from this side. The base equals, which uses instanceof, can still accept this
        // object when called the other way.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RomPublicConfigData2 that = (RomPublicConfigData2) o;

        // null equals only null; otherwise the text must match exactly.
        return xmppServerAddressPort != null ? xmppServerAddressPort.equals(that.xmppServerAddressPort) : that.xmppServerAddressPort == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the string's hash onto the inherited hash with a factor of 31, and a null string
        // adds 0.
        result = 31 * result + (xmppServerAddressPort != null ? xmppServerAddressPort.hashCode() : 0);
        return result;
    }
}
