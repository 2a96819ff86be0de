/*
 * Client for a remote provisioning configuration service with two asynchronous calls: one fetches
 * the public config and one checks a password. The config arrives from the service as a JSON
 * string and is parsed into RomPublicConfigData13 with Gson before it reaches the caller's
 * RomPendingCallback. The instance getConfigData records each caller in configPendingCallbacks
 * until its answer arrives. On disconnect, the connection listener drains that list and answers
 * every waiting caller with null and NO_SERVICE_CONNECTION. The static overloads issue the same
 * calls over a shared IPsCoreRomIpcApiServices without this tracking, and ServiceStrategy handles
 * binding and version checks.
 */
package com.talnemex.pscoreromsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreRomIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreRomIpcApiServicesImpl;
import com.talnemex.ipc.core.RomApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoreromsdk.rom.broadcast.RomServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;
import com.talnemex.pscoreromsdk.rom.data.RomPublicConfigData13;
import com.talnemex.pscoreromsdk.rom.listener.RomPendingCallback;

import java.util.ArrayList;
import java.util.List;

public class RomProvisionConfig extends BaseAidl {

    private static final String TAG = "RomProvisionConfig";

    public static final Api API = RomApiSet.ROM_PROVISION_CONFIG_API;
    public static final int VERSION = 1;

    /**
     * Names the remote getConfigData method with no parameter types; both config calls pass no
     * argument array.
     */
    private static final MethodSignature GET_PROVISION_CONFIG = new MethodSignature("getConfigData");
    /**
     * Declares one String parameter, matching the single-element argument array that both
     * checkPassword methods build.
     */
    private static final MethodSignature CHECK_PASSWORD =
            new MethodSignature("checkPassword", new Class[]{ String.class });

    private final ConnectionListener connectionListener = new ConnectionListener();

    /**
     * Callers of the instance getConfigData still waiting for an answer; every access from
     * getConfigData, the result lambda and onDisconnected synchronizes on the list itself.
     */
    private final List<RomPendingCallback<? super RomPublicConfigData13>> configPendingCallbacks = new ArrayList<>();

    public RomProvisionConfig(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreRomIpcApiServices.Builder(getContext());
    }

    @Override
    protected BaseAidl.IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * A null callback returns before any remote call is made. The callback is listed before the
     * call is issued, so a disconnect while the call is in flight can still answer it.
     */
    public void getConfigData(Handler handler, final RomPendingCallback<? super RomPublicConfigData13> callback) {
        if (callback == null) {
            return;
        }

        synchronized (configPendingCallbacks) {
            configPendingCallbacks.add(callback);
        }

        // Parses result.data as JSON and delivers it with the remote status, then removes the
        // caller from the pending list so a later disconnect does not answer it again. List.remove
        // drops only the first match, so a callback registered twice stays listed until both
        // answers arrive.
        PendingCallback<String> configCallback = result -> {
            callback.onDataReceived(
                    new Gson().fromJson(result.data, RomPublicConfigData13.class),
                    result.status);

            synchronized (configPendingCallbacks) {
                configPendingCallbacks.remove(callback);
            }
        };

        invokeAsyncMethod(handler, GET_PROVISION_CONFIG, configCallback);

    }

    public void checkPassword(Handler handler, String password, final PendingCallback<CheckPasswordResult> callback) {
        invokeAsyncMethod(handler, CHECK_PASSWORD, new Object[]{password}, callback);
    }

    /**
     * No pending list is kept on this path, so a disconnect never answers this callback. A null
     * services object or callback returns without a call, a null result is ignored, and null data
     * is delivered as a null config instead of being parsed.
     */
    public static void getConfigData(IPsCoreRomIpcApiServices ipcApiServices, Handler handler, final RomPendingCallback<? super RomPublicConfigData13> callback) {
        PsCoreRomIpcApiServicesImpl impl = (PsCoreRomIpcApiServicesImpl) ipcApiServices;

        if (impl == null || callback == null) {
            return ;
        }

        PendingCallback<String> configCallback = result -> {
            if (result == null) {
                return;
            }
            callback.onDataReceived(
                    result.data == null ? null : new Gson().fromJson(result.data, RomPublicConfigData13.class),
                    result.status);
        };

        impl.invokeAsyncMethod(handler, API, GET_PROVISION_CONFIG, configCallback);

    }

    /**
     * The CheckPasswordResult is handed through unchanged, with no JSON step; a null
     * ipcApiServices fails with NullPointerException at the invoke call.
     */
    public static void checkPassword(IPsCoreRomIpcApiServices ipcApiServices, Handler handler, String password, final PendingCallback<CheckPasswordResult> callback) {
        PsCoreRomIpcApiServicesImpl impl = (PsCoreRomIpcApiServicesImpl) ipcApiServices;
        impl.invokeAsyncMethod(handler, API, CHECK_PASSWORD, new Object[]{password}, callback);
    }

    private class ConnectionListener implements BaseAidl.IConnectionListener {

        @Override
        public void onConnect() {
        }

        /**
         * The list is copied and cleared under the lock, and the callbacks run outside it, so a
         * callback that starts a new getConfigData can add to the list while the loop runs. With
         * two calls pending, both receive (null, NO_SERVICE_CONNECTION) and the list is left
         * empty.
         */
        @Override
        public void onDisconnected(Api api) {
            if (!getApi().equals(api)) {
                return;
            }

            List<RomPendingCallback<? super RomPublicConfigData13>> callbacks;
            synchronized (configPendingCallbacks) {
                callbacks = new ArrayList<>(configPendingCallbacks);
                configPendingCallbacks.clear();
            }

            for (RomPendingCallback<? super RomPublicConfigData13> callback : callbacks) {
                callback.onDataReceived(null, Status.NO_SERVICE_CONNECTION);
            }

        }

        @Override
        public void onReconnect() {
        }
    }

    /**
     * Describes the remote configuration component to the IPC layer: the intent to bind, the
     * interface to wrap, the version checks and the incompatibility report.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            final Intent i = new Intent();
            i.setClassName("com.talnemex.pscore",
                    "com.talnemex.pscore.service.deviceauth.remote.RomSystemConfigService");
            return i;
        }

        @Override
        public Object getService(Context context, IBinder serviceBinder) {
            return IRomProvisionConfig.Stub.asInterface(serviceBinder);
        }

        /**
         * A RemoteException is rethrown, while other failures, such as a wrong service type, are
         * logged and yield version 0.
         */
        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            int version = 0;
            try {
                version = ((IRomProvisionConfig)service).getServiceApiVersion();
            }
            catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version: " + e.getMessage(), e);
            }
            return version;
        }

        /**
         * Sends VERSION and maps the reply with fromId; when the call fails with anything but
         * RemoteException, OLDER_REMOTE_SERVICE is returned.
         */
        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                IRomProvisionConfig provisionConfig = (IRomProvisionConfig)service;
                state = ServicesCompatibilityState.fromId(provisionConfig.checkServiceCompatibility(VERSION));
            }
            catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
            }
            return state;
        }

        /**
         * Incompatibility is reported as a local broadcast carrying this API and the state.
         */
        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            RomServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    RomServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API, state);
        }
    }
}
