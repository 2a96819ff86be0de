/*
 * Extends the configuration chain with share-menu settings: an allow list, a deny list and a
 * switch. Everything else goes to RomPublicConfigData11 unchanged. equals and hashCode extend the
 * inherited ones with these three values, so changing any of them changes equality.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData12 extends RomPublicConfigData11 {

    /**
     * Both lists are stored by reference and may be null; the equality check below treats a null
     * list and an empty one as different.
     */
    public final String[] shareMenuAllowList;
    public final String[] shareMenuDenyList;
    public final boolean disableShareMenu;

    /**
     * The last three arguments feed this class. The ones before them keep RomPublicConfigData11's
     * order, including wimWidgetsConfig right after predefinedWidgets.
     */
    public RomPublicConfigData12(String authMethod, String serverUri, String samlServerUri, String apiKey, String deviceExternalId, boolean isLockedByDefault, boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps, String[] lockedModeDashboardApps, String[] productionHosts, String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort, String deploymentCode, Boolean isMessagingSingleThread, boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled, boolean isCriticalEventButtonEnabled, String xmppServerAddressPort, int launcherMode, RomPublicConfigData3.WidgetInstanceConfig[] predefinedWidgets, RomPublicConfigData3.WidgetInstanceConfig[] wimWidgetsConfig, int screenOrientation, int launcherMenuMode, String[] filterForStatusBarAvailability, RomPublicConfigData7.AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs, boolean isTestDesignEnabled, RomPublicConfigData9.DutyStatusSettings dutyStatusSettings, String wallpaperUrl, RomPublicConfigData10.KnoxLicense knoxLicense, String[] shareMenuAllowList, String[] shareMenuDenyList, boolean disableShareMenu) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault, isSaveDeviceLogEnabled, lockedModeMenuApps, lockedModeDashboardApps, productionHosts, deploymentApiScheme, deploymentApiHost, deploymentApiPort, deploymentCode, isMessagingSingleThread, isAutoTimeEnabled, isAutoTimezoneEnabled, isCriticalEventButtonEnabled, xmppServerAddressPort, launcherMode, predefinedWidgets, wimWidgetsConfig, screenOrientation, launcherMenuMode, filterForStatusBarAvailability, authorizedCustomOrionExtSvcs, isTestDesignEnabled, dutyStatusSettings, wallpaperUrl, knoxLicense);
        this.shareMenuAllowList = shareMenuAllowList;
        this.shareMenuDenyList = shareMenuDenyList;
        this.disableShareMenu = disableShareMenu;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check, so this object only equals one whose runtime class is the same.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData12 that = (RomPublicConfigData12) o;

        // The boolean is checked before the two array comparisons; string arrays are compared
        // element by element with String.equals.
        if (disableShareMenu != that.disableShareMenu) return false;
        if (!Arrays.equals(shareMenuAllowList, that.shareMenuAllowList)) return false;
        return Arrays.equals(shareMenuDenyList, that.shareMenuDenyList);
    }

    @Override
    public int hashCode() {
        // Continues the 31-based fold from the inherited hash. For example, with a super hash h,
        // both lists null and the switch on, the result is 31*(31*(31*h+0)+0)+1.
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(shareMenuAllowList);
        result = 31 * result + Arrays.hashCode(shareMenuDenyList);
        result = 31 * result + (disableShareMenu ? 1 : 0);
        return result;
    }

}
