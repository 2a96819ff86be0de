/*
 * Adds an array of strings used as a status bar availability filter to the launcher configuration
 * chain. The constructor hands the twenty-three inherited arguments to RomPublicConfigData5 and
 * keeps the array reference as given, without copying it. equals and hashCode use the Arrays
 * helpers, so the filter is compared by content rather than by array identity.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData6 extends RomPublicConfigData5 {

    /**
     * final fixes only the reference. Any code holding the same array can still change its
     * elements, and that also changes the results of equals and hashCode.
     */
    public final String[] filterForStatusBarAvailability;

    public RomPublicConfigData6(
            String authMethod,
            String serverUri,
            String samlServerUri,
            String apiKey,
            String deviceExternalId,
            boolean isLockedByDefault,
            boolean isSaveDeviceLogEnabled,
            String[] lockedModeMenuApps,
            String[] lockedModeDashboardApps,
            String[] productionHosts,
            String deploymentApiScheme,
            String deploymentApiHost,
            int deploymentApiPort,
            String deploymentCode,
            Boolean isMessagingSingleThread,
            boolean isAutoTimeEnabled,
            boolean isAutoTimezoneEnabled,
            boolean isCriticalEventButtonEnabled,
            String xmppServerAddressPort,
            int launcherMode,
            WidgetInstanceConfig[] predefinedWidgets,
            int screenOrientation,
            int launcherMenuMode,
            String[] filterForStatusBarAvailability
    ) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault, isSaveDeviceLogEnabled,
                lockedModeMenuApps,
                lockedModeDashboardApps,
                productionHosts,
                deploymentApiScheme,
                deploymentApiHost,
                deploymentApiPort,
                deploymentCode,
                isMessagingSingleThread,
                isAutoTimeEnabled,
                isAutoTimezoneEnabled,
                isCriticalEventButtonEnabled,
                xmppServerAddressPort,
                launcherMode,
                predefinedWidgets,
                screenOrientation,
                launcherMenuMode
        );

        this.filterForStatusBarAvailability = filterForStatusBarAvailability;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets any subclass through this line, but super.equals still applies the
        // exact-class check of RomPublicConfigData5.
        if (!(o instanceof RomPublicConfigData6)) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData6 that = (RomPublicConfigData6) o;
        // Arrays.equals treats two null filters as equal and compares elements with equals in
        // order, e.g. {"a","b"} equals {"a","b"} but not {"b","a"}.
        return Arrays.equals(filterForStatusBarAvailability, that.filterForStatusBarAvailability);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Arrays.hashCode(filterForStatusBarAvailability);
    }
}
