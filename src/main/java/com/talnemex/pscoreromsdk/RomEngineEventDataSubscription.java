/*
 * Receives engine event data from a remote bound service and passes it on to local listeners. The
 * AIDL stub given to the base subscription forwards each incoming RomEngineEventData to a
 * ListenerThreadHandler built on BackgroundHandler.obtain(). subscribe and unsubscribe add or
 * remove listeners on that same handler. launch resets the handler before the base class connects,
 * and destroy tears it down after the base class disconnects, so the handler's lifetime follows
 * the connection. The nested ServiceStrategy tells the IPC layer how to locate, bind,
 * version-check and report an incompatible remote service.
 */
package com.talnemex.pscoreromsdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreRomAidlSubscription;
import com.talnemex.ipc.core.RomApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoreromsdk.rom.broadcast.RomServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData;
import com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener;
import com.talnemex.pscoreromsdk.rom.listener.ListenerThreadHandler;
import com.talnemex.pscoreromsdk.rom.listener.RomEngineEventDataListener;
import com.talnemex.pscoreromsdk.rom.util.BackgroundHandler;

public class RomEngineEventDataSubscription extends PsCoreRomAidlSubscription<IRomEngineEventDataListener> {

    private static final String TAG = "RomEEventDataSubscr";

    public static final Api API = RomApiSet.ROM_ENGINE_EVENT_DATA_SUBSCRIPTION_API;
    public static final int VERSION = 1;


    /**
     * Binder callback invoked by the remote service; it does no work of its own and hands each
     * update to listenerThreadHandler, which holds the listener set shared with subscribe and
     * unsubscribe.
     */
    private static class AidlEngineEventDataListener extends IRomEngineEventDataListener.Stub {

        /**
         * One instance per subscription, created in the constructor and reached by the enclosing
         * class's launch, destroy, subscribe and unsubscribe through getAidlListener().
         */
        private final ListenerThreadHandler<RomEngineEventData> listenerThreadHandler;

        public AidlEngineEventDataListener() {
            listenerThreadHandler = new ListenerThreadHandler<>(BackgroundHandler.obtain());
        }

        @Override
        public void onEngineEventDataChanged(RomEngineEventData data) throws RemoteException {
            listenerThreadHandler.onUpdate(data);
        }
    }

    public RomEngineEventDataSubscription(Context context) {
        super(context, API, IRomEngineEventDataListener.class, new AidlEngineEventDataListener(), TAG);
    }

    /**
     * The cast holds because the constructor always passes an AidlEngineEventDataListener to
     * super; passing any other listener type there would make every caller of this method throw
     * ClassCastException.
     */
    @Override
    protected AidlEngineEventDataListener getAidlListener() {
        return (AidlEngineEventDataListener)super.getAidlListener();
    }

    /**
     * The no-argument form asks the base class to reconnect when the remote app package is
     * installed.
     */
    @Override
    public boolean launch() {
        return launch(true);
    }

    /**
     * reset is called before super.launch, so it happens before any update from the new connection
     * can reach the handler.
     */
    @Override
    public boolean launch(boolean shouldReconnectOnRemoteAppPackageInstall) {
        getAidlListener().listenerThreadHandler.reset();
        return super.launch(shouldReconnectOnRemoteAppPackageInstall);
    }

    /**
     * Calls the super methods directly, so the listener handler is neither destroyed nor reset and
     * subscribed listeners stay registered; the reconnect-on-install flag from the earlier launch
     * is reused.
     */
    public boolean reconnect() {
        super.destroy();
        return super.launch(shouldReconnectOnRemoteAppPackageInstall());
    }

    /**
     * Base teardown runs first and the handler is destroyed afterwards, so it still exists while
     * the connection is closing.
     */
    @Override
    public void destroy() {
        super.destroy();

        getAidlListener().listenerThreadHandler.destroy();
    }

    public void subscribe(RomEngineEventDataListener listener) {
        getAidlListener().listenerThreadHandler.subscribe(listener);
    }

    public void unsubscribe(RomEngineEventDataListener listener) {
        getAidlListener().listenerThreadHandler.unsubscribe(listener);
    }

    /**
     * Used by the IPC layer to reach the remote service; every method after getService receives
     * the interface object that getService returned.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            final Intent i = new Intent();
            i.setClassName("com.talnemex.pscore",
                    "com.talnemex.pscore.service.enginedata.remote.rom.RomEngineEventDataSubscriptionService");
            return i;
        }

        @Override
        public Object getService(Context context, IBinder serviceBinder) {
            return IRomEngineEventDataSubscription.Stub.asInterface(serviceBinder);
        }

        /**
         * A RemoteException is rethrown so the caller sees the connection failure, while any other
         * exception, such as a ClassCastException when service is not an
         * IRomEngineEventDataSubscription, is logged and 0 is returned.
         */
        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            int version = 0;
            try {
                version = ((IRomEngineEventDataSubscription) service).getServiceApiVersion();
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }
            return version;
        }

        /**
         * Sends this client's VERSION and maps the id the service returns with fromId; on a
         * failure other than RemoteException the state stays OLDER_REMOTE_SERVICE.
         */
        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                IRomEngineEventDataSubscription subscription = (IRomEngineEventDataSubscription)service;
                state = ServicesCompatibilityState.fromId(subscription.checkServiceCompatibility(VERSION));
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
         * Reports the incompatibility through a local broadcast that carries this API and the
         * state.
         */
        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            RomServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    RomServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API, state);
        }
    }
}
