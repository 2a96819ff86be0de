/*
 * Adds a launcher mode number and an array of predefined widget placements to the configuration
 * chain, on top of RomPublicConfigData2. The nested WidgetInstanceConfig is a mutable record of a
 * widget's package, name, position and size. Later subclasses reuse it for their own widget
 * arrays.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData3 extends RomPublicConfigData2 {

    public final int launcherMode;
    public final WidgetInstanceConfig[] predefinedWidgets;

    /**
     * The default launcherMode is 0 and the widget array is null, alongside the inherited empty
     * defaults.
     */
    public RomPublicConfigData3() {
        super();
        this.launcherMode = 0;
        this.predefinedWidgets = null;
    }

    /**
     * Arguments follow RomPublicConfigData2's order, with the mode and the widget array appended;
     * the array is kept by reference.
     */
    public RomPublicConfigData3(String authMethod, String serverUri, String samlServerUri,
                                String apiKey, String deviceExternalId, boolean isLockedByDefault,
                                boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps,
                                String[] lockedModeDashboardApps, String[] productionHosts,
                                String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort,
                                String deploymentCode, Boolean isMessagingSingleThread,
                                boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled,
                                boolean isCriticalEventButtonEnabled, String xmppServerAddressPort,
                                int launcherMode, WidgetInstanceConfig[] predefinedWidgets) {
        super(authMethod, serverUri, samlServerUri, apiKey, deviceExternalId, isLockedByDefault,
                isSaveDeviceLogEnabled, lockedModeMenuApps, lockedModeDashboardApps,
                productionHosts, deploymentApiScheme, deploymentApiHost, deploymentApiPort,
                deploymentCode, isMessagingSingleThread, isAutoTimeEnabled, isAutoTimezoneEnabled,
                isCriticalEventButtonEnabled, xmppServerAddressPort);
        this.launcherMode = launcherMode;
        this.predefinedWidgets = predefinedWidgets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RomPublicConfigData3 that = (RomPublicConfigData3) o;

        if (launcherMode != that.launcherMode) return false;
        // Elements are compared with the equals WidgetInstanceConfig inherits from Object, that is
        // by identity. Equal-looking entries held in distinct objects make the arrays differ.
        return Arrays.equals(predefinedWidgets, that.predefinedWidgets);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + launcherMode;
        result = 31 * result + Arrays.hashCode(predefinedWidgets);
        return result;
    }

    /**
     * Plain mutable fields with no equals or hashCode of its own. The float position and size
     * values are not range-checked here.
     */
    public static class WidgetInstanceConfig {
        public String packageName;
        public String widgetName;
        public float x;
        public float y;
        public float width;
        public float height;
    }
}
