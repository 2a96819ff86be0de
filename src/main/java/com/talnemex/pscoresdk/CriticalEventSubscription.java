/*
 * Delivers critical events from a remote service to local listeners. The remote side calls
 * onCriticalEventOccurred on the AIDL stub. The stub hands each CriticalEvent to a DataListener
 * backed by a background handler, which serves the listeners added through subscribe. That
 * DataListener is shared state owned by the stub. launch resets it before connecting, and destroy
 * releases it after disconnecting. reconnect cycles only the connection and leaves it in place.
 * ServiceStrategy supplies the explicit intent, the binder conversion and the version and
 * compatibility checks.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.engine.event.CriticalEvent;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.ICriticalEventListener;
import com.talnemex.pscoresdk.listener.engine.data.CriticalEventListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;

public class CriticalEventSubscription extends PsCoreAidlSubscription<ICriticalEventListener> {
    private static final String TAG = "CrEventSubscription";
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.CRITICAL_EVENT_SUBSCRIPTION_API;
    
    public CriticalEventSubscription(Context context) {
        // The stub is created once per subscription and handed to the superclass; getAidlListener
        // casts it back to reach the handler.
        super(context, API, ICriticalEventListener.class, new AidlCriticalEventListener(), TAG);
    }

    @Override
    protected AidlCriticalEventListener getAidlListener() {
        // The cast holds because the constructor always passes an AidlCriticalEventListener.
        return (AidlCriticalEventListener)super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The handler is reset before the connection is launched, so it is prepared before any
        // event can arrive.
        getAidlListener().listenerHandler.reset();
        return super.launch();
    }

    public boolean reconnect() {
        // Calls super.destroy and super.launch rather than the overrides, so the background
        // handler and its subscribers survive the reconnect and are neither destroyed nor reset.
        super.destroy();
        return super.launch();
    }
    /**
     * Destroy the background worker
     */
    @Override
    public void destroy() {
        // The connection goes first, then the handler, so the handler is the last part released.
        super.destroy();
        getAidlListener().listenerHandler.destroy();
    }

    /**
     * Subscribe to listener for data broadcasting
     * @param listener - Generic listener to broadcast data
     */
    public void subscribe(CriticalEventListener listener) {
        // Touches only the handler, not the connection.
        getAidlListener().listenerHandler.subscribe(listener);
    }

    /**
     * Unsubscribe to listener for data broadcasting
     * @param listener - Generic listener to broadcast data
     */
    public void unsubscribe(CriticalEventListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }


    /**
     * Callbacks from the service land here; the handler field moves processing onto a background
     * handler rather than the calling thread.
     */
    private static class AidlCriticalEventListener extends ICriticalEventListener.Stub {
        // A background handler for processing critical event
        private final DataListener<CriticalEvent> listenerHandler = new DataListener<>(BackgroundHandler.obtain());

        @Override
        public void onCriticalEventOccurred(CriticalEvent data) throws RemoteException {
            // Invoked by the remote service for each event and forwarded unchanged to the handler.
            listenerHandler.onUpdate(data);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName(Constants.PSCORE_PACKAGE_NAME, Constants.CES_SVC_CLASS_NAME);
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            // The version and compatibility methods below cast the service object to
            // ICriticalEventSubscription, which relies on this conversion.
            return ICriticalEventSubscription.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // Returned as 0 when a non-remote exception occurs; RemoteException is rethrown
            // instead.
            int apiVersion = 0;
            try {
                apiVersion = ((ICriticalEventSubscription) service).getServiceApiVersion();
            } catch (Exception e) {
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
            // Returned unchanged if the compatibility call fails with a non-remote exception,
            // which is only logged.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                state = ServicesCompatibilityState.fromId(((ICriticalEventSubscription) service).checkServiceCompatibility(VERSION));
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
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, state);
        }
    }
}
