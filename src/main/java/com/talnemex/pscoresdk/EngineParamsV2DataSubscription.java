/*
 * Subscribes the app to version 2 engine parameter updates pushed by a remote service over AIDL.
 * The base subscription connects using ServiceStrategy, and the service calls the one binder stub
 * made in the constructor. That stub passes each EngineParamsV2 to a DataListener, which holds the
 * app listeners added through subscribe and removed through unsubscribe. launch resets that
 * handler before connecting, destroy tears it down after disconnecting, and reconnect cycles only
 * the base connection. isServiceAvailable checks whether the service component exists, and
 * ServiceStrategy handles binding, version and compatibility queries and the incompatibility
 * broadcast.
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
import com.talnemex.pscoresdk.data.engine.EngineParamsV2;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineParamsV2Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineParamsV2DataListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

public class EngineParamsV2DataSubscription extends
        PsCoreAidlSubscription<IEngineParamsV2Listener> {
    /**
     * Api key used by the base class and in the incompatibility broadcast.
     */
    public static final Api API = PsCoreApiSet.ENGINE_PARAM_DATA_V2_SUBSCRIPTION_API;

    /**
     * Client version this class reports to the service when checking compatibility.
     */
    public static final int VERSION = 1;

    private static final String TAG = "EParamsV2DataSubscript";

    public EngineParamsV2DataSubscription(Context context) {
        // A single stub per subscription is passed to the base class; app listeners all share its
        // DataListener.
        super(context, API, IEngineParamsV2Listener.class, new AidlEngineParamsV2Listener(), TAG);
    }

    @Override
    protected AidlEngineParamsV2Listener getAidlListener() {
        // Narrows the base listener to this stub type to reach listenerHandler; this holds because
        // the constructor supplied an AidlEngineParamsV2Listener.
        return (AidlEngineParamsV2Listener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // Resetting before the base launch means the handler is reset before the new connection
        // can deliver anything.
        getAidlListener().listenerHandler.reset();
        return super.launch();
    }

    /**
     * Reconnecting to Data Subscription. this is useful when developer wants to
     * subscribe again to engine parameters after some time minute or hour
     * without affecting underlying opened/active subscription.
     *
     * @return true if reconnection is success.
     */
    public boolean reconnect() {
        // Goes straight to the base destroy and launch, bypassing this class's overrides, so the
        // handler is neither reset nor destroyed and its listeners remain; returns whatever the
        // base launch returns.
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unlike reconnect, this also destroys the handler, after the base connection has been
        // torn down.
        getAidlListener().listenerHandler.destroy();
    }

    /**
     * Subscribes to engine parameters v2
     *
     * @param listener The Listener to be registered to receive engine parameters v2
     */
    public void subscribe(EngineParamsV2DataListener listener) {
        // The listener is registered with the stub's handler rather than with the base
        // subscription.
        getAidlListener().listenerHandler.subscribe(listener);
    }

    /**
     * Unregister the subscription.
     *
     * @param listener The listener to be unregistered from the subscription of engine parameters v2
     */
    public void unsubscribe(EngineParamsV2DataListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }

    public boolean isServiceAvailable() {
        // Looks up the same component that ServiceStrategy.getServiceIntent names, so a true
        // result refers to the service this subscription binds to.
        return PackageManagerUtils.isServiceAvailable(getContext(), new ComponentName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineParamsV2DataSubscriptionService"));
    }

    /**
     * Binder stub the service calls back into; it keeps no state beyond the handler.
     */
    private static class AidlEngineParamsV2Listener extends IEngineParamsV2Listener.Stub {
        /**
         * Built together with the stub, using the handler from BackgroundHandler.obtain().
         */
        private final DataListener<EngineParamsV2> listenerHandler = new DataListener<>(BackgroundHandler.obtain());

        @Override
        public void onEngineParamsChanged(EngineParamsV2 data) throws RemoteException {
            // Each EngineParamsV2 goes unchanged to the handler, which takes care of delivery to
            // app listeners.
            listenerHandler.onUpdate(data);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(final Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component intent naming the V2 service class in the pscore package.
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineParamsV2DataSubscriptionService");
            return serviceIntent;
        }

        @Override
        public Object getService(final Context context, IBinder binder) {
            // Wraps the raw binder in the typed interface that the version and compatibility calls
            // below cast back to.
            return IEngineParamsV2DataSubscription.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(final Context context, final Object service) throws RemoteException {
            // Left at 0 when the call throws anything other than a RemoteException, for instance a
            // ClassCastException from an object of the wrong type; a RemoteException is rethrown.
            int serviceApiVersion = 0;
            try {
                serviceApiVersion = ((IEngineParamsV2DataSubscription) service).getServiceApiVersion();
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }
            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, final Object service) throws RemoteException {
            // Returned as is when the remote call or fromId throws a non-remote exception; a
            // RemoteException propagates to the caller.
            ServicesCompatibilityState servicesCompatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends VERSION (1) and converts the returned id with fromId.
                servicesCompatibilityState = ServicesCompatibilityState.fromId(((IEngineParamsV2DataSubscription) service).checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
            }
            return servicesCompatibilityState;
        }

        @Override
        public void onServiceIncompatible(final Context context, final ServicesCompatibilityState servicesCompatibilityState) {
            // Reports the incompatibility by local broadcast, carrying this API and the state that
            // was found.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    servicesCompatibilityState);
        }
    }
}
