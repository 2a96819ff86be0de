/*
 * Subscribes the app to silent-session login requests from the PsCore service. A single AIDL stub
 * is created in the constructor and handed to the base subscription. It receives onLoginRequest
 * calls and passes them to an ActionListener that holds the app's SilentRequestLoginListener
 * instances. launch resets that handler before connecting, destroy tears it down after
 * disconnecting, and reconnect cycles only the connection. ServiceStrategy tells the IPC layer how
 * to bind to the service, read its version and check compatibility.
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
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.listener.ActionListener;
import com.talnemex.pscoresdk.listener.ISilentSessionEventsListener;
import com.talnemex.pscoresdk.listener.silentsession.data.SilentRequestLoginListener;

/**
 * A class for subscribing to silent session events such as login requests.
 */
public class SilentSessionSubscription extends PsCoreAidlSubscription<ISilentSessionEventsListener> {
    private static final String TAG = "SilentSessionSubs";

    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.SILENT_SESSION_SUBSCRIPTION_API;

    public SilentSessionSubscription(Context context) {
        // The stub passed here is the one getAidlListener later returns; its handler is where app
        // listeners are kept.
        super(context, API, ISilentSessionEventsListener.class, new AidlSilentSessionEventsListener(), TAG);
    }

    @Override
    protected AidlSilentSessionEventsListener getAidlListener() {
        // The cast matches the stub type the constructor passes to super.
        return (AidlSilentSessionEventsListener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The handler is reset before the base launch opens the connection; reconnect skips this
        // step.
        getAidlListener().listenerHandler.reset();
        return super.launch();
    }

    /**
     * Reconnects to the service. Unlike {@link #launch()} and {@link #destroy()}, the listener
     * handler is neither reset nor destroyed, so existing subscriptions are kept.
     *
     * @return the result of the base launch
     */
    public boolean reconnect() {
        // Calls the base destroy directly, bypassing this class's override that would also destroy
        // the handler.
        super.destroy();

        return super.launch();
    }

    @Override
    public void destroy() {
        // The connection is closed first, and only then is the handler destroyed.
        super.destroy();
        getAidlListener().listenerHandler.destroy();
    }

    /**
     * Subscribes to events that are triggered when login is requested.
     */
    public void subscribe(SilentRequestLoginListener listener) {
        // Registration goes to the handler owned by the AIDL stub, the same object that
        // onLoginRequest notifies.
        getAidlListener().listenerHandler.subscribe(listener);
    }

    /**
     * Unsubscribes the listener from login request events.
     */
    public void unsubscribe(SilentRequestLoginListener listener) {
        getAidlListener().listenerHandler.unsubscribe(listener);
    }

    /**
     * Binder-facing stub: the remote service calls onLoginRequest on a binder thread, and the stub
     * hands it to an ActionListener built with MainHandler.HANDLER.
     */
    private static class AidlSilentSessionEventsListener extends ISilentSessionEventsListener.Stub {
        private final ActionListener listenerHandler = new ActionListener(MainHandler.HANDLER);

        @Override
        public void onLoginRequest() throws RemoteException {
            listenerHandler.onEventTriggered();
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component, so binding targets SilentSessionSubscriptionService in the
            // com.talnemex.pscore package.
            serviceIntent.setClassName("com.talnemex.pscore", 
                    "com.talnemex.pscore.service.silentsession.remote.SilentSessionSubscriptionService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return ISilentSessionSubscription.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceObject) throws RemoteException {
            // Returned as 0 when the call fails locally, for example when the object is not an
            // ISilentSessionSubscription.
            int serviceApiVersion = 0;
            try {
                ISilentSessionSubscription service = (ISilentSessionSubscription) serviceObject;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    // RemoteException is passed up to the IPC layer; only other failures are
                    // logged and swallowed.
                    throw exception;
                }
                Log.d(TAG, "Service Api Version" + exception.getMessage(), exception);
            }
            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObject) throws RemoteException {
            // Non-remote failures leave the state at OLDER_REMOTE_SERVICE.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                ISilentSessionSubscription service = (ISilentSessionSubscription) serviceObject;
                compatibilityState = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(VERSION));
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    throw exception;
                }
                Log.d(TAG, "Service Compatibility: " + exception.getMessage(), exception);
            }
            return compatibilityState;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState compatibilityState) {
            // Carries this API with the state so the receiver can tell which service is
            // incompatible.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibilityState);
        }
    }
}
