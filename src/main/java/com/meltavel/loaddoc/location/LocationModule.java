/*
 * Exposes device location to JavaScript through a React Native bridge module named LocationModule.
 * getCurrentPosition answers once through a promise using the fused provider's last known
 * location. startObserving and stopObserving control a stream of updates that arrive through
 * GeolocationListener and reach JavaScript as geolocationDidChange events, with problems sent as
 * geolocationError events. Continuous updates go through the GoogleApiClient; if it is not yet
 * connected, a RequestLocationUpdatesAfterConnected callback is registered and starts updates once
 * the connection exists. isObserving and pendingConnection together keep updates from being
 * requested twice and let stopObserving cancel a start that is still waiting.
 */
package com.meltavel.loaddoc.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.meltavel.loaddoc.analytics.Log;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orhanobut.logger.Logger;
import com.reactnativecommunity.geolocation.PositionError;

import javax.inject.Inject;

public final class LocationModule extends ReactContextBaseJavaModule {
    static final long UPDATE_INTERVAL_MS = 10000;  // 10 seconds
    static final long FASTEST_UPDATE_INTERVAL_MS = 5000;  // 5 seconds

    private final GeolocationListener listener;
    private final GoogleApiClient gmsClient;
    /**
     * True from the moment updates are requested until stopObserving; requestLocationUpdates
     * checks it and returns early instead of registering the listener a second time.
     */
    private boolean isObserving;
    /**
     * Holds the one outstanding connection callback; onConnected compares itself with this field
     * to detect that it was replaced or cancelled.
     */
    private volatile RequestLocationUpdatesAfterConnected pendingConnection;
    private FusedLocationProviderClient fusedLocationClient;

    @Inject
    public LocationModule(final GoogleApiClient gmsClient, ReactApplicationContext reactContext) {
        super(reactContext);

        this.gmsClient = gmsClient;
        this.listener = new GeolocationListener();
        this.isObserving = false;
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(reactContext);
    }

    @Override
    public String getName() {
        return "LocationModule";
    }

    @ReactMethod
    public void getCurrentPosition(ReadableMap options, final Promise promise) {
        int permission = ContextCompat.checkSelfPermission(
                this.getReactApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            promise.reject("LocationModule", "No permission");
            return;
        }

        try {
            this.fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // getLastLocation can succeed with a null location when no fix is
                            // cached, so that case is rejected rather than resolved with an empty
                            // map.
                            if (location != null) {
                                promise.resolve(locationToMap(location));
                            } else {
                                promise.reject("LocationModule", "Unable to get location");
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            promise.reject(e);
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void startObserving(final ReadableMap options) {
        try {
            if (this.gmsClient.isConnected()) {
                // Connected: request updates immediately
                this.requestLocationUpdates();
            } else {
                // Not connected: wait until connected to request updates
                if (this.pendingConnection == null) {
                    // The null check stops repeated startObserving calls during one wait from
                    // registering more than one callback for the same connection.
                    this.pendingConnection = new RequestLocationUpdatesAfterConnected();
                    this.gmsClient.registerConnectionCallbacks(this.pendingConnection);
                }
            }
            // Runs whether or not updates have started, so a disabled location setting is reported
            // even while the client is still connecting.
            this.checkIfAvailable();
        } catch (SecurityException e) {
            // With no promise to reject here, permission problems go out through the same error
            // event JavaScript listens to for updates.
            this.emitError(PositionError.PERMISSION_DENIED, "The app doesn't have the permission to access location.");
        }
    }

    @ReactMethod
    public void stopObserving() {
        // Removal is attempted only while connected; an IllegalStateException from the call is
        // logged so the cleanup below still runs.
        if (this.gmsClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.gmsClient, this.listener);
            } catch (IllegalStateException e) {
                Log.error(e, "Exception thrown when attempting to stop google services location updates");
            }
        }
        // Cancels a start that is still waiting for the connection, so no updates begin after the
        // caller asked to stop.
        if (this.pendingConnection != null) {
            this.gmsClient.unregisterConnectionCallbacks(this.pendingConnection);
            this.pendingConnection = null;
        }
        // Cleared so that a later startObserving requests updates again.
        this.isObserving = false;
    }

    /**
     * Synchronized so that the immediate path in startObserving and the connection callback cannot
     * both pass the isObserving check and register the listener twice.
     */
    private synchronized void requestLocationUpdates() {
        if (this.isObserving) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this.getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            this.emitError(PositionError.PERMISSION_DENIED, "The app doesn't have the permission to access location.");
            return;
        }
        this.isObserving = true;
        LocationRequest request = LocationModule.this.newLocationRequest();
        LocationServices.FusedLocationApi.requestLocationUpdates(this.gmsClient, request, this.listener);
    }

    /**
     * Builds a fresh request on each call; the update stream and the settings check both use it,
     * so both test the same interval and accuracy.
     */
    private LocationRequest newLocationRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(LocationModule.UPDATE_INTERVAL_MS);
        request.setFastestInterval(LocationModule.FASTEST_UPDATE_INTERVAL_MS);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    private void checkIfAvailable() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder()
                .addLocationRequest(LocationModule.this.newLocationRequest())
                .build();
        // The result arrives asynchronously, so startObserving returns before any error from this
        // check is emitted.
        LocationServices.SettingsApi.checkLocationSettings(this.gmsClient, request)
                .setResultCallback(result -> {
                    int statusCode = result.getStatus().getStatusCode();
                    switch (statusCode) {
                        case -1:
                        case 0:
                        case 17:
                            // Success, cached success or client not connected: nothing to report
                            break;

                        case 15:
                            // Settings check timed out
                            Logger.e("Unable to retrieve location (timeout): %s", result.getStatus());
                            LocationModule.this.emitError(PositionError.TIMEOUT, "Location request timeout.");
                            break;

                        // Every status not listed above is logged in full and sent to JavaScript
                        // as POSITION_UNAVAILABLE.
                        default:
                            Logger.e("Unable to retrieve location: %s", result.getStatus());
                            LocationModule.this.emitError(PositionError.POSITION_UNAVAILABLE, "No location provider available.");
                            break;
                    }
                });
    }

    /**
     * Builds the object shape JavaScript expects: coords holding six numbers, with heading taken
     * from the bearing, and timestamp holding the fix time in milliseconds since the epoch, stored
     * as a double.
     */
    private static WritableMap locationToMap(final Location loc) {
        WritableMap location = Arguments.createMap();
        WritableMap coords = Arguments.createMap();
        coords.putDouble("latitude", loc.getLatitude());
        coords.putDouble("longitude", loc.getLongitude());
        coords.putDouble("altitude", loc.getAltitude());
        coords.putDouble("accuracy", loc.getAccuracy());
        coords.putDouble("heading", loc.getBearing());
        coords.putDouble("speed", loc.getSpeed());
        location.putMap("coords", coords);
        location.putDouble("timestamp", loc.getTime());
        // isFromMockProvider exists only from API level 18, so older devices get no mocked key at
        // all rather than a false value.
        if (Build.VERSION.SDK_INT >= 18) {
            location.putBoolean("mocked", loc.isFromMockProvider());
        }
        return location;
    }

    private void emitError(final int code, final String message) {
        LocationModule.this
                .getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("geolocationError", PositionError.buildError(code, message));
    }

    private final class GeolocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // A fix is dropped when either coordinate is exactly zero; for example latitude 0.0
            // with longitude 12.5 is never sent, even though only one value is zero.
            if (location.getLongitude() == 0 || location.getLatitude() == 0) {
                return;
            }
            LocationModule.this.getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("geolocationDidChange", LocationModule.locationToMap(location));
        }
    }

    private final class RequestLocationUpdatesAfterConnected implements GoogleApiClient.ConnectionCallbacks {
        /**
         * A suspended connection leaves the callback registered, so onConnected can still start
         * updates when the client reconnects.
         */
        @Override public void onConnectionSuspended(int cause) {}

        @Override
        public void onConnected(Bundle connectionHint) {
            // A callback that is no longer the pending one was cancelled or replaced, so it only
            // removes itself.
            if (LocationModule.this.pendingConnection != this) {
                LocationModule.this.gmsClient.unregisterConnectionCallbacks(this);
                return;
            }
            LocationModule.this.pendingConnection = null;
            if (!LocationModule.this.isObserving) {
                // Not observing yet: make sure no listener is still registered
                LocationServices.FusedLocationApi.removeLocationUpdates(LocationModule.this.gmsClient, LocationModule.this.listener);
            }
            // Unregistering before requesting updates means a later reconnect does not run this
            // callback again and re-enter requestLocationUpdates.
            LocationModule.this.gmsClient.unregisterConnectionCallbacks(this);
            LocationModule.this.requestLocationUpdates();
        }
    }
}
