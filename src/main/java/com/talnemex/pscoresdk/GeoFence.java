/*
 * Connects the app to a remote geofencing service and makes calls on it. Each instance method puts
 * its arguments in an Object array and passes them, with a fixed MethodSignature, to BaseAidl's
 * invokeAsyncMethod. Each static overload does the same through an IPsCoreIpcApiServices the
 * caller already holds. In both forms the result arrives only in the PendingCallback, never as a
 * return value. ServiceStrategy tells the IPC layer how to reach the service: which component the
 * intent names, how to turn the returned binder into an IGeoFence, and how to read the service's
 * API version and judge it against VERSION. A service found incompatible is reported through a
 * local broadcast, not an exception.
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
import com.talnemex.pscoresdk.data.geofence.GeoFenceTask;

public class GeoFence extends BaseAidl {
    private static final String TAG = "GeoFence";
    public static final Api API = PsCoreApiSet.GEO_FENCE_API;
    /**
     * Sent to the service as the client version in ServiceStrategy.checkServiceCompatibility.
     */
    public static final int VERSION = 2;

    private static final MethodSignature POST_TASK = new MethodSignature("postTask", com.talnemex.pscoresdk.data.geofence.GeoFenceTask.class);
    /**
     * Long.TYPE is the primitive long, so this signature matches the long taskId, which is boxed
     * into the argument array.
     */
    private static final MethodSignature REMOVE_TASK = new MethodSignature("removeTask", Long.TYPE);
    private static final MethodSignature GET_GEO_FENCING_TASK_ID = new MethodSignature("getGeoFencingTaskId", com.talnemex.pscoresdk.data.geofence.GeoFenceTask.class);

    /**
     * Handed to BaseAidl through getConnectionListener. Every hook in ConnectionListener is empty,
     * so connect, reconnect and disconnect events cause no extra work in this class.
     */
    private final IConnectionListener connectionListener;

    public GeoFence(Context context){
        super(context, API, TAG);
        connectionListener = new ConnectionListener();
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() { }

        @Override
        public void onReconnect() { }

        @Override
        public void onDisconnected(Api api) { }
    }


    public void postTask(GeoFenceTask task, PendingCallback<Long> callback) {
        invokeAsyncMethod(POST_TASK, new Object[]{task}, callback);
    }

    public void removeTask(long taskId, PendingCallback<Integer> callback) {
        invokeAsyncMethod(REMOVE_TASK, new Object[]{taskId}, callback);
    }

    public void getGeoFencingTaskId(GeoFenceTask task, PendingCallback<Long> callback) {
        invokeAsyncMethod(GET_GEO_FENCING_TASK_ID, new Object[]{task}, callback);
    }

    /**
     * The static forms serve code that holds a services object instead of a GeoFence instance. The
     * argument must be a PsCoreIpcApiServicesImpl, or the cast throws ClassCastException. API is
     * passed explicitly so the call is routed to this service.
     */
    public static void postTask(IPsCoreIpcApiServices api, GeoFenceTask task, PendingCallback<Long> callback) {
        ((PsCoreIpcApiServicesImpl) api).invokeAsyncMethod(API, POST_TASK, new Object[]{task}, callback);
    }

    public static void removeTask(IPsCoreIpcApiServices api, long taskId, PendingCallback<Integer> callback) {
        ((PsCoreIpcApiServicesImpl) api).invokeAsyncMethod(API, REMOVE_TASK, new Object[]{taskId}, callback);
    }

    public static void getGeoFencingTaskId(IPsCoreIpcApiServices api, GeoFenceTask task, PendingCallback<Long> callback) {
        ((PsCoreIpcApiServicesImpl) api).invokeAsyncMethod(API, GET_GEO_FENCING_TASK_ID, new Object[]{task}, callback);
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.geofence.remote.GeoFenceService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return IGeoFence.Stub.asInterface(binder);
        }

        /**
         * Returns the version the service reports. A RemoteException is rethrown for the caller.
         * Any other exception is logged and the method returns 0; for example, a
         * ClassCastException when the object is not an IGeoFence.
         */
        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            int version = 0;
            try {
                return ((IGeoFence) service).getServiceApiVersion();
            } catch (Exception ex) {
                if (ex instanceof RemoteException) {
                    throw (RemoteException) ex;
                } else Log.d(TAG, "Service Api Version" + ex.getMessage(), ex);
            }
            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Starts as OLDER_REMOTE_SERVICE, so a failed cast or fromId failure leaves the
            // service treated as older. On success, the service's integer answer to VERSION is
            // mapped through fromId.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                state = ServicesCompatibilityState.fromId(((IGeoFence) service).checkServiceCompatibility(VERSION));
            } catch (Exception ex) {
                if (ex instanceof RemoteException) {
                    throw (RemoteException) ex;
                } else Log.d(TAG, "Service Compatibility: " + ex.getMessage(), ex);
            }
            return state;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // The broadcast carries GeoFence.API and the state, so receivers can tell which
            // service was rejected and why.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, GeoFence.API, state);
        }
    }
}
