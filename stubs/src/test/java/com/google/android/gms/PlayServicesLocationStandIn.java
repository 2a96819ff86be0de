/*
 * Robolectric shadows turn the location library's calls to Play services into calls on the test
 * device's LocationManager. ShadowGoogleApiClient holds the state the other shadows share: its
 * updates map links each app listener to its platform relay, and its enqueued list holds settings
 * checks made before connect.
 */
package com.google.android.gms;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for Google Play services (com.google.android.gms), the device program behind the location
 * library's clients: it accepts the connection of a GoogleApiClient, and its fused location provider answers
 * from Android's location service, as Play services does: the last location is the newest one the device's
 * enabled providers hold, updates relay each location the device gets (the passive provider) at the
 * request's intervals, and the settings check tells whether a location provider is on. Robolectric shadows
 * of the library classes that would hand these calls to Play services (robolectric.properties:
 * instrumentedPackages and shadows); only the calls the app makes.
 */
public final class PlayServicesLocationStandIn {
    private PlayServicesLocationStandIn() {
    }

    /** The GoogleApiClient the library's Builder builds (zabe): connects to Play services at once. */
    @Implements(className = "com.google.android.gms.common.api.internal.zabe", isInAndroidSdk = false)
    public static class ShadowGoogleApiClient {
        @RealObject private GoogleApiClient client;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<>();
        /** The location updates requested over this connection, and what relays them. */
        private final Map<LocationListener, android.location.LocationListener> updates = new ConcurrentHashMap<>();
        /** Calls enqueued before the connection, run once connected. */
        private final List<Runnable> enqueued = new CopyOnWriteArrayList<>();
        private volatile boolean connected;

        @Implementation
        protected void connect() {
            // The client counts as connected as soon as connect is called, before any callback
            // runs, whereas a real GoogleApiClient reports isConnected false until Play services
            // answers.
            connected = true;
            new Handler(client.getLooper()).post(() -> {
                if (!connected) {
                    return;
                }
                enqueued.forEach(Runnable::run);
                enqueued.clear();
                for (GoogleApiClient.ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            });
        }

        @Implementation
        protected void disconnect() {
            connected = false;
            // Play services ends the connection's location updates with it
            updates.values().forEach(locations(client.getContext())::removeUpdates);
            updates.clear();
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.remove(callback);
        }
    }

    /** LocationServices.getFusedLocationProviderClient (zzbi). */
    @Implements(className = "com.google.android.gms.internal.location.zzbi", isInAndroidSdk = false)
    public static class ShadowFusedLocationProviderClient {
        @RealObject private GoogleApi<?> client;

        @Implementation
        protected Task<Location> getLastLocation() {
            LocationManager locations = locations(client.getApplicationContext());
            Location last = null;
            for (String provider : locations.getProviders(true)) {
                Location location = locations.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return Tasks.forResult(last == null ? null : new Location(last));
        }
    }

    /** LocationServices.FusedLocationApi (zzbb). */
    @Implements(className = "com.google.android.gms.internal.location.zzbb", isInAndroidSdk = false)
    public static class ShadowFusedLocationApi {
        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            Handler handler = new Handler(Preconditions.checkNotNull(Looper.myLooper(), "invalid null looper"));
            Map<LocationListener, android.location.LocationListener> updates = connection(client).updates;
            LocationManager locations = locations(client.getContext());
            android.location.LocationListener relay = updates.computeIfAbsent(listener,
                    l -> location -> l.onLocationChanged(location));
            // The request's priority is dropped, and the passive provider turns on no provider, so
            // updates come only when something else makes the device get a location; Play services
            // turns on providers to suit the requested priority.
            locations.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    new android.location.LocationRequest.Builder(request.getIntervalMillis())
                            .setMinUpdateIntervalMillis(request.getMinUpdateIntervalMillis())
                            .setMinUpdateDistanceMeters(request.getMinUpdateDistanceMeters())
                            .build(),
                    handler::post, relay);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener relay = connection(client).updates.remove(listener);
            if (relay != null) {
                locations(client.getContext()).removeUpdates(relay);
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
        }

        /** The library's execute: the call needs a connected client. */
        private static ShadowGoogleApiClient connection(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return Shadow.extract(client);
        }
    }

    /** LocationServices.SettingsApi (zzcz): answered once the client is connected, as the library enqueues it. */
    @Implements(className = "com.google.android.gms.internal.location.zzcz", isInAndroidSdk = false)
    public static class ShadowSettingsApi {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            BasePendingResult<LocationSettingsResult> result = new BasePendingResult<LocationSettingsResult>(client) {
                @Override
                protected LocationSettingsResult createFailedResult(Status status) {
                    return new LocationSettingsResult(status, null);
                }
            };
            Runnable check = () -> result.setResult(settings(locations(client.getContext())));
            if (client.isConnected()) {
                check.run();
            } else {
                ((ShadowGoogleApiClient) Shadow.extract(client)).enqueued.add(check);
            }
            return result;
        }

        private static LocationSettingsResult settings(LocationManager locations) {
            boolean gps = locations.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locations.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The request itself is not read. With both providers off, the status is
            // SETTINGS_CHANGE_UNAVAILABLE with no resolution, where Play services usually gives
            // RESOLUTION_REQUIRED so the user can turn location on.
            Status status = gps || network ? Status.RESULT_SUCCESS : new Status(
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location providers are off");
            return new LocationSettingsResult(status, new LocationSettingsStates(gps, network, false,
                    locations.hasProvider(LocationManager.GPS_PROVIDER),
                    locations.hasProvider(LocationManager.NETWORK_PROVIDER), false));
        }
    }

    private static LocationManager locations(Context context) {
        return context.getSystemService(LocationManager.class);
    }
}
