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

public class CriticalEvents extends BaseAidl {
    private static final String               TAG = "CriticalEvents";
    public static final  int                  VERSION = 1;
    public static final Api                   API = PsCoreApiSet.CRITICAL_EVENTS_API;
    /**
     * No parameter types are given, so the remote method is invoked with no arguments.
     */
    private static final MethodSignature      POST_MANUAL_CRITICAL_EVENT = new MethodSignature("postManualCriticalEvent");
    private final IConnectionListener         connectionListener = new ConnectionListener();

    public CriticalEvents(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * This method is used to post a manual critical event.
     * @param callback Callback to return the result
     */
    public void postManualCriticalEvent(PendingCallback<Integer> callback) {
        // The Integer result arrives only through the callback. The call itself does not block.
        invokeAsyncMethod(POST_MANUAL_CRITICAL_EVENT, callback);
    }

    /**
     * This method is used to post a manual critical event.
     * @param psCoreIpcApiServices instance of ps core service - IPsCoreIpcApiServices
     * @param callback Callback to return the result
     */
    public static void postManualCriticalEvent(IPsCoreIpcApiServices psCoreIpcApiServices, PendingCallback<Integer> callback) {
        ((PsCoreIpcApiServicesImpl)psCoreIpcApiServices).invokeAsyncMethod(API, POST_MANUAL_CRITICAL_EVENT, callback);
    }

    /**
     * All callbacks are no-ops. Connection changes alter no state held by this class.
     */
    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {}

        @Override
        public void onDisconnected(Api api) {}

        @Override
        public void onReconnect() {}
    }

    /**
     * Additional strategy methods to extend base strategy.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            // An explicit component in the PSCore package. CE_SVC_CLASS_NAME must name a service
            // declared there.
            intent.setClassName(Constants.PSCORE_PACKAGE_NAME, Constants.CE_SVC_CLASS_NAME);
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return ICriticalEvents.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // Stays 0 when the call fails with anything other than a RemoteException, for example
            // a ClassCastException if the binder is not an ICriticalEvents.
            int apiVersion = 0;
            try {
                apiVersion = ((ICriticalEvents) service).getServiceApiVersion();
            } catch (Exception e) {
                // RemoteException is rethrown so the caller handles it. Every other exception is
                // only logged.
                if (e instanceof RemoteException) {
                    // so the local service will handle remote exception.
                    throw e;
                } else {
                    Log.d(TAG, "Service Api Version" + e.getMessage(), e);
                }
            }
            return apiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Kept when the call fails with a non-remote exception, so a failed check reports an
            // older service.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends this SDK's VERSION for the service to compare with its own. The returned
                // id is mapped through fromId.
                state = ServicesCompatibilityState.fromId(((ICriticalEvents) service).checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    // so the local service will handle remote exception.
                    throw e;
                } else {
                    Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
                }
            }
            return state;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // if required, this method can been overloaded to do custom behaviors
            // rather than sending an app-wide broadcast.
            // The ServiceCompatibilityLocalBroadcast class helps to standardize the messages between apps and SDKs.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, CriticalEvents.API, state);
        }
    }
}
