/*
 * Bridges PsCore service events and authorization checks to an app-supplied EventCallback.
 * registerEvents and unregisterEvents attach and detach three broadcast receivers on the
 * application context. An authorization cancel and an active-user change are forwarded to the
 * callback, while incompatibility reports go through ServicesCompatibilityEventHelper. isAutorized
 * runs on its own short-lived IPC connection. Once connected, it fetches the auth data list and
 * reports the state to an AuthorizationListener. It then either destroys the connection, or first
 * asks the service for the login screen and destroys the connection when that call completes.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseEventManager;
import com.talnemex.ipc.core.IIpcApiServices;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.IEventCallback;
import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.ServicesCompatibilityEventHelper;
import com.talnemex.pscoresdk.broadcast.ActiveUserStateBroadcast;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.broadcast.ServicesExceptionBroadcast;
import com.talnemex.pscoresdk.data.profile.AuthData;

import java.util.List;

/**
 * A class for general PSCore events.
 */

public class PsCoreEvents extends BaseEventManager {
    /**
     * Log tag shared by both log lines in the authorization flow.
     */
    private static final String LOG_TAG = "Authorization";

    private final Context appContext;
    /**
     * Long-lived services handed to the base manager through getApiServices; isAutorized builds
     * its own instance instead of using this one.
     */
    private final IPsCoreIpcApiServices apiServices;

    /**
     * One receiver object per broadcast, so each unregister call acts on the same instance its
     * register call used.
     */
    private final ServicesExceptionBroadcast servicesExceptionBroadcast = new ServicesExceptionBroadcast();
    private final ServicesCompatibilityEventHelper servicesCompatibilityEventHelper;
    private final ServiceCompatibilityLocalBroadcast serviceCompatibilityLocalBroadcast = new ServiceCompatibilityLocalBroadcast();
    private final ActiveUserStateBroadcast activeUserStateBroadcast = new ActiveUserStateBroadcast();

    public PsCoreEvents(Context context, long servicesCompatibilityCheckTime, EventCallback callback) {
        super(callback);

        // Checked before getApplicationContext so a null argument fails with this message rather
        // than a bare NullPointerException.
        if (context == null) {
            throw new NullPointerException(Context.class.getName() + " cannot be null");
        }
        // The application context is kept instead of the caller's context, so the receivers and
        // IPC connections do not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.apiServices = new IPsCoreIpcApiServices.Builder(appContext).build();
        // getEventCallback reads the callback already handed to super on the first line, so this
        // must stay after that call.
        this.servicesCompatibilityEventHelper = new ServicesCompatibilityEventHelper(servicesCompatibilityCheckTime, getEventCallback());
    }

    @Override
    protected EventCallback getEventCallback() {
        // The constructor only accepts an EventCallback, so the cast recovers the subtype that the
        // base class returns under a more general type.
        return (EventCallback) super.getEventCallback();
    }

    @Override
    protected IIpcApiServices getApiServices() {
        return apiServices;
    }

    @Override
    public void registerEvents() {
        // Base registration runs before the three receivers are attached; unregisterEvents
        // likewise calls the base first.
        super.registerEvents();
        registerServicesExceptionBroadcast();
        registerServicesCompatibilityLocalBroadcast();
        registerActiveUserStateBroadcast();
    }

    @Override
    public void unregisterEvents() {
        super.unregisterEvents();
        unregisterServicesCompatibilityLocalBroadcast();
        unregisterServicesExceptionBroadcast();
        unregisterActiveUserStateBroadcast();
    }

    private void registerServicesExceptionBroadcast() {
        servicesExceptionBroadcast.register(appContext, new ServicesExceptionBroadcast.Callback() {
            @Override
            public void onAuthorizationCancelled() {
                getEventCallback().onUserAuthorizationCancelled();
            }
        });
    }

    private void unregisterServicesExceptionBroadcast() {
        servicesExceptionBroadcast.unregister(appContext);
    }

    private void registerServicesCompatibilityLocalBroadcast() {
        serviceCompatibilityLocalBroadcast.register(appContext, new ServiceCompatibilityLocalBroadcast.Callback() {
            @Override
            public void onIncompatible(Api api, ServicesCompatibilityState state) {
                servicesCompatibilityEventHelper.handleEvent(api, state);
            }
        });
    }

    private void unregisterServicesCompatibilityLocalBroadcast() {
        serviceCompatibilityLocalBroadcast.unregister(appContext);
    }

    private void registerActiveUserStateBroadcast() {
        activeUserStateBroadcast.register(appContext, new ActiveUserStateBroadcast.Callback() {
            @Override
            public void onActiveUserChanged(long previousActiveUserId, long newActiveUserId) {
                // Runs the Callback's own handling first, then forwards the old and new user ids
                // to the app callback.
                super.onActiveUserChanged(previousActiveUserId, newActiveUserId);
                getEventCallback().onActiveUserChanged(previousActiveUserId, newActiveUserId);
            }
        });
    }

    private void unregisterActiveUserStateBroadcast() {
        activeUserStateBroadcast.unregister(appContext);
    }

    /**
     * @param authorizationListener an {@link AuthorizationListener}
     */
    public void isAutorized(final AuthorizationListener authorizationListener) {
        // A one-element array lets the connect listener, created before build returns, read the
        // instance assigned below; the listener reads it only when onConnect runs after connect.
        final IPsCoreIpcApiServices[] services = new IPsCoreIpcApiServices[]{null};
        final OnConnectListener connectListener = new OnConnectListener() {
            @Override
            public void onConnect() {
                onPsCoreIpcConnected(services[0], authorizationListener);
            }
        };
        // Each call builds a fresh connection that carries only the UserProfile API; every path
        // that gets an auth-data result ends by destroying it.
        services[0] = new IPsCoreIpcApiServices.Builder(appContext).
                addApi(UserProfile.API).addOnConnectListener(connectListener).build();
        services[0].connect();
    }

    private void onPsCoreIpcConnected(final IPsCoreIpcApiServices apiServices, final AuthorizationListener authorizationListener) {
        // Returns without reporting anything when the connection is gone or no listener was given.
        if (apiServices == null || !apiServices.isConnected() || authorizationListener == null) {
            return;
        }

        UserProfile.getAuthData(apiServices, new PendingCallback<List<AuthData>>() {
            @Override
            public void onDataReceived(Result<List<AuthData>> authData) {
                // A failed status or a missing list counts as an error, and the connection is
                // released at once because no login request follows.
                if (authData.status != Status.OK || authData.data == null) {
                    Log.d(LOG_TAG, "Unable to get Auth Data, reason: " + authData.status.name());
                    authorizationListener.onAuthorizationStateError();
                    apiServices.destroy();
                    return;
                }
                // Any stored auth entry means authorized: a one-entry list gives true, an empty
                // list gives false.
                final boolean isAuthorized = !authData.data.isEmpty();
                // The state goes out only while the base manager reports it is registered;
                // otherwise the listener gets an error, though the login step below still runs.
                if (isRegistered()) {
                    authorizationListener.onAuthorizationStateReceived(isAuthorized);
                } else {
                    authorizationListener.onAuthorizationStateError();
                }
                // When authorized, nothing is left to do. When not authorized, the connection
                // stays open for the login request, which destroys it itself.
                if (isAuthorized) {
                    apiServices.destroy();
                } else {
                    requestLogin(apiServices);
                }
            }
        });
    }

    /**
     * Asks the service to show the login screen and destroys the connection whatever the result; a
     * failure is only logged.
     */
    private void requestLogin(final IPsCoreIpcApiServices apiServices) {
        UserProfile.requestLogin(apiServices, new PendingCallback<Void>() {
            @Override
            public void onDataReceived(Result<Void> result) {
                if (result.status != Status.OK) {
                    Log.d(LOG_TAG, "Unable to request login screen, reason: " + result.status.name());
                }
                apiServices.destroy();
            }
        });
    }

    /**
     * Receives the outcome of isAutorized: exactly one of the two methods per call that reaches
     * the auth-data result.
     */
    public interface AuthorizationListener {
        void onAuthorizationStateReceived(boolean isAuthorized);

        void onAuthorizationStateError();
    }

    /**
     * App-side callback that, beyond IEventCallback's events, receives authorization cancellation
     * from the exception broadcast and active-user changes.
     */
    public static abstract class EventCallback extends IEventCallback {
        public abstract void onUserAuthorizationCancelled();

        public abstract void onActiveUserChanged(long previousActiveUserId, long newActiveUserId);
    }
}
