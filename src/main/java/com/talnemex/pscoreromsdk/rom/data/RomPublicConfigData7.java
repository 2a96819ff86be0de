/*
 * Extends the status-bar-filter configuration with a list of authorized custom service entries,
 * each pairing a package name with a certificate fingerprint string. The constructor passes the
 * twenty-four earlier arguments to RomPublicConfigData6 and stores the entry array by reference.
 * equals and hashCode call the superclass first and then compare the array through the Arrays
 * helpers.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData7 extends RomPublicConfigData6 {

    /**
     * This array may be null, since Arrays.equals and Arrays.hashCode both accept null and a null
     * array hashes to 0.
     */
    public final AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs;

    public RomPublicConfigData7(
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
            AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs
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
                filterForStatusBarAvailability
        );

        this.authorizedCustomOrionExtSvcs = authorizedCustomOrionExtSvcs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData7 that = (RomPublicConfigData7) o;
        // Each entry is compared with its own equals, which AuthCustomOrionSvcEntry does not
        // override, so two arrays match only when they hold the same entry objects in the same
        // order.
        return Arrays.equals(authorizedCustomOrionExtSvcs, that.authorizedCustomOrionExtSvcs);
    }

    @Override
    public int hashCode() {
        // With a null entry array the added term is 0, so the result is just super.hashCode() *
        // 31.
        return super.hashCode() * 31 + Arrays.hashCode(authorizedCustomOrionExtSvcs);
    }

    // region AuthCustomOrionSvcEntry
    public static class AuthCustomOrionSvcEntry {
        /**
         * Both fields are plain mutable fields with no constructor, so entries are filled in after
         * creation and either field may stay null.
         */
        public String packageName;
        public String certFingerprint;
    }
    // endregion
}
