/*
 * Adds a license pair to the configuration chain on top of RomPublicConfigData9, whose fields it
 * passes straight up. Equality requires the exact same class, every inherited field and an equal
 * license. The hash folds the superclass hash together with the license.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Objects;

public class RomPublicConfigData10 extends RomPublicConfigData9 {

    public final KnoxLicense knoxLicense;

    /**
     * This is the only constructor. Its argument order matches the superclass's, with the license
     * appended last; the license may be null.
     */
    public RomPublicConfigData10(String authMethod, String serverUri, String samlServerUri, String apiKey, String deviceExternalId, boolean isLockedByDefault, boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps, String[] lockedModeDashboardApps, String[] productionHosts, String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort, String deploymentCode, Boolean isMessagingSingleThread, boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled, boolean isCriticalEventButtonEnabled, String xmppServerAddressPort, int launcherMode, RomPublicConfigData3.WidgetInstanceConfig[] predefinedWidgets, int screenOrientation, int launcherMenuMode, String[] filterForStatusBarAvailability, RomPublicConfigData7.AuthCustomOrionSvcEntry[] authorizedCustomOrionExtSvcs, boolean isTestDesignEnabled, RomPublicConfigData9.DutyStatusSettings dutyStatusSettings, String wallpaperUrl, KnoxLicense knoxLicense) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault, isSaveDeviceLogEnabled, lockedModeMenuApps, lockedModeDashboardApps, productionHosts, deploymentApiScheme, deploymentApiHost, deploymentApiPort, deploymentCode, isMessagingSingleThread, isAutoTimeEnabled, isAutoTimezoneEnabled, isCriticalEventButtonEnabled, xmppServerAddressPort, launcherMode, predefinedWidgets, screenOrientation, launcherMenuMode, filterForStatusBarAvailability, authorizedCustomOrionExtSvcs, isTestDesignEnabled, dutyStatusSettings, wallpaperUrl);
        this.knoxLicense = knoxLicense;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a RomPublicConfigData11 never equals a
        // RomPublicConfigData10 even when all shared values match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData10 that = (RomPublicConfigData10) o;
        // Objects.equals treats two null licenses as equal.
        return Objects.equals(knoxLicense, that.knoxLicense);
    }

    @Override
    public int hashCode() {
        // Objects.hash builds a 31-based hash from the superclass hash and the license, and a null
        // license contributes 0.
        return Objects.hash(super.hashCode(), knoxLicense);
    }

    /**
     * Value pair of two strings that is compared and hashed by content; either string may be null.
     */
    public static class KnoxLicense {
        public final String elm;
        public final String klm;

        public KnoxLicense() {
            // The default holds two empty strings rather than nulls.
            this("", "");
        }

        public KnoxLicense(String elm, String klm) {
            this.elm = elm;
            this.klm = klm;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            KnoxLicense that = (KnoxLicense) o;
            return Objects.equals(elm, that.elm) && Objects.equals(klm, that.klm);
        }

        @Override
        public int hashCode() {
            return Objects.hash(elm, klm);
        }
    }

}
