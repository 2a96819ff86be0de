/*
 * Connects to a remote network-info service through the shared AIDL subscription base and relays
 * its updates to local listeners. The remote side calls AidlNetworkDataListener with JSON, which
 * Gson turns into NetworkData and passes to a DataListener bound to the main handler; subscribe
 * and unsubscribe add or remove NetworkInfoListener instances on that same DataListener.
 * ServiceStrategy tells the IPC layer which service component to bind, how to wrap its binder, and
 * how to query its version and compatibility.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.engine.NetworkData;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.INetworkInfoListener;
import com.talnemex.pscoresdk.listener.networkinfo.NetworkInfoListener;

public class NetworkDataSubscription extends PsCoreAidlSubscription<INetworkInfoListener> {
    public static final int VERSION = 1;
    private static final String TAG = "NetworkDataSubscription";
    public static final Api API = PsCoreApiSet.NETWORK_DATA_SUBSCRIPTION_API;

    public NetworkDataSubscription(Context context) {
        super(context, API, INetworkInfoListener.class, new AidlNetworkDataListener(), TAG);
    }

    @Override
    protected AidlNetworkDataListener getAidlListener() {
        // The cast holds because the constructor hands the base an AidlNetworkDataListener.
        return (AidlNetworkDataListener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // Local listener state is reset before each fresh launch; reconnect skips this step.
        getAidlListener().listenerHandler.reset();
        return super.launch(true);
    }

    public boolean reconnect() {
        // Calls the base destroy rather than this class's override, so the local DataListener is
        // neither destroyed nor reset and existing subscribers stay registered across the
        // relaunch.
        super.destroy();
        return super.launch(true);
    }

    @Override
    public void destroy() {
        // The remote connection is torn down first, then the local listener handler is destroyed.
        super.destroy();
        getAidlListener().listenerHandler.destroy();
    }

    public void subscribe(NetworkInfoListener listener) {
        getAidlListener().listenerHandler.subscribe(listener);
    }

    public void unsubscribe(NetworkInfoListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.NetworkDataSubscriptionService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder service) {
            return INetworkInfoSubscription.Stub.asInterface(service);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // A non-remote failure is logged and yields version 0, while a RemoteException is
            // rethrown to the caller.
            int version = 0;
            try {
                version = ((INetworkInfoSubscription) service).getServiceApiVersion();
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw (RemoteException) exception;
                }
                Log.d(TAG, "Service Api Version" + exception.getMessage(), exception);
            }
            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Starts from OLDER_REMOTE_SERVICE, so a non-remote failure leaves the service classed
            // as older; this client's VERSION is sent for the remote side to compare against.
            ServicesCompatibilityState remoteServiceCompatibility = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                remoteServiceCompatibility = ServicesCompatibilityState.fromId(((INetworkInfoSubscription) service).checkServiceCompatibility(VERSION));
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw (RemoteException) exception;
                }
                Log.d(TAG, "Service Compatibility: " + exception.getMessage(), exception);
            }
            return remoteServiceCompatibility;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState servicesCompatibilityState) {
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, servicesCompatibilityState);
        }
    }

    private static class AidlNetworkDataListener extends INetworkInfoListener.Stub {
        private final DataListener<NetworkData> listenerHandler = new DataListener<>(MainHandler.HANDLER);

        @Override
        public void onNetworkInfoChanged(String networkDataJson) throws RemoteException {
            // Each callback builds a new Gson instance to parse the JSON before handing the result
            // to the DataListener.
            NetworkData networkData = new Gson().fromJson(networkDataJson, NetworkData.class);
            listenerHandler.onUpdate(networkData);
        }
    }
}
