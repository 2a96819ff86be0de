/*
 * Fetches the PsCore system configuration over IPC. As a BaseAidl subclass it is bound to the
 * system config API, and the base builds connections through createEmptyBuilder, which here
 * returns a PsCore services builder. Connection events go to a listener that ignores all of them.
 * getConfig comes in two forms: an instance call through the base's own connection, and a static
 * call through services the caller already holds. ServiceStrategy gives the IPC layer the service
 * intent, binder conversion, version query and compatibility check.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.PsCoreIpcApiServicesImpl;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.SystemConfigData;

/**
 * A class for requesting the system configuration.
 */

public class SystemConfig extends BaseAidl {
    private static final String TAG = "SystemConfig";

    /**
     * Client version sent in the compatibility check.
     */
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.SYSTEM_CONFIG_API;

    /**
     * Takes no arguments, so both getConfig forms call it without an argument array.
     */
    private static final MethodSignature GET_CONFIG = new MethodSignature("getConfig");
    private final ConnectionListener connectionListener = new ConnectionListener();

    public SystemConfig(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        // Returns a new PsCore builder on each call, created from the context the base was given.
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        // The same instance is returned each time, so the base always sees one listener per
        // object.
        return connectionListener;
    }

    /**
     * Requests the system configuration data.
     *
     * @param callback a {@link PendingCallback} instance that is called when the configuration data is received.
     */
    public void getConfig(PendingCallback<SystemConfigData> callback) {
        // Runs over the base class's connection, under the API passed to super in the constructor.
        invokeAsyncMethod(GET_CONFIG, callback);
    }

    /**
     * Requests the system configuration data through the given services.
     *
     * @param ipsCoreServices the services used to invoke the request
     * @param callback a {@link PendingCallback} instance that is called when the configuration data is received.
     */
    public static void getConfig(IPsCoreIpcApiServices ipsCoreServices, PendingCallback<SystemConfigData> callback) {
        ((PsCoreIpcApiServicesImpl) ipsCoreServices).invokeAsyncMethod(API, GET_CONFIG, callback);
    }

    /**
     * All three events are ignored; the class holds no state that a connect, reconnect or
     * disconnect would need to update.
     */
    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {
            //do nothing
        }

        @Override
        public void onReconnect() {
        }

        @Override
        public void onDisconnected(Api api) {
        }

    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component for the SystemConfigService in the com.talnemex.pscore package.
            serviceIntent.setClassName("com.talnemex.pscore", 
                    "com.talnemex.pscore.service.deviceauth.remote.SystemConfigService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            // Wraps the binder in the ISystemConfig proxy that the version and compatibility
            // checks cast to.
            return ISystemConfig.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceObject) throws RemoteException {
            // Left at 0 when the call fails for a reason other than RemoteException, e.g. a wrong
            // object type.
            int serviceApiVersion = 0;
            try {
                ISystemConfig service = (ISystemConfig) serviceObject;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    // Remote failures go to the caller; anything else is logged and the default
                    // returned.
                    throw exception;
                }
                Log.d(TAG, "Service Api Version" + exception.getMessage(), exception);
            }
            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObject) throws RemoteException {
            // Default when the check fails locally: the service is treated as older.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                ISystemConfig service = (ISystemConfig) serviceObject;
                compatibilityState = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(VERSION));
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
            // Sends the incompatible state with this API, so a listening PsCoreEvents can pass
            // both to its compatibility helper.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibilityState);
        }
    }

}
