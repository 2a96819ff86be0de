/*
 * Describes how to reach the PS Core runtime permissions service and how to judge whether it can
 * serve this client. ServiceStrategy builds an explicit Intent for the service class and wraps the
 * returned binder in the AIDL proxy. It then asks that proxy for its API version and for its
 * verdict on the client's VERSION. An incompatible verdict goes out as a local broadcast naming
 * API. Both checks let RemoteException reach the caller and turn any other failure into a fallback
 * value.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;

/**
 * The runtime permissions API of PS Core: how the IPC layer binds it and checks its version.
 */
public class RuntimePermissions {
    private static final String TAG = "RuntimePermissions";

    /**
     * Client API level that this SDK passes to the service's compatibility check.
     */
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.RUNTIME_PERMISSIONS_API;

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // An explicit package and class name, so the bind can target only this service
            // component in the PS Core package.
            serviceIntent.setClassName("com.talnemex.pscore",
                    "com.talnemex.pscore.service.remote.RuntimePermissionsService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return IRuntimePermissions.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceObject) throws RemoteException {
            // Stays 0 when the call fails with anything but RemoteException, for example a
            // ClassCastException when serviceObject is not an IRuntimePermissions proxy.
            int serviceApiVersion = 0;
            try {
                serviceApiVersion = ((IRuntimePermissions) serviceObject).getServiceApiVersion();
            } catch (Exception exception) {
                // RemoteException is rethrown unchanged, so the caller can tell a binder failure
                // from a version that could not be read.
                if (exception instanceof RemoteException) {
                    throw exception;
                }
                Log.d(TAG, "Service Api Version" + exception.getMessage(), exception);
            }
            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObject) throws RemoteException {
            // Default kept when the call or fromId throws anything but RemoteException, so such a
            // failure is reported as an older remote service.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                compatibilityState = ServicesCompatibilityState.fromId(((IRuntimePermissions) serviceObject).checkServiceCompatibility(VERSION));
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw exception;
                }
                Log.d(TAG, "Service Compatibility: " + exception.getMessage(), exception);
            }
            return compatibilityState;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState compatibilityState) {
            // Receivers get both the API that failed and its state, for example
            // OLDER_REMOTE_SERVICE, in one local broadcast.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibilityState);
        }
    }
}
