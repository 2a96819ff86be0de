/*
 * Adds a screen orientation setting to the settings of RomPublicConfigData3 and holds it as an
 * immutable int. The full constructor passes the first twenty-one arguments unchanged to the
 * superclass and then stores the orientation. equals and hashCode call the superclass first and
 * then add the new field, so the whole class chain compares field by field.
 */
package com.talnemex.pscoreromsdk.rom.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RomPublicConfigData4 extends RomPublicConfigData3 {

    /**
     * SOURCE retention means only lint and compile-time tooling check the allowed values; nothing
     * at runtime rejects other ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ORIENTATION_MODE_LANDSCAPE,
            ORIENTATION_MODE_AUTO,
            ORIENTATION_MODE_PORTRAIT
    })
    public @interface ScreenOrientation {
    }

    public static final int ORIENTATION_MODE_AUTO = -1;
    public static final int ORIENTATION_MODE_LANDSCAPE = 0;
    public static final int ORIENTATION_MODE_PORTRAIT = 1;

    @ScreenOrientation
    public final int screenOrientation;

    public RomPublicConfigData4() {
        // The no-argument form defaults to landscape and implicitly runs the superclass
        // no-argument constructor for the other fields.
        this.screenOrientation = ORIENTATION_MODE_LANDSCAPE;
    }

    public RomPublicConfigData4(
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
            int screenOrientation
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
                predefinedWidgets
        );

        this.screenOrientation = screenOrientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a RomPublicConfigData4 never equals an instance of a
        // subclass, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RomPublicConfigData4 that = (RomPublicConfigData4) o;
        return screenOrientation == that.screenOrientation;
    }

    @Override
    public int hashCode() {
        // Example: a superclass hash of 10 with AUTO (-1) gives 10 * 31 - 1 = 309, and int
        // overflow simply wraps.
        return super.hashCode() * 31 + screenOrientation;
    }
}
