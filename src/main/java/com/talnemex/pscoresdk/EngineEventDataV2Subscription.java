/*
 * Connects an app to the V2 engine event data service in the com.talnemex.pscore package through
 * AIDL and fans incoming data out to app listeners. A private callback stub is given to the
 * PsCoreAidlSubscription base. Each update the service pushes into that stub is passed to a
 * DataListener, which holds a handler from BackgroundHandler.obtain(). The public subscribe and
 * unsubscribe methods manage the listeners on that DataListener. ServiceStrategy supplies the bind
 * intent, binder wrapping, version and compatibility queries, and a local broadcast when the
 * service is found incompatible.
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
import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV2Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV2Listener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

@Deprecated
public class EngineEventDataV2Subscription extends PsCoreAidlSubscription<IEngineEventDataV2Listener> {
    /**
     * Version of this client's interface; the service judges compatibility from it.
     */
    public static final int VERSION = 1;
    /**
     * Key for this subscription in the base class and in incompatibility broadcasts.
     */
    public static final Api API = PsCoreApiSet.ENGINE_EVENT_DATA_V2_SUBSCRIPTION_API;
    private static final String TAG = "EEventDataV2Subscrp";

    public EngineEventDataV2Subscription(final Context context) {
        // The stub created here is the one getAidlListener later casts back; passing any other
        // listener type would make that cast throw.
        super(context, API, IEngineEventDataV2Listener.class, new AidlEngineEventDataV2Listener(), TAG);
    }

    /**
     * Gives the subclass typed access to the stub's DataListener.
     */
    @Override
    protected AidlEngineEventDataV2Listener getAidlListener() {
        return (AidlEngineEventDataV2Listener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The reset must come before the base launch, because a prior destroy() has torn the
        // DataListener down.
        getAidlListener().threadHandler.reset();
        return super.launch();
    }

    /**
     * Uses the base destroy and launch only, so the DataListener and its subscribers are left
     * untouched by a reconnect.
     */
    public boolean reconnect() {
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        // Closes the remote side first, then destroys the DataListener.
        super.destroy();
        getAidlListener().threadHandler.destroy();
    }

    public void subscribe(final EngineEventDataV2Listener engineEventDataV2Listener) {
        getAidlListener().threadHandler.subscribe(engineEventDataV2Listener);
    }

    /**
     * Removal acts only on the DataListener; the remote service is not contacted.
     */
    public void unsubscribe(final EngineEventDataV2Listener engineEventDataV2Listener) {
        getAidlListener().threadHandler.unsubscribe(engineEventDataV2Listener);
    }

    /**
     * Must name the same component as ServiceStrategy.getServiceIntent.
     */
    public boolean isServiceAvailable() {
        return PackageManagerUtils.isServiceAvailable(getContext(), new ComponentName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV2SubscriptionService"
        ));
    }

    /**
     * Receives V2 data from the service and passes each object, unchanged, to its DataListener.
     */
    private static class AidlEngineEventDataV2Listener extends IEngineEventDataV2Listener.Stub {
        private final DataListener<EngineEventDataV2> threadHandler = new DataListener<>(BackgroundHandler.obtain());

        AidlEngineEventDataV2Listener() {
        }

        @Override
        public void onEngineEventDataChanged(final EngineEventDataV2 engineEventDataV2) throws RemoteException {
            threadHandler.onUpdate(engineEventDataV2);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(final Context context) {
            // Setting both the package and the class makes the intent explicit.
            final Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV2SubscriptionService");
            return intent;
        }

        @Override
        public Object getService(final Context context, final IBinder binder) {
            return IEngineEventDataV2Subscription.Stub.asInterface(binder);
        }


        @Override
        public int getServiceApiVersion(final Context context, final Object iBinder) throws RemoteException {
            int serviceApiVersion = 0;
            try {
                final IEngineEventDataV2Subscription service = (IEngineEventDataV2Subscription) iBinder;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (final Exception e) {
                // A RemoteException propagates to the caller, while other exceptions are
                // swallowed.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }

            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, final Object iBinder) throws RemoteException {
            // Result if the cast or the call fails with a non-remote exception.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                final IEngineEventDataV2Subscription service = (IEngineEventDataV2Subscription) iBinder;
                // Sends VERSION, here 1, and converts the returned integer with fromId.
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
