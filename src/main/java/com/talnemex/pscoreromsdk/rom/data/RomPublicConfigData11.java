/*
 * Adds a second widget-layout array to the configuration chain; all other values are forwarded
 * unchanged to RomPublicConfigData10. equals and hashCode extend the inherited ones with this
 * array.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData11 extends RomPublicConfigData10 {

    public final RomPublicConfigData3.WidgetInstanceConfig[] wimWidgetsConfig;

    /**
     * The new array comes in the argument list right after predefinedWidgets, not at the end.
     * Callers moving from the superclass constructor must insert it there. It is stored by
     * reference.
     */
    public RomPublicConfigData11(String authMethod, String serverUri, String samlServerUri, String apiKey, String deviceExternalId, boolean isLockedByDefault, boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps, String[] lockedModeDashboardApps, String[] productionHosts, String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort, String deploymentCode, Boolean isMessagingSingleThread, boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled, boolean isCriticalEventButtonEnabled, String xmppServerAddressPort, int launcherMode, RomPublicConfigData3.WidgetInstanceConfig[] predefinedWidgets, RomPublicConfigData3.WidgetInstanceConfig[] wimWidgetsConfig, int screenOrientation, int launcherMenuMode, String[] filterForStatusBarAvailability, RomPublicConfigData7.AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs, boolean isTestDesignEnabled, RomPublicConfigData9.DutyStatusSettings dutyStatusSettings, String wallpaperUrl, KnoxLicense knoxLicense) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault, isSaveDeviceLogEnabled, lockedModeMenuApps, lockedModeDashboardApps, productionHosts, deploymentApiScheme, deploymentApiHost, deploymentApiPort, deploymentCode, isMessagingSingleThread, isAutoTimeEnabled, isAutoTimezoneEnabled, isCriticalEventButtonEnabled, xmppServerAddressPort, launcherMode, predefinedWidgets, screenOrientation, launcherMenuMode, filterForStatusBarAvailability, authorizedCustomOrionExtSvcs, isTestDesignEnabled, dutyStatusSettings, wallpaperUrl, knoxLicense);
        this.wimWidgetsConfig = wimWidgetsConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData11 that = (RomPublicConfigData11) o;
        // WidgetInstanceConfig does not override equals, so Arrays.equals matches elements here by
        // identity. Two arrays holding separately built but identical widget entries therefore
        // compare unequal; two null arrays compare equal.
        return Arrays.equals(wimWidgetsConfig, that.wimWidgetsConfig);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode likewise uses each element's identity hash, and a null array adds 0 to
        // the inherited hash times 31.
        return super.hashCode() * 31 + Arrays.hashCode(wimWidgetsConfig);
    }

}
