/*
 * Holds a device configuration: authentication and server endpoints, an API key, locked-mode app
 * lists, a deployment API location and several on/off switches. As a Version subtype it is the
 * root of a chain of numbered subclasses, and each subclass adds fields and extends equals and
 * hashCode. Values are set once in a constructor and read through public final fields. equals and
 * hashCode cover every field declared here and never consult Version's own equals or hashCode.
 */
package com.talnemex.pscoreromsdk.rom.data;

import java.util.Arrays;

public class RomPublicConfigData extends Version {
    public final String authMethod;
    public final String serverUri;
    public final String samlServerUri;
    public final String apiKey;
    public final String deviceExternalId;
    public final boolean isLockedByDefault;
    public final boolean isSaveDeviceLogEnabled;
    /**
     * Array fields keep the caller's array reference, so later changes to its elements show
     * through even though the field itself is final.
     */
    public final String[] lockedModeMenuApps;

    public final String[] lockedModeDashboardApps;

    public final String[] productionHosts;
    public final String deploymentApiScheme;
    public final String deploymentApiHost;

    /**
     * Port as a plain int; the no-argument constructor leaves it at 0.
     */
    public final int deploymentApiPort;

    public final String deploymentCode;
    /**
     * Boxed so it can be null as a third state besides true and false; the no-argument constructor
     * leaves it null.
     */
    public final Boolean isMessagingSingleThread;
    public final boolean isAutoTimeEnabled;
    public final boolean isAutoTimezoneEnabled;
    public final boolean isCriticalEventButtonEnabled;

    /**
     * Empty configuration: every reference field is null, every boolean false and the port 0. The
     * subclasses' no-argument constructors start from this.
     */
    public RomPublicConfigData() {
        authMethod = null;
        serverUri = null;
        samlServerUri = null;
        apiKey = null;
        deviceExternalId = null;
        isLockedByDefault = false;
        isSaveDeviceLogEnabled = false;
        lockedModeMenuApps = null;
        lockedModeDashboardApps = null;
        productionHosts = null;
        deploymentApiScheme = null;
        deploymentApiHost = null;
        deploymentApiPort = 0;
        deploymentCode = null;
        isMessagingSingleThread = null;
        isAutoTimeEnabled = false;
        isAutoTimezoneEnabled = false;
        isCriticalEventButtonEnabled = false;
    }

    /**
     * Stores each argument as given, with no null checks or validation; arrays are not copied.
     */
    public RomPublicConfigData(String authMethod, String serverUri, String samlServerUri,
                               String apiKey, String deviceExternalId, boolean isLockedByDefault,
                               boolean isSaveDeviceLogEnabled, String[] lockedModeMenuApps,
                               String[] lockedModeDashboardApps, String[] productionHosts,
                               String deploymentApiScheme, String deploymentApiHost, int deploymentApiPort,
                               String deploymentCode, Boolean isMessagingSingleThread,
                               boolean isAutoTimeEnabled, boolean isAutoTimezoneEnabled,
                               boolean isCriticalEventButtonEnabled) {
        this.authMethod = authMethod;
        this.serverUri = serverUri;
        this.samlServerUri = samlServerUri;
        this.apiKey = apiKey;
        this.deviceExternalId = deviceExternalId;
        this.isLockedByDefault = isLockedByDefault;
        this.isSaveDeviceLogEnabled = isSaveDeviceLogEnabled;
        this.lockedModeMenuApps = lockedModeMenuApps;
        this.lockedModeDashboardApps = lockedModeDashboardApps;
        this.productionHosts = productionHosts;
        this.deploymentApiScheme = deploymentApiScheme;
        this.deploymentApiHost = deploymentApiHost;
        this.deploymentApiPort = deploymentApiPort;
        this.deploymentCode = deploymentCode;
        this.isMessagingSingleThread = isMessagingSingleThread;
        this.isAutoTimeEnabled = isAutoTimeEnabled;
        this.isAutoTimezoneEnabled = isAutoTimezoneEnabled;
        this.isCriticalEventButtonEnabled = isCriticalEventButtonEnabled;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // instanceof lets any subclass instance pass, and only the fields declared in this class
        // are compared. The subclasses check the exact class with getClass instead.
        if (!(object instanceof RomPublicConfigData)) return false;

        RomPublicConfigData that = (RomPublicConfigData) object;

        // Primitive fields come first; the first mismatch anywhere in the chain returns false.
        if (isLockedByDefault != that.isLockedByDefault) return false;
        if (isSaveDeviceLogEnabled != that.isSaveDeviceLogEnabled) return false;
        if (deploymentApiPort != that.deploymentApiPort) return false;
        if (isAutoTimeEnabled != that.isAutoTimeEnabled) return false;
        if (isAutoTimezoneEnabled != that.isAutoTimezoneEnabled) return false;
        if (isCriticalEventButtonEnabled != that.isCriticalEventButtonEnabled)
            return false;
        // Each nullable string counts as equal when both sides are null or both hold equal text.
        if (authMethod != null ? !authMethod.equals(that.authMethod) : that.authMethod != null)
            return false;
        if (serverUri != null ? !serverUri.equals(that.serverUri) : that.serverUri != null)
            return false;
        if (samlServerUri != null ? !samlServerUri.equals(that.samlServerUri)
                : that.samlServerUri != null)
            return false;
        if (apiKey != null ? !apiKey.equals(that.apiKey) : that.apiKey != null)
            return false;
        if (deviceExternalId != null ? !deviceExternalId.equals(that.deviceExternalId)
                : that.deviceExternalId != null)
            return false;
        // Arrays.equals compares length and elements in order. It treats two null arrays as equal,
        // but a null array and an empty one as different.
        if (!Arrays.equals(lockedModeMenuApps, that.lockedModeMenuApps))
            return false;
        if (!Arrays.equals(lockedModeDashboardApps, that.lockedModeDashboardApps))
            return false;
        if (!Arrays.equals(productionHosts, that.productionHosts)) return false;
        if (deploymentApiScheme != null ? !deploymentApiScheme.equals(that.deploymentApiScheme)
                : that.deploymentApiScheme != null)
            return false;
        if (deploymentApiHost != null ? !deploymentApiHost.equals(that.deploymentApiHost)
                : that.deploymentApiHost != null)
            return false;
        if (deploymentCode != null ? !deploymentCode.equals(that.deploymentCode)
                : that.deploymentCode != null)
            return false;
        // The boxed flag ends the chain: null matches only null, and TRUE or FALSE match only the
        // same value.
        return isMessagingSingleThread != null ? isMessagingSingleThread.equals(that.isMessagingSingleThread)
                : that.isMessagingSingleThread == null;
    }

    @Override
    public int hashCode() {
        // Uses a 31-based fold over the same fields that equals checks, so equal objects get equal
        // hashes. Null strings and null arrays add 0, and booleans add 1 or 0. For example, with
        // only authMethod set to "a" (hash 97), the result starts at 97 and each later step
        // multiplies it by 31.
        int result = (authMethod != null ? authMethod.hashCode() : 0);
        result = 31 * result + (serverUri != null ? serverUri.hashCode() : 0);
        result = 31 * result + (samlServerUri != null ? samlServerUri.hashCode() : 0);
        result = 31 * result + (apiKey != null ? apiKey.hashCode() : 0);
        result = 31 * result + (deviceExternalId != null ? deviceExternalId.hashCode() : 0);
        result = 31 * result + (isLockedByDefault ? 1 : 0);
        result = 31 * result + (isSaveDeviceLogEnabled ? 1 : 0);
        result = 31 * result + Arrays.hashCode(lockedModeMenuApps);
        result = 31 * result + Arrays.hashCode(lockedModeDashboardApps);
        result = 31 * result + Arrays.hashCode(productionHosts);
        result = 31 * result + (deploymentApiScheme != null ? deploymentApiScheme.hashCode() : 0);
        result = 31 * result + (deploymentApiHost != null ? deploymentApiHost.hashCode() : 0);
        // The port enters as-is; int overflow in these multiplications simply wraps around.
        result = 31 * result + deploymentApiPort;
        result = 31 * result + (deploymentCode != null ? deploymentCode.hashCode() : 0);
        // A null flag adds 0, while FALSE adds 1237 and TRUE adds 1231, so null and false hash
        // differently.
        result = 31 * result + (isMessagingSingleThread != null ? isMessagingSingleThread.hashCode() : 0);
        result = 31 * result + (isAutoTimeEnabled ? 1 : 0);
        result = 31 * result + (isAutoTimezoneEnabled ? 1 : 0);
        result = 31 * result + (isCriticalEventButtonEnabled ? 1 : 0);
        return result;
    }
}
