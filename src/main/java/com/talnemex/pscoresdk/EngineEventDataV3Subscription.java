/*
 * Links an app to the V3 engine event data service in the com.talnemex.pscore package over AIDL.
 * The outer class gives the PsCoreAidlSubscription base a callback stub whose DataListener, built
 * with a handler from BackgroundHandler.obtain(), receives every update the service pushes. App
 * code manages its listeners on that DataListener through subscribe and unsubscribe. The static
 * ServiceStrategy carries the service-specific steps the IPC layer calls: the bind intent, binder
 * wrapping, version and compatibility queries, and an incompatibility broadcast.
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
import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV3Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV3Listener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

/**
 * launch() resets the DataListener and destroy() tears it down, while reconnect() leaves it alone.
 */
public class EngineEventDataV3Subscription extends PsCoreAidlSubscription<IEngineEventDataV3Listener> {
    /**
     * Sent to the remote service as this client's interface version.
     */
    public static final int VERSION = 1;
    /**
     * Tags this subscription for the base class and for incompatibility broadcasts.
     */
    public static final Api API = PsCoreApiSet.ENGINE_EVENT_DATA_V3_SUBSCRIPTION_API;
    private static final String TAG = "EEventDataV3Subscrp";

    public EngineEventDataV3Subscription(final Context context) {
        // A fresh stub per instance means subscribers are never shared between two subscriptions.
        super(context, API, IEngineEventDataV3Listener.class, new AidlEngineEventDataV3Listener(), TAG);
    }

    @Override
    protected AidlEngineEventDataV3Listener getAidlListener() {
        return (AidlEngineEventDataV3Listener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // Resets first so that a launch following destroy() does not start from a destroyed
        // DataListener.
        getAidlListener().threadHandler.reset();
        return super.launch();
    }

    /**
     * Goes straight to the base methods, skipping the DataListener reset and destroy.
     */
    public boolean reconnect() {
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        // The base class disconnects before the DataListener is destroyed.
        super.destroy();
        getAidlListener().threadHandler.destroy();
    }

    /**
     * Adds the listener to the DataListener only.
     */
    public void subscribe(final EngineEventDataV3Listener engineEventDataV3Listener) {
        getAidlListener().threadHandler.subscribe(engineEventDataV3Listener);
    }

    public void unsubscribe(final EngineEventDataV3Listener engineEventDataV3Listener) {
        getAidlListener().threadHandler.unsubscribe(engineEventDataV3Listener);
    }

    public boolean isServiceAvailable() {
        // Looks up the same component that ServiceStrategy binds to; the two names must change
        // together.
        return PackageManagerUtils.isServiceAvailable(getContext(), new ComponentName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV3SubscriptionService"
        ));
    }

    /**
     * Its only job is to hand each V3 update to the DataListener.
     */
    private static class AidlEngineEventDataV3Listener extends IEngineEventDataV3Listener.Stub {
        private final DataListener<EngineEventDataV3> threadHandler = new DataListener<>(BackgroundHandler.obtain());

        AidlEngineEventDataV3Listener() {
        }

        @Override
        public void onEngineEventDataChanged(final EngineEventDataV3 engineEventDataV3) throws RemoteException {
            threadHandler.onUpdate(engineEventDataV3);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(final Context context) {
            final Intent intent = new Intent();
            // Explicit component, so no other service can answer the bind.
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV3SubscriptionService");
            return intent;
        }

        @Override
        public Object getService(final Context context, final IBinder binder) {
            return IEngineEventDataV3Subscription.Stub.asInterface(binder);
        }


        @Override
        public int getServiceApiVersion(final Context context, final Object iBinder) throws RemoteException {
            // Remains 0 if, say, iBinder is of another type and the cast throws.
            int serviceApiVersion = 0;
            try {
                final IEngineEventDataV3Subscription service = (IEngineEventDataV3Subscription) iBinder;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (final Exception e) {
                // Only RemoteException escapes; precise rethrow lets this compile under the
                // declared throws clause.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }

            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, final Object iBinder) throws RemoteException {
            // Failure other than RemoteException leaves the result at OLDER_REMOTE_SERVICE.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                final IEngineEventDataV3Subscription service = (IEngineEventDataV3Subscription) iBinder;
                // Sends VERSION, here 1, and maps the reply through fromId.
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
