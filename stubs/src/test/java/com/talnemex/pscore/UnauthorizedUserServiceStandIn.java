/*
 * Stand-in for PS Core's unauthorized user service on the device
 * (com.talnemex.pscore/.service.userauth.remote.UnauthorizedUserService, binder IUnauthorizedUser): runs the
 * SAML login test against the SAML server it is provisioned with; without one the test fails.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.os.RemoteException;

import com.talnemex.pscoresdk.IUnauthorizedUser;
import com.talnemex.pscoresdk.callback.AidlAsyncTaskCallback;

public class UnauthorizedUserServiceStandIn extends IUnauthorizedUser.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.userauth.remote.UnauthorizedUserService";
    public static final String NO_SAML_SERVER = "NO_SAML_SERVER";

    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    public volatile String samlServerUri;

    public UnauthorizedUserServiceStandIn(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public UnauthorizedUserServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }

    @Override public void performSamlLoginTest(AidlAsyncTaskCallback callback) throws RemoteException {
        if (samlServerUri == null) callback.onFailure(NO_SAML_SERVER);
        else callback.onSuccess();
    }
}
