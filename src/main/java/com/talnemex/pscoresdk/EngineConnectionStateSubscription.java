/*
 * Subscription client that binds to a remote engine connection-state service and relays its
 * integer state callbacks to local listeners. A single AIDL stub, created in the constructor and
 * handed to the superclass, turns each code into a ConnectionState and pushes it into a
 * DataListener built on a handler from BackgroundHandler.obtain(). The launch variants reset that
 * DataListener before connecting, and destroy tears it down after the superclass has disconnected.
 * reconnect cycles only the superclass connection. ServiceStrategy supplies the bind intent,
 * binder wrapping, version query and compatibility query to the IPC layer.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineConnectionStateListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineConnectionStateListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;

import timber.log.Timber;

public class EngineConnectionStateSubscription extends PsCoreAidlSubscription<IEngineConnectionStateListener> {

    private static final String TAG = "EConnStateSubscription";
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.ENGINE_CONNECTION_STATE_SUBSCRIPTION;

    public EngineConnectionStateSubscription(Context context) {
        super(context, API, IEngineConnectionStateListener.class, new AidlEngineConnectionStateListener(), TAG);
    }

    @Override
    protected AidlEngineConnectionStateListener getAidlListener() {
        // The cast holds because the constructor passes an AidlEngineConnectionStateListener to
        // super, and it exposes the listenerHandler field.
        return (AidlEngineConnectionStateListener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The reset runs before super.launch, so it finishes before the new connection starts.
        getAidlListener().listenerHandler.reset();
        return super.launch();
    }

    @Override
    public boolean launch(boolean reconnect) {
        getAidlListener().listenerHandler.reset();
        return super.launch(reconnect);
    }

    /**
     * Forces renewal of the IPC service connection.
     *
     * @return whether the new connection successfully started
     */
    public boolean reconnect() {
        // This calls super.destroy rather than this.destroy, so the DataListener and its
        // subscribers survive; unlike launch, no reset happens either.
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The local listener is destroyed only after the superclass teardown.
        getAidlListener().listenerHandler.destroy();
    }

    public void subscribe(EngineConnectionStateListener listener) {
        // Subscribing and unsubscribing touch only the local DataListener and make no IPC call.
        getAidlListener().listenerHandler.subscribe(listener);
    }

    public void unsubscribe(EngineConnectionStateListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }

    private static class AidlEngineConnectionStateListener extends IEngineConnectionStateListener.Stub {
        /**
         * One DataListener per stub, which holds the subscribers and delivers updates through the
         * handler from BackgroundHandler.obtain().
         */
        private final DataListener<ConnectionState> listenerHandler = new DataListener<>(BackgroundHandler.obtain());

        @Override
        public void onConnectionStateChanged(int connectionState) throws RemoteException {
            // The raw integer from the service is mapped through ConnectionState.fromCode before
            // it reaches listeners.
            ConnectionState connectionStateObj = ConnectionState.fromCode(connectionState);
            listenerHandler.onUpdate(connectionStateObj);
        }

    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineConnectionStateSubscriptionService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder service) {
            return IEngineConnectionStateSubscription.Stub.asInterface(service);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceInterface) throws RemoteException {
            // Returned as 0 if a non-remote exception is caught.
            int apiServiceVersion = 0;
            try {
                apiServiceVersion = ((IEngineConnectionStateSubscription) serviceInterface).getServiceApiVersion();
            } catch (Exception e) {
                // Binder failures propagate to the caller; any other exception is logged through
                // Timber and the default is kept.
                if (e instanceof RemoteException) {
                    throw e;
                } else {
                    Timber.tag(TAG).d(e, "Service Api Version");
                }
            }
            return apiServiceVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceInterface) throws RemoteException {
            // A non-remote failure keeps this default, which marks the service as older.
            ServicesCompatibilityState serviceCompatibility = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends this subscription's own VERSION (1), not DeviceSettingsConfig's.
                int compatibleType = ((IEngineConnectionStateSubscription) serviceInterface).checkServiceCompatibility(VERSION);
                serviceCompatibility = ServicesCompatibilityState.fromId(compatibleType);
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                } else {
                    Timber.tag(TAG).d(e, "Service Compatibility");
                }
            }
            return serviceCompatibility;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState compatibility) {
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibility);
        }
    }
}
