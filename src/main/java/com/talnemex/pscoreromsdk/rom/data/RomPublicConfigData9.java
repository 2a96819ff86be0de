/*
 * Adds per-duty-status device behaviour and a wallpaper address to the configuration chain on top
 * of RomPublicConfigData8. The constructor passes twenty-six earlier arguments upward and keeps
 * both new values as given. equals and hashCode extend the superclass comparison with the Objects
 * helpers. DutyStatusSettings holds one StatusSettings for each of four states: sleeper, off duty,
 * on duty and driving. Each StatusSettings holds a volume mute flag and an optional list of hidden
 * apps.
 */
package com.talnemex.pscoreromsdk.rom.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class RomPublicConfigData9 extends RomPublicConfigData8 {
    /**
     * This field is compared with Objects.equals, and DutyStatusSettings does not override equals,
     * so two configs match on it only when they share the same instance or both hold null.
     */
    public final DutyStatusSettings dutyStatusSettings;
    public final String wallpaperUrl;

    public RomPublicConfigData9(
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
            boolean isTestDesignEnabled,
            DutyStatusSettings dutyStatusSettings,
            String wallpaperUrl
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
                authorizedCustomOrionExtSvcs,
                isTestDesignEnabled
        );

        this.dutyStatusSettings = dutyStatusSettings;
        this.wallpaperUrl = wallpaperUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData9 that = (RomPublicConfigData9) o;
        return Objects.equals(dutyStatusSettings, that.dutyStatusSettings) &&
                Objects.equals(wallpaperUrl, that.wallpaperUrl);
    }

    @Override
    public int hashCode() {
        // Objects.hash over three values gives 31 * (31 * (31 + superHash) + settingsHash) +
        // urlHash, with a null value adding 0.
        return Objects.hash(super.hashCode(), dutyStatusSettings, wallpaperUrl);
    }

    public static class DutyStatusSettings {
        @NonNull
        public final StatusSettings sleeper, offDuty, onDuty, driving;

        public DutyStatusSettings() {
            // Default profile: sleeper and off duty start muted, on duty and driving start
            // unmuted, and no state hides any apps.
            this(new StatusSettings(true, null), new StatusSettings(true, null),
                    new StatusSettings(false, null), new StatusSettings(false, null));
        }

        public DutyStatusSettings(
                @NonNull StatusSettings sleeper,
                @NonNull StatusSettings offDuty,
                @NonNull StatusSettings onDuty,
                @NonNull StatusSettings driving
        ) {
            this.sleeper = sleeper;
            this.offDuty = offDuty;
            this.onDuty = onDuty;
            this.driving = driving;
        }

        /**
         * This copy constructor is shallow, so the new object shares the same four StatusSettings
         * instances as the original.
         */
        public DutyStatusSettings(@NonNull DutyStatusSettings dss) {
            this.sleeper = dss.sleeper;
            this.offDuty = dss.offDuty;
            this.onDuty = dss.onDuty;
            this.driving = dss.driving;
        }

        public static class StatusSettings {
            public final boolean isVolumeMuted;
            @Nullable
            public final String[] hiddenApps;

            public StatusSettings() {
                this(false, null);
            }

            /**
             * The volume parameter maps to isVolumeMuted, so true means muted. hiddenApps is
             * stored by reference and may be null.
             */
            public StatusSettings(boolean volume, @Nullable String[] hiddenApps) {
                this.isVolumeMuted = volume;
                this.hiddenApps = hiddenApps;
            }

            /**
             * This copy is also shallow: it shares the hiddenApps array of ss, so changing that
             * array's elements affects both objects.
             */
            public StatusSettings(@NonNull StatusSettings ss) {
                this.isVolumeMuted = ss.isVolumeMuted;
                this.hiddenApps = ss.hiddenApps;
            }
        }
    }

}
