/*
 * Client for a remote events service that exposes one asynchronous call, which posts a manual
 * critical event. The instance method goes through BaseAidl's own connection. The static overload
 * instead reuses a shared IPsCoreRomIpcApiServices, casts it to PsCoreRomIpcApiServicesImpl and
 * names API explicitly. Both identify the remote method by the POST_MANUAL_CRITICAL_EVENT
 * signature and pass the caller's Handler and PendingCallback<Void> along. ServiceStrategy
 * supplies binding, version checks and incompatibility broadcasting to the IPC layer.
 */
package com.talnemex.pscoreromsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreRomIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreRomIpcApiServicesImpl;
import com.talnemex.ipc.core.RomApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoreromsdk.rom.broadcast.RomServiceCompatibilityLocalBroadcast;

public class RomEvents extends BaseAidl {

    private static final String TAG = "RomEvents";

    public static final Api API = RomApiSet.ROM_EVENTS_API;
    public static final int VERSION = 1;

    /**
     * No parameter types are declared, which matches the invokeAsyncMethod calls below that pass
     * no argument array.
     */
    private static final MethodSignature POST_MANUAL_CRITICAL_EVENT = new MethodSignature("postManualCriticalEvent");

    private final ConnectionListener connectionListener = new ConnectionListener();

    public RomEvents(Context context) {
        super(context, API, TAG);
    }

    /**
     * Supplies the builder BaseAidl uses for this client's services, built from the context given
     * to the constructor.
     */
    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreRomIpcApiServices.Builder(getContext());
    }

    @Override
    protected BaseAidl.IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void postManualCriticalEvent(Handler handler, final PendingCallback<Void> callback) {
        invokeAsyncMethod(handler, POST_MANUAL_CRITICAL_EVENT, callback);
    }

    /**
     * ipcApiServices must be a PsCoreRomIpcApiServicesImpl; any other implementation throws
     * ClassCastException, and null fails with NullPointerException at the invoke call.
     */
    public static void postManualCriticalEvent(IPsCoreRomIpcApiServices ipcApiServices, Handler handler, final PendingCallback<Void> callback) {
        PsCoreRomIpcApiServicesImpl impl = (PsCoreRomIpcApiServicesImpl) ipcApiServices;
        impl.invokeAsyncMethod(handler, API, POST_MANUAL_CRITICAL_EVENT, callback);
    }

    /**
     * No pending calls are tracked for this API, so none of the connection events has anything to
     * release or answer.
     */
    private class ConnectionListener implements BaseAidl.IConnectionListener {

        @Override
        public void onConnect() {

        }

        @Override
        public void onDisconnected(Api api) {
            if (!getApi().equals(api)) {
                return;
            }
        }

        @Override
        public void onReconnect() {

        }
    }

    /**
     * Tells the IPC layer which remote component to bind and how to check its API version and
     * compatibility.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            final Intent i = new Intent();
            i.setClassName("com.talnemex.pscore",
                    "com.talnemex.pscore.service.enginedata.remote.rom.RomEventsService");
            return i;
        }

        @Override
        public Object getService(Context context, IBinder serviceBinder) {
            return IRomEvents.Stub.asInterface(serviceBinder);
        }

        /**
         * A RemoteException propagates to the caller, while any other exception is logged and the
         * version is reported as 0.
         */
        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            int version = 0;
            try {
                version = ((IRomEvents) service).getServiceApiVersion();
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version: " + e.getMessage(), e);
            }
            return version;
        }

        /**
         * Passes this client's VERSION to the service and converts the returned id with fromId; a
         * non-remote failure leaves OLDER_REMOTE_SERVICE as the answer.
         */
        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                IRomEvents romEvents = (IRomEvents)service;
                state = ServicesCompatibilityState.fromId(romEvents.checkServiceCompatibility(VERSION));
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
         * An incompatible service is announced through a local broadcast tagged with this API and
         * the state.
         */
        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            RomServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    RomServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API, state);
        }
    }
}
