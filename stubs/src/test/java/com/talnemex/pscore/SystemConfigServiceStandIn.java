/*
 * Stand-in for PS Core's system configuration service on the device
 * (com.talnemex.pscore/.service.deviceauth.remote.SystemConfigService, binder ISystemConfig): holds the
 * configuration the device was provisioned with and tells apps (the provision CONFIG_CHANGED broadcast) when
 * it changes.
 */
package com.talnemex.pscore;

import android.app.Application;

import com.talnemex.pscoresdk.ISystemConfig;
import com.talnemex.pscoresdk.broadcast.ProvisionConfigChangedBroadcast;
import com.talnemex.pscoresdk.data.SystemConfigData;

public class SystemConfigServiceStandIn extends ISystemConfig.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.deviceauth.remote.SystemConfigService";

    private final Application app;
    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    private volatile SystemConfigData config;

    public SystemConfigServiceStandIn(Application app, int apiVersion, SystemConfigData config) {
        this.app = app;
        this.apiVersion = apiVersion;
        this.config = config;
    }

    public SystemConfigServiceStandIn register() {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    /** The device is provisioned anew. */
    public void provision(SystemConfigData config) {
        this.config = config;
        ProvisionConfigChangedBroadcast.sendBroadcastIntent(app, ProvisionConfigChangedBroadcast.Type.CONFIG_UPDATED);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }
    @Override public SystemConfigData getConfig() { return config; }
}
