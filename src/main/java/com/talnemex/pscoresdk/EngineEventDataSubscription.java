/*
 * Keeps an app subscribed to engine event data pushed by a service in the com.talnemex.pscore
 * package over AIDL. The constructor hands a callback stub to the PsCoreAidlSubscription base, and
 * subscribe and unsubscribe register app listeners on the DataListener inside that stub. Each
 * remote callback goes to that DataListener. The nested ServiceStrategy tells the IPC layer which
 * component to bind, how to wrap its binder, and how to query version and compatibility. It also
 * broadcasts locally when the service is incompatible.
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
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

@Deprecated
public class EngineEventDataSubscription extends PsCoreAidlSubscription<IEngineEventDataListener> {
    /**
     * Client interface version, sent to the service in checkServiceCompatibility.
     */
    public static final int VERSION = 2;
    /**
     * Identifies this subscription to the base class and in the incompatibility broadcast.
     */
    public static final Api API = PsCoreApiSet.ENGINE_EVENT_DATA_SUBSCRIPTION_API;
    private static final String TAG = "EEventDataSubscription";

    public EngineEventDataSubscription(final Context context) {
        // Each subscription gets its own stub and so its own DataListener; getAidlListener depends
        // on this exact type being passed here.
        super(context, API, IEngineEventDataListener.class, new AidlEngineEventDataListener(), TAG);
    }

    /**
     * Narrows the base listener to the concrete stub; the cast cannot fail because the constructor
     * supplies this type.
     */
    @Override
    protected AidlEngineEventDataListener getAidlListener() {
        return (AidlEngineEventDataListener) super.getAidlListener();
    }

    /**
     * destroy() tears the DataListener down, so it is reset before the base launch runs; the base
     * result is returned as is.
     */
    @Override
    public boolean launch() {
        getAidlListener().listenerHandler.reset();
        return super.launch();
    }

    /**
     * Calls the base destroy and launch directly, bypassing this class's overrides, so the
     * DataListener is neither destroyed nor reset during a reconnect.
     */
    public boolean reconnect() {
        super.destroy();
        return super.launch();
    }

    @Override
    public void destroy() {
        // The base connection is closed first, and only then is the DataListener destroyed.
        super.destroy();
        getAidlListener().listenerHandler.destroy();
    }

    public void subscribe(final EngineEventDataListener engineEventDataListener) {
        // Registration goes only to the stub's DataListener.
        getAidlListener().listenerHandler.subscribe(engineEventDataListener);
    }

    public void unsubscribe(final EngineEventDataListener engineEventDataListener) {
        getAidlListener().listenerHandler.unsubscribe(engineEventDataListener);
    }

    /**
     * Package and class must stay identical to those in ServiceStrategy.getServiceIntent.
     */
    public boolean isServiceAvailable() {
        return PackageManagerUtils.isServiceAvailable(getContext(), new ComponentName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.service.enginedata.remote.EngineEventDataSubscriptionService"
        ));
    }

    /**
     * Binder callback handed to the service; it only forwards updates.
     */
    private static class AidlEngineEventDataListener extends IEngineEventDataListener.Stub {
        private final DataListener<EngineEventData> listenerHandler = new DataListener<>(BackgroundHandler.obtain());

        AidlEngineEventDataListener() {
        }

        @Override
        public void onEngineEventDataChanged(final EngineEventData engineEventData) throws RemoteException {
            listenerHandler.onUpdate(engineEventData);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(final Context context) {
            // An explicit intent naming package and class, so exactly one component is targeted.
            final Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineEventDataSubscriptionService");
            return intent;
        }

        @Override
        public Object getService(final Context context, final IBinder binder) {
            // Returns the local object for a same-process binder, else a proxy; this Object later
            // comes back as iBinder in the checks below.
            return IEngineEventDataSubscription.Stub.asInterface(binder);
        }


        @Override
        public int getServiceApiVersion(final Context context, final Object iBinder) throws RemoteException {
            // Stays 0 if the call fails with a non-remote exception, for example a
            // ClassCastException when iBinder is another type.
            int serviceApiVersion = 0;
            try {
                final IEngineEventDataSubscription service = (IEngineEventDataSubscription) iBinder;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (final Exception e) {
                // Java's precise rethrow allows this, since the only checked exception the try
                // block can throw is RemoteException.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }

            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, final Object iBinder) throws RemoteException {
            // Returned as is when the cast or call fails with a non-remote exception.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                final IEngineEventDataSubscription service = (IEngineEventDataSubscription) iBinder;
                // Sends VERSION, here 2, and maps the returned id through fromId.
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
            // Carries INCOMPATIBLE, this API and the state that triggered the call.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    compatibilityState
            );
        }
    }
}
