/*
 * Client for a remote location service, reached through BaseAidl with calls named by
 * MethodSignature constants and answered through PendingCallback. The last fused location is
 * passed straight through. The last relative location arrives as a JSON string and is parsed into
 * RelativeLocation. A timezone lookup gives the service a binder callback that first records the
 * app callback in timezoneCallbacks; that entry is removed either when the service replies or, if
 * this API disconnects first, by ConnectionListener, which answers every pending callback with an
 * empty list. Both paths lock timezoneCallbacks, so a reply that arrives after cleanup finds no
 * entry.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.callback.AidlAsyncTimezoneCallback;
import com.talnemex.pscoresdk.callback.AsyncTimezoneCallback;
import com.talnemex.pscoresdk.data.geofence.GeoPoint;
import com.talnemex.pscoresdk.data.location.GeoTimezone;
import com.talnemex.pscoresdk.data.location.RelativeLocation;

import java.util.ArrayList;
import java.util.List;

public class FusedLocation extends BaseAidl {
    public static final Api API = PsCoreApiSet.FUSED_LOCATION;

    /**
     * Client version sent to the service by checkServiceCompatibility.
     */
    public static final int VERSION = 2;
    private static final String TAG = "FusedLocation";

    private static final MethodSignature GET_LAST_FUSED_LOCATION = new MethodSignature("getLastFusedLocation");
    private static final MethodSignature GET_LAST_RELATIVE_LOCATION = new MethodSignature("getLastRelativeLocation");
    /**
     * The parameter types must match, in order, the Object[] built in getTimezone: the geopoint
     * list, then the binder callback.
     */
    private static final MethodSignature GET_TIMEZONE = new MethodSignature("getTimezone", new Class[]{List.class, AidlAsyncTimezoneCallback.class});

    /**
     * Returned by getConnectionListener, so a disconnect of this API can flush pending timezone
     * callbacks.
     */
    private final ConnectionListener connectionListener = new ConnectionListener();
    /**
     * App callbacks whose timezone request is still open; guarded by its own monitor because
     * binder replies and disconnect handling both change it.
     */
    private final List<AsyncTimezoneCallback> timezoneCallbacks = new ArrayList<>();

    public FusedLocation(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Requests the last fused location from the service.
     *
     * @param callback the callback with the location.
     */
    public void getLastFusedLocation(final PendingCallback<Location> callback) {
        // A null callback makes the call a silent no-op, and no request is sent.
        if (callback == null) {
            return;
        }
        invokeAsyncMethod(GET_LAST_FUSED_LOCATION, callback);
    }

    /**
     * Requests the last relative location from the service.
     *
     * @param callback the callback with the {@link RelativeLocation}.
     */
    public void getLastRelativeLocation(final PendingCallback<RelativeLocation> callback) {
        if (callback == null) {
            return;
        }
        // The service answers with a JSON string, so the caller's callback is wrapped and gets the
        // parsed object instead.
        invokeAsyncMethod(GET_LAST_RELATIVE_LOCATION, new PendingCallback<String>() {
            @Override
            public void onDataReceived(Result<String> data) {
                // A non-OK status or a missing payload gives null data, with the service's status
                // passed through unchanged.
                if (Status.OK != data.status || data.data == null) {
                    callback.onDataReceived(new Result<RelativeLocation>(null, data.status));
                    return;
                }
                RelativeLocation geoTimeZones = null;
                // A parse failure is only printed, so the caller still gets the original status;
                // for example, an unparsable string with Status.OK arrives as a Result of null
                // with OK.
                try {
                    geoTimeZones = new Gson().fromJson(data.data, RelativeLocation.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onDataReceived(new Result<>(geoTimeZones, data.status));
            }
        });
    }


    /**
     * Requests the timezones of the given geopoints.
     *
     * @param geoPoints          the geopoints to look up.
     * @param timezoneCallback   the callback with list of {@link GeoTimezone}
     * @param connectionCallback receives the status of the call
     */
    public void getTimezone(List<GeoPoint> geoPoints, AsyncTimezoneCallback timezoneCallback, PendingCallback<Void> connectionCallback) {
        // Missing input is reported as UNDEFINED_EXCEPTION through connectionCallback when one is
        // given; timezoneCallback is never called in this case.
        if (geoPoints == null || timezoneCallback == null) {
            if (connectionCallback != null) {
                connectionCallback.onDataReceived(new Result<Void>(null, Status.UNDEFINED_EXCEPTION));
            }
            return;
        }
        // Building the TimezoneCallback registers the app callback before the request is sent, so
        // a disconnect during the call still reaches it; the timezones come back through it, while
        // connectionCallback gets the call's status.
        invokeAsyncMethod(GET_TIMEZONE, new Object[]{geoPoints, new TimezoneCallback(timezoneCallback)}, connectionCallback);
    }

    /**
     * Binder callback for one timezone request, linking the service's reply to the app callback.
     */
    private class TimezoneCallback extends AidlAsyncTimezoneCallback.Stub {
        private final AsyncTimezoneCallback timezoneCallback;

        TimezoneCallback(final AsyncTimezoneCallback callback) {
            timezoneCallback = callback;
            // Each construction adds one entry, so an app callback passed to two requests is in
            // the list twice.
            synchronized (timezoneCallbacks) {
                timezoneCallbacks.add(timezoneCallback);
            }
        }

        @Override
        public void onDone(final List<GeoTimezone> data) throws RemoteException {
            synchronized (timezoneCallbacks) {
                // No entry means cleanup has already answered this callback with an empty list, so
                // the reply is dropped; with duplicate entries, a reply matches any entry for the
                // same object.
                if (!timezoneCallbacks.contains(timezoneCallback)) {
                    return;
                }
                // The app callback runs on the main thread through MainHandler, not on the binder
                // thread that delivered the reply.
                MainHandler.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        timezoneCallback.onDone(data);
                    }
                });

                // Removes one occurrence, under the same lock as the check, so cleanup cannot
                // answer this callback as well in between.
                timezoneCallbacks.remove(timezoneCallback);
            }
        }
    }

    private class ConnectionListener implements IConnectionListener {

        @Override
        public void onReconnect() {
            // no action
        }

        @Override
        public void onConnect() {
            // no action
        }

        @Override
        public void onDisconnected(final Api api) {
            // Disconnects of other APIs are ignored; only the loss of this API ends the pending
            // timezone requests.
            if (!getApi().equals(api)) {
                return;
            }
            cleanupTimezoneCallbacks();
        }

        private void cleanupTimezoneCallbacks() {
            List<AsyncTimezoneCallback> asyncTimezoneCallbackList;
            // The copy and clear happen under the lock and the callbacks run after it is released,
            // so app code never runs while timezoneCallbacks is held.
            synchronized (timezoneCallbacks) {
                asyncTimezoneCallbackList = new ArrayList<>(timezoneCallbacks);
                timezoneCallbacks.clear();
            }

            for (final AsyncTimezoneCallback asyncTimezoneCallback : asyncTimezoneCallbackList) {
                // Each pending request ends with an empty list, called on the thread reporting the
                // disconnect rather than posted to MainHandler; two open requests give two onDone
                // calls with empty lists.
                asyncTimezoneCallback.onDone(new ArrayList<GeoTimezone>());
            }
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(final Context context) {
            Intent serviceIntent = new Intent();
            // Explicit component intent naming the fused location service class in the pscore
            // package.
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.location.FusedLocationService");
            return serviceIntent;
        }

        @Override
        public Object getService(final Context context, IBinder binder) {
            // Wraps the raw binder in the IFusedLocation interface that the version and
            // compatibility calls below cast back to.
            return IFusedLocation.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(final Context context, final Object service) throws RemoteException {
            // Stays 0 if the call throws anything other than a RemoteException, such as a
            // ClassCastException from an object of the wrong type; a RemoteException is rethrown.
            int serviceApiVersion = 0;
            try {
                serviceApiVersion = ((IFusedLocation) service).getServiceApiVersion();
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
            // Returned when the remote call or fromId throws a non-remote exception; a
            // RemoteException is passed on to the caller.
            ServicesCompatibilityState servicesCompatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends VERSION (2) and maps the returned id to a state with fromId.
                servicesCompatibilityState = ServicesCompatibilityState.fromId(((IFusedLocation) service).checkServiceCompatibility(VERSION));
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
            // Reports the incompatibility by local broadcast, naming this API and the state that
            // was found.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    servicesCompatibilityState);
        }
    }
}
