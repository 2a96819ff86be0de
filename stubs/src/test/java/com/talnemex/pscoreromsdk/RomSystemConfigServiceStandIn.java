/*
 * Stand-in for the PS Core app's ROM provisioning service on the device
 * (com.talnemex.pscore/.service.deviceauth.remote.RomSystemConfigService, binder IRomProvisionConfig):
 * it hands out the provisioning configuration the device holds, as JSON, and checks the provisioning
 * password.
 */
package com.talnemex.pscoreromsdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;

import static org.robolectric.Shadows.shadowOf;

public class RomSystemConfigServiceStandIn extends IRomProvisionConfig.Stub {
    public static final ComponentName COMPONENT = new ComponentName(Constants.PSCORE_PACKAGE_NAME, Constants.RSC_SVC_CLASS_NAME);
    private static final int API_LEVEL = 1;

    private final String configJson;
    private final String password;

    public RomSystemConfigServiceStandIn(String configJson, String password) {
        this.configJson = configJson;
        this.password = password;
    }

    /** Installs the PS Core package and answers binds to this service with the stand-in. */
    public RomSystemConfigServiceStandIn install(Application app) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = Constants.PSCORE_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // the IPC engine binds with the package set as well
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(COMPONENT).setPackage(Constants.PSCORE_PACKAGE_NAME), COMPONENT, this);
        return this;
    }

    @Override
    public int getServiceApiVersion() {
        return API_LEVEL;
    }

    /** Serves clients of any level; newer clients check the service's level per call. */
    @Override
    public int checkServiceCompatibility(int version) {
        return (version >= 1 ? ServicesCompatibilityState.COMPATIBLE : ServicesCompatibilityState.OLDER_CLIENT).getId();
    }

    @Override
    public String getConfigData() {
        return configJson;
    }

    @Override
    public CheckPasswordResult checkPassword(String password) {
        return this.password.equals(password) ? CheckPasswordResult.PASSED : CheckPasswordResult.FAILED;
    }
}
