/*
 * Static client calls for the remote session subscription service, plus the strategy the IPC layer
 * uses to bind to it. Each call casts the given services to PsCoreIpcApiServicesImpl and sends a
 * named method asynchronously under the session subscription API. Arguments go as a boxed array
 * and the result comes back to a PendingCallback. ServiceStrategy supplies the explicit service
 * intent and turns the binder into ISessionSubscription. It also queries the service's API version
 * and compatibility, and reports incompatibility as a local broadcast.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.PsCoreIpcApiServicesImpl;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;

/**
 * A class for subscribing to the session service.
 */

public class SessionSubscription {
    private static final String TAG = "SessionSubscription";

    /**
     * Client API version sent to the service in checkServiceCompatibility.
     */
    public static final int VERSION = 1;
    public static final Api API = PsCoreApiSet.SESSION_SUBSCRIPTION_API;

    /**
     * Each signature is a method name plus parameter types; the Object[] sent with a call must
     * match these types in order, e.g. a long userId then a boolean for updateLogoutAvailability.
     */
    private static final MethodSignature SUBSCRIBE = new MethodSignature("subscribe");
    private static final MethodSignature UNSUBSCRIBE = new MethodSignature("unsubscribe");
    private static final MethodSignature NOTIFY_SESSION_CLOSED = new MethodSignature("notifySessionClosed", new Class[]{long.class});
    private static final MethodSignature UPDATE_LOGOUT_AVAILABILITY = new MethodSignature("updateLogoutAvailability", new Class[]{long.class, boolean.class});

    public static void subscribe(IPsCoreIpcApiServices apiServices, PendingCallback<Void> callback) {
        // The cast throws ClassCastException if the services object is any other
        // IPsCoreIpcApiServices implementation.
        PsCoreIpcApiServicesImpl servicesImpl = (PsCoreIpcApiServicesImpl) apiServices;
        servicesImpl.invokeAsyncMethod(API, SUBSCRIBE, callback);
    }

    public static void unsubscribe(IPsCoreIpcApiServices apiServices, PendingCallback<Void> callback) {
        PsCoreIpcApiServicesImpl servicesImpl = (PsCoreIpcApiServicesImpl) apiServices;
        servicesImpl.invokeAsyncMethod(API, UNSUBSCRIBE, callback);
    }

    public static void notifySessionClosed(IPsCoreIpcApiServices apiServices, long userId, PendingCallback<Void> callback) {
        PsCoreIpcApiServicesImpl servicesImpl = (PsCoreIpcApiServicesImpl) apiServices;
        // userId is autoboxed to Long to fit the Object[] argument array.
        servicesImpl.invokeAsyncMethod(API, NOTIFY_SESSION_CLOSED, new Object[]{userId}, callback);
    }

    public static void updateLogoutAvailability(IPsCoreIpcApiServices orionServices, long userId, boolean isLogoutAvailable, PendingCallback<Void> callback) {
        PsCoreIpcApiServicesImpl servicesImpl = (PsCoreIpcApiServicesImpl) orionServices;
        servicesImpl.invokeAsyncMethod(API, UPDATE_LOGOUT_AVAILABILITY, new Object[]{userId, isLogoutAvailable}, callback);
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component, so binding targets this one service in the com.talnemex.pscore
            // package.
            serviceIntent.setClassName("com.talnemex.pscore", 
                    "com.talnemex.pscore.service.userauth.remote.SessionSubscriptionService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            // Converts the binder into the ISessionSubscription proxy that the version and
            // compatibility checks cast to.
            return ISessionSubscription.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceObject) throws RemoteException {
            // Stays 0 when the call fails with a non-remote exception, such as the service object
            // not being an ISessionSubscription.
            int serviceApiVersion = 0;
            try {
                ISessionSubscription service = (ISessionSubscription) serviceObject;
                serviceApiVersion = service.getServiceApiVersion();
            } catch (Exception exception) {
                if (exception instanceof RemoteException) {
                    // Rethrowing compiles despite catching Exception because the try block's only
                    // checked exception is RemoteException, so binder failures still reach the IPC
                    // layer.
                    throw exception;
                }
                Log.d(TAG, "Service Api Version" + exception.getMessage(), exception);
            }
            return serviceApiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObject) throws RemoteException {
            // Fallback when the check fails locally: the remote service is then treated as older.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                ISessionSubscription service = (ISessionSubscription) serviceObject;
                // The service receives VERSION and answers with an id that fromId maps back to a
                // state.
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
            // Local broadcast picked up by PsCoreEvents' compatibility receiver, which passes the
            // API and state on to its event helper.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibilityState);
        }
    }
}
