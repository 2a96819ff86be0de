/*
 * Subscribes an app to V4 engine event data from a service in the com.talnemex.pscore package
 * using AIDL. The PsCoreAidlSubscription base receives a private callback stub. Incoming data goes
 * from that stub to its DataListener, which runs on a handler from BackgroundHandler.obtain() and
 * holds the listeners added through subscribe. Lifecycle calls wrap the base ones so that the
 * DataListener is reset on launch and destroyed on destroy. ServiceStrategy tells the IPC layer
 * how to bind, wrap and version-check this service and how to report incompatibility.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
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
import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV4Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV4Listener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

public class EngineEventDataV4Subscription extends PsCoreAidlSubscription<IEngineEventDataV4Listener> {
    /**
     * Passed to checkServiceCompatibility so the service can judge this client's interface.
     */
    public static final int VERSION = 1;
    /**
     * Names this subscription to the base class and in broadcasts.
     */
    public static final Api API = PsCoreApiSet.ENGINE_EVENT_DATA_V4_SUBSCRIPTION_API;
    private static final String TAG = "EEventDataV4Subscrp";

    public EngineEventDataV4Subscription(final Context context) {
        // getAidlListener casts back to the type created here, so the two must match.
        super(context, API, IEngineEventDataV4Listener.class, new AidlEngineEventDataV4Listener(), TAG);
    }

    @Override
    protected AidlEngineEventDataV4Listener getAidlListener() {
        return (AidlEngineEventDataV4Listener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // Resets the DataListener before the base connects, because destroy() has torn it down.
        getAidlListener().threadHandler.reset();
        return super.launch();
    }

    /**
     * Uses only the base lifecycle, so the DataListener keeps its state across the reconnect.
     */
    public boolean reconnect() {
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        // Remote side first, then the DataListener.
        super.destroy();
        getAidlListener().threadHandler.destroy();
    }

    /**
     * The listener is kept by the DataListener, not sent to the service.
     */
    public void subscribe(final EngineEventDataV4Listener listener) {
        getAidlListener().threadHandler.subscribe(listener);
    }

    public void unsubscribe(final EngineEventDataV4Listener listener) {
        getAidlListener().threadHandler.unsubscribe(listener);
    }

    /**
     * The component name here and in ServiceStrategy.getServiceIntent must match.
     */
    public boolean isServiceAvailable() {
        return PackageManagerUtils.isServiceAvailable(getContext(), new ComponentName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV4SubscriptionService"
        ));
    }

    /**
     * Binder callback that hands V4 data to the DataListener.
     */
    private static class AidlEngineEventDataV4Listener extends IEngineEventDataV4Listener.Stub {
        private final DataListener<EngineEventDataV4> threadHandler = new DataListener<>(BackgroundHandler.obtain());

        AidlEngineEventDataV4Listener() {
        }

        @Override
        public void onEngineEventDataChanged(final EngineEventDataV4 data) throws RemoteException {
            threadHandler.onUpdate(data);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(final Context context) {
            // Explicit intent with both package and class set.
            final Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV4SubscriptionService");
            return intent;
        }

        @Override
        public Object getService(final Context context, final IBinder binder) {
            return IEngineEventDataV4Subscription.Stub.asInterface(binder);
        }


        @Override
        public int getServiceApiVersion(final Context context, final Object iBinder) throws RemoteException {
            int serviceApiVersion = 0;
            try {
                final IEngineEventDataV4Subscription service = (IEngineEventDataV4Subscription) iBinder;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (final Exception e) {
                // Precise rethrow makes this legal under the throws RemoteException clause.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }

            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, final Object iBinder) throws RemoteException {
            // Fallback state when the call cannot be made or fails locally.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                final IEngineEventDataV4Subscription service = (IEngineEventDataV4Subscription) iBinder;
                // Sends VERSION, here 1, and maps the reply with fromId.
                compatibilityState = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(VERSION));
            } catch (final Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
            }
            return compatibilityState;
        }

        @Override
        public void onServiceIncompatible(final Context context, final ServicesCompatibilityState compatibilityState) {
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    compatibilityState
            );
        }
    }
}
