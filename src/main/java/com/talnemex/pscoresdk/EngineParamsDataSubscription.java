/*
 * Subscribes the app to engine parameter updates pushed by a remote service over AIDL. The base
 * subscription connects using ServiceStrategy, and the service calls back into the one binder stub
 * made in the constructor. That stub forwards each EngineParams to a DataListener, where app
 * listeners are added and removed through subscribe and unsubscribe. launch resets that handler
 * before connecting, and destroy tears it down after disconnecting, while reconnect cycles only
 * the base connection. ServiceStrategy supplies the service intent, the binder cast, and the
 * version and compatibility queries, and it announces an incompatible service by local broadcast.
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
import com.talnemex.pscoresdk.data.engine.EngineParams;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineParamsListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineParamsDataListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;

public class EngineParamsDataSubscription extends PsCoreAidlSubscription<IEngineParamsListener> {
    /**
     * Api key given to the base class and put in the incompatibility broadcast.
     */
    public static final Api API = PsCoreApiSet.ENGINE_PARAM_DATA_SUBSCRIPTION_API;

    /**
     * Client version sent to the service by checkServiceCompatibility.
     */
    public static final int VERSION = 2;
    private static final String TAG = "EParamsDataSubscription";

    public EngineParamsDataSubscription(Context context) {
        // One stub is built per subscription and handed to the base class; every app listener
        // shares its DataListener.
        super(context, API, IEngineParamsListener.class, new AidlEngineParamsListener(), TAG);
    }

    @Override
    protected AidlEngineParamsListener getAidlListener() {
        // Narrows the base listener to this stub type so listenerHandler can be reached; the cast
        // relies on the constructor having passed an AidlEngineParamsListener.
        return (AidlEngineParamsListener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The reset runs before the base launch, so it happens before the new connection can
        // deliver any update.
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
        // Calls the base destroy and launch directly, skipping this class's overrides, so the
        // handler is neither destroyed nor reset and the listeners it holds are left alone; the
        // result is the base launch result.
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        // Unlike reconnect, this also destroys the handler, after the base connection is torn
        // down.
        super.destroy();
        getAidlListener().listenerHandler.destroy();
    }

    /**
     * Subscribes to engine parameters.
     *
     * @param listener The Listener to be registered to receive engine parameters.
     */
    public void subscribe(EngineParamsDataListener listener) {
        // Registration goes to the stub's handler, not to the base subscription.
        getAidlListener().listenerHandler.subscribe(listener);
    }

    /**
     * Unregister the subscription.
     *
     * @param listener The listener to be unregistered from the subscription of engine parameters.
     */
    public void unsubscribe(EngineParamsDataListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }

    /**
     * Binder stub the service calls back; its only state is the handler.
     */
    private static class AidlEngineParamsListener extends IEngineParamsListener.Stub {
        /**
         * The handler is created together with the stub, using the handler from
         * BackgroundHandler.obtain().
         */
        private final DataListener<EngineParams> listenerHandler = new DataListener<>(BackgroundHandler.obtain());

        @Override
        public void onEngineParamsChanged(EngineParams data) throws RemoteException {
            // Each incoming EngineParams goes unchanged to the handler, which does the delivery to
            // app listeners.
            listenerHandler.onUpdate(data);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(final Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component intent, so binding targets this one service class in the pscore
            // package.
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineParamsDataSubscriptionService");
            return serviceIntent;
        }

        @Override
        public Object getService(final Context context, IBinder binder) {
            // asInterface turns the raw binder into the typed interface that the version and
            // compatibility calls below cast back to.
            return IEngineParamsDataSubscription.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(final Context context, final Object service) throws RemoteException {
            // Stays 0 if the call fails with anything but a RemoteException, such as a
            // ClassCastException from an object of the wrong type; a RemoteException is rethrown
            // to the caller.
            int serviceApiVersion = 0;
            try {
                serviceApiVersion = ((IEngineParamsDataSubscription) service).getServiceApiVersion();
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
            // This default is what the method returns if the remote call or fromId throws a
            // non-remote exception; a RemoteException is rethrown.
            ServicesCompatibilityState servicesCompatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends VERSION (2) and maps the id that comes back to a state with fromId.
                servicesCompatibilityState = ServicesCompatibilityState.fromId(((IEngineParamsDataSubscription) service).checkServiceCompatibility(VERSION));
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
            // Reports the incompatibility by local broadcast, tagged with this API and the state
            // that was found.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    servicesCompatibilityState);
        }
    }
}
