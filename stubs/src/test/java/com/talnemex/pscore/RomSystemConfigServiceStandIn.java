/*
 * Stand-in for PS Core's ROM provisioning service on the device
 * (com.talnemex.pscore/.service.deviceauth.remote.RomSystemConfigService, binder IRomProvisionConfig): holds
 * the provisioning configuration as the JSON PS Core hands out and the device's admin password, which
 * checkPassword compares against.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.text.TextUtils;

import com.talnemex.pscoreromsdk.IRomProvisionConfig;
import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;

public class RomSystemConfigServiceStandIn extends IRomProvisionConfig.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.deviceauth.remote.RomSystemConfigService";

    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    public volatile String configJson;
    public volatile String password;

    public RomSystemConfigServiceStandIn(int apiVersion, String configJson, String password) {
        this.apiVersion = apiVersion;
        this.configJson = configJson;
        this.password = password;
    }

    public RomSystemConfigServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }
    @Override public String getConfigData() { return configJson; }

    /** No password set on the device: nothing to check against. */
    @Override public CheckPasswordResult checkPassword(String password) {
        if (TextUtils.isEmpty(this.password)) return CheckPasswordResult.NOT_CHECKED;
        return this.password.equals(password) ? CheckPasswordResult.PASSED : CheckPasswordResult.FAILED;
    }
}
