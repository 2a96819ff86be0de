/*
 * Adds a single boolean flag for a test design mode to the configuration chain built on
 * RomPublicConfigData7. The constructor passes the twenty-five earlier arguments upward unchanged
 * and stores the flag. equals checks the superclass fields first and then the flag. hashCode mixes
 * the superclass hash with the flag through Objects.hash, instead of the manual multiply-by-31
 * used lower in the chain.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Objects;

public class RomPublicConfigData8 extends RomPublicConfigData7 {

    public final boolean isTestDesignEnabled;

    public RomPublicConfigData8(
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
            String[] filterForStatusBarAvailability,
            AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs,
            boolean isTestDesignEnabled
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
                launcherMenuMode,
                filterForStatusBarAvailability,
                authorizedCustomOrionExtSvcs
        );

        this.isTestDesignEnabled = isTestDesignEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any RomPublicConfigData8 passes this test, but super.equals still requires the same
        // runtime class through the getClass check in RomPublicConfigData7.
        if (!(o instanceof RomPublicConfigData8)) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData8 that = (RomPublicConfigData8) o;
        return isTestDesignEnabled == that.isTestDesignEnabled;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes both values and yields 31 * (31 + superHash) + flagHash, where
        // Boolean hashes true to 1231 and false to 1237. With superHash 0 and true that is 961 +
        // 1231 = 2192.
        return Objects.hash(super.hashCode(), isTestDesignEnabled);
    }
}
