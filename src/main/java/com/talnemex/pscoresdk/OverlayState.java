/*
 * Client for a remote overlay-state service built on BaseAidl: it reads the current state on
 * demand and keeps a binder listener subscribed so state changes reach local OverlayStateListener
 * instances. Remote methods are named by the MethodSignature constants and invoked either
 * asynchronously, as in getOverlayState, or synchronously from ConnectionListener. On connect,
 * ConnectionListener registers AidlOverlayStateListener remotely and keeps the returned token,
 * which later unsubscribe and subscription checks send back. Incoming JSON is parsed with the
 * shared Gson and passed to a DataListener tied to the main looper, and launch, reconnect and
 * destroy differ in whether local listeners are reset, kept or destroyed.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServices;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.PackageManagerUtils;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.OverlayStateData;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IOverlayStateListener;
import com.talnemex.pscoresdk.listener.OverlayStateListener;

import timber.log.Timber;

public class OverlayState extends BaseAidl {
    private static final String TAG = "OverlayState";
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.OVERLAY_STATE_API;

    /**
     * Each signature pairs a remote method name with its parameter types; the argument arrays
     * passed with it must match these types in order.
     */
    private static final MethodSignature GET_OVERLAY_STATE =
            new MethodSignature("getOverlayState");
    private static final MethodSignature SUBSCRIBE_OVERLAY_STATE_LISTENER =
            new MethodSignature("subscribeOverlayStateListener",
                    IOverlayStateListener.class);
    private static final MethodSignature UNSUBSCRIBE_OVERLAY_STATE_LISTENER =
            new MethodSignature("unsubscribeOverlayStateListener",
                    String.class);
    private static final MethodSignature IS_OVERLAY_STATE_LISTENER_SUBSCRIBED =
            new MethodSignature("isOverlayStateListenerSubscribed",
                    String.class);

    /**
     * One shared instance serves both the binder callback and the response handler; Gson is
     * thread-safe for parsing.
     */
    private static final Gson GSON = new Gson();

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final ConnectionListener connectionListener = new ConnectionListener();
    /**
     * Must stay declared after mainThreadHandler because field initializers run top to bottom;
     * placed above it, the listener would receive a null handler.
     */
    private final AidlOverlayStateListener aidlOverlayStateListener = new AidlOverlayStateListener(mainThreadHandler);

    public OverlayState(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder<? extends IIpcApiServices> createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void getOverlayState(Handler pendingResultHandler, final PendingCallback<OverlayStateData> overlayStateCallback) {
        // The remote method answers with a JSON String; this inner callback converts it before the
        // caller's callback sees anything, and pendingResultHandler is passed through to
        // invokeAsyncMethod for delivery.
        invokeAsyncMethod(pendingResultHandler, GET_OVERLAY_STATE, new PendingCallback<String>() {
            @Override
            public void onDataReceived(Result<String> result) {
                handleOverlayStateDataResponse(result, overlayStateCallback);
            }
        });
    }

    @WorkerThread
    public void addOverlayScreenStateListener(OverlayStateListener listener) {
        aidlOverlayStateListener.listenerThreadHandler.subscribe(listener);
    }

    @WorkerThread
    public void removeOverlayScreenStateListener(OverlayStateListener listener) {
        aidlOverlayStateListener.listenerThreadHandler.unsubscribe(listener);
    }

    /**
     * Makes a synchronous remote call with the stored token and returns false on any non-OK
     * status.
     */
    public boolean isRemoteOverlayStateListenerSubscribed() {
        return connectionListener.isOverlayStateListenerSubscribed();
    }

    /**
     * Parses only when the status is OK and the payload is non-empty; otherwise the caller gets
     * null data with the original status, so an OK reply with empty data arrives as Result(null,
     * OK).
     */
    private static void handleOverlayStateDataResponse(Result<String> result, PendingCallback<OverlayStateData> overlayStateCallback) {
        if (result.status == Status.OK && !TextUtils.isEmpty(result.data)) {
            OverlayStateData overlayStateData = GSON.fromJson(result.data, OverlayStateData.class);
            overlayStateCallback.onDataReceived(new Result<>(overlayStateData, result.status));
        } else {
            overlayStateCallback.onDataReceived(new Result<OverlayStateData>(null, result.status));
        }
    }

    @Override
    public boolean launch() {
        return this.launch(true);
    }

    @Override
    public boolean launch(boolean reconnectOnPackageInstall) {
        // Both public launch forms reset local listeners before connecting.
        return launchInternal(reconnectOnPackageInstall, true);
    }

    /**
     * Keeps local listeners: it tears down the connection and remote subscription without
     * destroying them, then relaunches with the reconnect-on-install setting the base already
     * holds and skips the reset.
     */
    public boolean reconnect() {
        destroyInternal(false);
        return launchInternal(shouldReconnectOnRemoteAppPackageInstall(), false);
    }

    @Override
    public void destroy() {
        destroyInternal(true);
    }

    private boolean launchInternal(boolean reconnectOnPackageInstall, boolean resetLocalListeners) {
        if (resetLocalListeners) {
            aidlOverlayStateListener.listenerThreadHandler.reset();
        }
        return super.launch(reconnectOnPackageInstall);
    }

    /**
     * Order: the base connection is destroyed, the remote listener is unsubscribed with the stored
     * token, and only for destroy() is the local DataListener destroyed as well.
     */
    private void destroyInternal(boolean destroyLocalListeners) {
        super.destroy();
        connectionListener.unsubscribeOverlayStateListener();
        if (destroyLocalListeners) {
            aidlOverlayStateListener.listenerThreadHandler.destroy();
        }
    }

    /**
     * Static check for the remote service component through PackageManagerUtils; it binds nothing
     * and needs no instance.
     */
    public static boolean isServiceAvailable(Context context) {
        ComponentName remoteServiceName = new ComponentName("com.talnemex.pscore",
                "com.talnemex.pscore.service.remote.OverlayStateService");
        return PackageManagerUtils.isServiceAvailable(context, remoteServiceName);
    }


    /**
     * Inner, non-static class so it can call the outer invokeMethodDeprecated and reach
     * aidlOverlayStateListener; it owns the remote subscription token.
     */
    private class ConnectionListener implements IConnectionListener {

        /**
         * Null until the first successful subscribe; afterwards it holds the last token the
         * service returned, and a failed subscribe leaves the previous value in place.
         */
        private String overlayStateListenerToken = null;

        @Override
        public void onConnect() {
            subscribeOverlayStateListener();
        }

        @Override
        public void onReconnect() {
            // Drops the old registration before registering again, so the stored token ends up
            // belonging to the new registration.
            unsubscribeOverlayStateListener();
            subscribeOverlayStateListener();
        }

        @Override
        public void onDisconnected(Api api) {
        }

        boolean isOverlayStateListenerSubscribed() {
            Result<Boolean> result = invokeMethodDeprecated(IS_OVERLAY_STATE_LISTENER_SUBSCRIBED, new Object[]{overlayStateListenerToken});
            if (result.status != Status.OK) {
                Timber.d("Unable to check subscription, status: %s", result.status);
                return false;
            }
            // Boolean.TRUE.equals treats a null result as false.
            return Boolean.TRUE.equals(result.data);
        }

        private void subscribeOverlayStateListener() {
            // The binder stub itself is the argument; on OK the service's reply string becomes the
            // token for later calls.
            Result<String> result = invokeMethodDeprecated(SUBSCRIBE_OVERLAY_STATE_LISTENER, new Object[]{aidlOverlayStateListener});
            if (result.status == Status.OK) {
                overlayStateListenerToken = result.data;
            } else {
                Timber.d("Unable to subscribe to remote service, status: %s", result.status);
            }
        }

        private void unsubscribeOverlayStateListener() {
            Result<Boolean> result = invokeMethodDeprecated(UNSUBSCRIBE_OVERLAY_STATE_LISTENER,
                    new Object[]{overlayStateListenerToken});
            if (result.status != Status.OK) {
                Timber.d("Unable to unsubscribe to remote service, status: %s", result.status);
            }
        }
    }

    private static class AidlOverlayStateListener extends IOverlayStateListener.Stub {
        private final DataListener<OverlayStateData> listenerThreadHandler;

        private AidlOverlayStateListener(Handler mainThreadHandler) {
            listenerThreadHandler = new DataListener<>(mainThreadHandler);
        }

        @Override
        public void onStateChanged(String overlayStateJson) throws RemoteException {
            // Empty payloads and JSON that parses to null are dropped, so listeners never receive
            // a null state.
            if (TextUtils.isEmpty(overlayStateJson)) {
                return;
            }

            OverlayStateData overlayState = GSON.fromJson(overlayStateJson, OverlayStateData.class);
            if (overlayState != null) {
                listenerThreadHandler.onUpdate(overlayState);
            }
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.remote.OverlayStateService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder service) {
            return IOverlayState.Stub.asInterface(service);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // Same fallback as the network subscription: a non-remote failure is logged through
            // Timber and yields version 0, while a RemoteException propagates.
            int version = 0;
            try {
                version = ((IOverlayState) service).getServiceApiVersion();
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw (RemoteException) exception;
                }
                Timber.d(exception, "Service Api Version: %s", exception.getMessage());
            }
            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Stays OLDER_REMOTE_SERVICE when the call fails with a non-remote exception.
            ServicesCompatibilityState remoteServiceCompatibility = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                remoteServiceCompatibility = ServicesCompatibilityState.fromId(((IOverlayState) service).checkServiceCompatibility(VERSION));
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw (RemoteException) exception;
                }
                Timber.d(exception, "Service Compatibility: %s", exception.getMessage());
            }
            return remoteServiceCompatibility;

        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState servicesCompatibilityState) {
            // Reports the incompatibility as a local broadcast tagged with this API and the
            // reported state.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, servicesCompatibilityState);
        }
    }
}
