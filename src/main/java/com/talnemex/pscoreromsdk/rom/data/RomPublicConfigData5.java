/*
 * Extends the orientation-aware configuration with a launcher menu mode, stored as an immutable
 * int that lint limits to status bar (0) or floating (1). The constructor passes all twenty-two
 * earlier arguments, including screenOrientation, straight to RomPublicConfigData4 and then
 * records the menu mode. equality and hashing call the superclass first and then add the one new
 * field.
 */
package com.talnemex.pscoreromsdk.rom.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RomPublicConfigData5 extends RomPublicConfigData4 {

    /**
     * This is a source-only annotation, and the constructor stores whatever int it receives, so
     * only static checks catch out-of-range values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LAUNCHER_MENU_MODE_STATUS_BAR,
            LAUNCHER_MENU_MODE_FLOATING
    })
    public @interface LauncherMenuMode {
    }

    public static final int LAUNCHER_MENU_MODE_STATUS_BAR = 0;
    public static final int LAUNCHER_MENU_MODE_FLOATING = 1;

    @LauncherMenuMode
    public final int launcherMenuMode;

    public RomPublicConfigData5(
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
            int launcherMenuMode
    ) {
        // The argument order must match the RomPublicConfigData4 constructor exactly, because many
        // neighbouring parameters share a type and a swap would still compile.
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
                screenOrientation
        );

        this.launcherMenuMode = launcherMenuMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly before the superclass comparison runs, so a
        // RomPublicConfigData6 with the same fields is not equal to this object.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData5 that = (RomPublicConfigData5) o;
        return launcherMenuMode == that.launcherMenuMode;
    }

    @Override
    public int hashCode() {
        // Example: a superclass hash of 309 with FLOATING gives 309 * 31 + 1 = 9580.
        return super.hashCode() * 31 + launcherMenuMode;
    }
}
