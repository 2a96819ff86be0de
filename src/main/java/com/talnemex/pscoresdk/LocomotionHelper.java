/*
 * Builds launch intents for an external app, looked up by package through PackageManager, and
 * fills their extras with a destination given as an address, a coordinate pair or a list of route
 * points, plus an optional name and a truck profile serialised to JSON. The plain start methods
 * fire the launch intent with startActivity. The workflow overloads all funnel into one private
 * startWithWorkflow, which also records the caller's package name and job id, nests the caller's
 * own Bundle, and sends the intent through an immutable PendingIntent. Every launcher checks
 * installation per call and returns a status code when the app is missing, while bad arguments
 * throw IllegalArgumentException; the static readers at the end pull the truck profile and nested
 * bundle back out of a result Bundle using the same keys.
 */
package com.talnemex.pscoresdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.pscoresdk.data.navigation.LocomotionTruckProfile;
import com.talnemex.pscoresdk.util.TruckProfileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds helper methods for initiating the Locomotion application.
 */
public class LocomotionHelper {
    /**
     * Source-retention IntDef grouping the two status codes below for lint checks; it has no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SUCCESS,
            LOCOMOTION_APP_NOT_INSTALLED
    })
    public @interface LocomotionHelperStatus {
    }

    /**
     * Returned by the launchers when getLaunchIntent yields null, which covers both a missing
     * package and one that exposes no launcher activity.
     */
    public static final int LOCOMOTION_APP_NOT_INSTALLED = 2;
    public static final int SUCCESS = 1;

    /**
     * Extra keys shared between the launch extras and the readers at the end of the class;
     * getTruckProfile and getExtraData read TRUCK_PROFILE_KEY and BUNDLE_KEY back, so renaming
     * either affects both directions.
     */
    public static final String TRUCK_PROFILE_KEY = "truck_profile";
    public static final String BUNDLE_KEY = "bundle";
    private static final String MISSED_LOCATION_PROVIDER = "";
    private static final String LATITUDE_ILLEGAL_MESSAGE = "Parameter value is not valid: parameter 'latitude'";
    private static final String LONGITUDE_ILLEGAL_MESSAGE = "Parameter value is not valid: parameter 'longitude'";
    public static final String PACKAGE_NAME_KEY = "package_name";
    public static final String JOB_ID_KEY = "job_id";
    public static final String NAME_KEY = "name";
    public static final String LOCATION_KEY = "location";
    public static final String ROUTE_GEOMETRY_KEY = "route_geometry";
    private static final String PACKAGE_NAME_NULL_OR_EMPTY_MESSAGE = "Parameter specified as non-null is null or empty: parameter `packageName`";
    private static final String JOB_ID_NULL_OR_EMPTY_MESSAGE = "Parameter specified as non-null is null or empty: parameter `jobId`";
    private static final String ADDRESS_NULL_MESSAGE = "Parameter specified as non-null is null or empty parameter `address`";
    /**
     * Selectors for the private startWithWorkflow, numbered 1 to 3 in a row so its range check can
     * reject anything outside USE_ADDRESS..USE_ROUTE before the switch.
     */
    private static final int USE_ADDRESS = 1;
    private static final int USE_LATITUDE_LONGITUDE = 2;
    private static final int USE_ROUTE = 3;
    private static final String ROUTE_TYPE_INVALID_MESSAGE = "Parameter value is not valid: parameter 'routeType'";
    public static final String ADDRESS_KEY = "address";
    private static final String ROUTE_GEOMETRY_IS_EMPTY_MESSAGE = "Parameter specified as route geometry is empty: parameter `routeGeometry`";

    /**
     * Overload without a truck profile; it has the same validation and return codes as the
     * four-argument form.
     */
    public static int startWithAddress(@NonNull Context appContext, @NonNull String address, @Nullable String name) {
        return startWithAddress(appContext, address, name, null);
    }

    /**
     * Validation runs before the install check, so a null or empty address throws even when the
     * app is absent.
     */
    public static int startWithAddress(@NonNull Context appContext, @NonNull String address, @Nullable String name, @Nullable LocomotionTruckProfile locomotionTruckProfile) {
        if (TextUtils.isEmpty(address)) {
            throw new IllegalArgumentException(ADDRESS_NULL_MESSAGE);
        }

        Intent intent = getLaunchIntent(appContext);
        // A fresh launch intent is fetched on each call, so installing or removing the app between
        // calls is picked up.
        if (intent == null) {
            return LOCOMOTION_APP_NOT_INSTALLED;
        }

        Bundle bundle = new Bundle();
        bundle.putString(ADDRESS_KEY, address);

        // An empty name is left out rather than stored, so the receiver sees no NAME_KEY at all
        // instead of an empty string.
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(NAME_KEY, name);
        }

        addTruckProfileToBundle(bundle, locomotionTruckProfile);

        intent.putExtras(bundle);
        // Started directly from the given context with no extra flags, unlike the workflow path,
        // which adds task flags and goes through a PendingIntent.
        appContext.startActivity(intent);
        return SUCCESS;
    }

    public static int startWithLocation(@NonNull Context appContext, double latitude, double longitude, @Nullable String name) {
        return startWithLocation(appContext, latitude, longitude, name, null);
    }

    /**
     * No argument check happens before the install check; the coordinate ranges are enforced later
     * by buildLocation, so an out-of-range value throws only when the app is installed.
     */
    public static int startWithLocation(@NonNull Context appContext, double latitude, double longitude, @Nullable String name, @Nullable LocomotionTruckProfile locomotionTruckProfile) {
        Intent intent = getLaunchIntent(appContext);
        if (intent == null) {
            return LOCOMOTION_APP_NOT_INSTALLED;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(LOCATION_KEY, buildLocation(latitude, longitude));
        if (!TextUtils.isEmpty(name)) {
            bundle.putString(NAME_KEY, name);
        }

        addTruckProfileToBundle(bundle, locomotionTruckProfile);

        intent.putExtras(bundle);
        appContext.startActivity(intent);
        return SUCCESS;
    }

    public static int startWithRouteGeometry(@NonNull Context appContext, List<Location> routeCoordinates, @Nullable String name) {
        return startWithRouteGeometry(appContext, routeCoordinates, name, null);
    }

    /**
     * An empty list throws before the install check, and the list must be non-null because isEmpty
     * is called on it directly.
     */
    public static int startWithRouteGeometry(@NonNull Context appContext, List<Location> routeCoordinates, @Nullable String name, @Nullable LocomotionTruckProfile locomotionTruckProfile) {
        if (routeCoordinates.isEmpty()) {
            throw new IllegalArgumentException(ROUTE_GEOMETRY_IS_EMPTY_MESSAGE);
        }

        Intent intent = getLaunchIntent(appContext);
        if (intent == null) {
            return LOCOMOTION_APP_NOT_INSTALLED;
        }

        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList, so any List implementation is accepted here.
        bundle.putParcelableArrayList(ROUTE_GEOMETRY_KEY, new ArrayList<Location>(routeCoordinates));

        if (!TextUtils.isEmpty(name)) {
            bundle.putString(NAME_KEY, name);
        }

        addTruckProfileToBundle(bundle, locomotionTruckProfile);

        intent.putExtras(bundle);
        appContext.startActivity(intent);
        return SUCCESS;
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, @Nullable Bundle bundle) {
        // Address-only workflow: passes USE_ADDRESS and nulls for the coordinate and route slots,
        // which the address branch never reads.
        return startWithWorkflow(appContext, packageName, jobId, name, USE_ADDRESS, address, null, null, null, null, bundle);
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, @NonNull LocomotionTruckProfile locomotionTruckProfile,
                                        @Nullable Bundle bundle) {
        return startWithWorkflow(appContext, packageName, jobId, name, USE_ADDRESS, address, null, null, null, locomotionTruckProfile, bundle);
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, double latitude, double longitude,
                                        @Nullable Bundle bundle) {
        // Delegates to the truck-profile variant with a null profile.
        return startWithWorkflow(appContext, packageName, jobId, name, address, latitude, longitude, null, bundle);
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, double latitude, double longitude,
                                        @Nullable LocomotionTruckProfile locomotionTruckProfile, @Nullable Bundle bundle) {
        // The doubles are autoboxed here, so the null latitude and longitude checks in the private
        // method cannot fire from this path; the address argument is passed along, but only the
        // USE_ADDRESS branch stores it, so it does not reach the extras here.
        return startWithWorkflow(appContext, packageName, jobId, name, USE_LATITUDE_LONGITUDE, address, latitude, longitude, null, locomotionTruckProfile, bundle);
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, @NonNull List<Location> routeCoordinates,
                                        @Nullable Bundle bundle) {
        return startWithWorkflow(appContext, packageName, jobId, name, address, routeCoordinates, null, bundle);
    }

    public static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId,
                                        @Nullable String name, @NonNull String address, @NonNull List<Location> routeCoordinates,
                                        @Nullable LocomotionTruckProfile locomotionTruckProfile, @Nullable Bundle bundle) {

        // As with the coordinate form, address is passed through but not stored; only the route
        // points go into the extras.
        return startWithWorkflow(appContext, packageName, jobId, name, USE_ROUTE, address, null, null, routeCoordinates, locomotionTruckProfile, bundle);
    }

    /**
     * Shared core of every public workflow overload: it checks the package name, job id and route
     * type in that order, then fills one extras Bundle whose destination part depends on
     * routeType. All argument checks throw before startActivity looks up the app, so invalid input
     * fails even when the app is absent.
     */
    private static int startWithWorkflow(@NonNull Context appContext, @NonNull String packageName, @NonNull String jobId, @Nullable String name,
                                         int routeType, @Nullable String address, @Nullable Double latitude, @Nullable Double longitude,
                                         @Nullable List<Location> routeCoordinates, @Nullable LocomotionTruckProfile locomotionTruckProfile,
                                         @Nullable Bundle bundle) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException(PACKAGE_NAME_NULL_OR_EMPTY_MESSAGE);
        }
        if (TextUtils.isEmpty(jobId)) {
            throw new IllegalArgumentException(JOB_ID_NULL_OR_EMPTY_MESSAGE);
        }
        if (routeType < USE_ADDRESS || routeType > USE_ROUTE) {
            throw new IllegalArgumentException(ROUTE_TYPE_INVALID_MESSAGE);
        }

        Bundle extras = new Bundle();
        extras.putString(PACKAGE_NAME_KEY, packageName);
        extras.putString(JOB_ID_KEY, jobId);
        // Stored even when null or empty, unlike in the plain start methods, so NAME_KEY is always
        // present in workflow extras.
        extras.putString(NAME_KEY, name);

        // No default branch is needed because the range check above already limits routeType to
        // these three cases.
        switch (routeType) {
            case USE_ADDRESS:
                if (TextUtils.isEmpty(address)) {
                    throw new IllegalArgumentException(ADDRESS_NULL_MESSAGE);
                }
                extras.putString(ADDRESS_KEY, address);
                break;
            case USE_LATITUDE_LONGITUDE:
                if (latitude == null) {
                    throw new IllegalArgumentException(LATITUDE_ILLEGAL_MESSAGE);
                }
                if (longitude == null) {
                    throw new IllegalArgumentException(LONGITUDE_ILLEGAL_MESSAGE);
                }
                // Unboxes the Doubles; buildLocation then applies the latitude and longitude range
                // checks.
                extras.putParcelable(LOCATION_KEY, buildLocation(latitude, longitude));
                break;
            case USE_ROUTE:
                if (routeCoordinates == null || routeCoordinates.isEmpty()) {
                    throw new IllegalArgumentException(ROUTE_GEOMETRY_IS_EMPTY_MESSAGE);
                }
                // Same ArrayList copy as in startWithRouteGeometry.
                extras.putParcelableArrayList(ROUTE_GEOMETRY_KEY, new ArrayList<Location>(routeCoordinates));
        }

        addTruckProfileToBundle(extras, locomotionTruckProfile);

        if (bundle != null) {
            // The caller's Bundle is nested under BUNDLE_KEY rather than merged, so its keys
            // cannot overwrite the ones set above; getExtraData and containsExtraData read it back
            // by the same key.
            extras.putBundle(BUNDLE_KEY, bundle);
        }

        return startActivity(appContext, extras);
    }

    /**
     * Bounds are inclusive: latitude 90.0 and longitude -180.0 pass, while latitude 90.5 or
     * longitude -180.1 throw IllegalArgumentException.
     */
    private static Location buildLocation(double latitude, double longitude) {
        if (latitude < -90.0 || latitude > 90.0) {
            throw new IllegalArgumentException(LATITUDE_ILLEGAL_MESSAGE);
        }
        if (longitude < -180.0 || longitude > 180.0) {
            throw new IllegalArgumentException(LONGITUDE_ILLEGAL_MESSAGE);
        }

        Location location = new Location(MISSED_LOCATION_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }

    /**
     * Adds the JSON only when a profile is given and TruckProfileUtils returns a non-empty string;
     * otherwise TRUCK_PROFILE_KEY is left out, which getTruckProfile reads as no profile.
     */
    private static void addTruckProfileToBundle(Bundle bundle, @Nullable LocomotionTruckProfile locomotionTruckProfile) {
        String truckProfile = null;
        if (locomotionTruckProfile != null) {
            truckProfile = TruckProfileUtils.convertTruckProfileToJson(locomotionTruckProfile);
        }

        if (!TextUtils.isEmpty(truckProfile)) {
            bundle.putString(TRUCK_PROFILE_KEY, truckProfile);
        }
    }

    /**
     * Launch step of the workflow path: it re-checks installation, then sets SINGLE_TOP so an
     * instance already on top is reused, and NEW_TASK so the start works from a non-activity
     * context.
     */
    private static int startActivity(Context appContext, Bundle extras) {
        Intent locomotionLaunchIntent = getLaunchIntent(appContext);
        if (locomotionLaunchIntent == null) {
            return LOCOMOTION_APP_NOT_INSTALLED;
        }

        locomotionLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        locomotionLaunchIntent.putExtras(extras);

        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls for the same launch intent
        // share one PendingIntent and replace its extras with the latest ones; FLAG_IMMUTABLE
        // stops the sender from filling in or altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                0,
                locomotionLaunchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // Fall back to a direct launch when the pending intent was cancelled
            appContext.startActivity(locomotionLaunchIntent);
        }
        // SUCCESS means only that the send or the fallback start did not throw; it does not
        // confirm the target read the extras.
        return SUCCESS;
    }

    private static Intent getLaunchIntent(Context appContext) {
        // PackageManager returns null here when the package is absent or has no launcher activity.
        return appContext.getPackageManager().getLaunchIntentForPackage("com.talnemex.locomotion");
    }

    public static LocomotionTruckProfile getTruckProfile(@NonNull Bundle resultBundle) {
        String jsonTruckProfile = resultBundle.getString(TRUCK_PROFILE_KEY);
        // A missing or empty value yields null without calling the converter.
        return !TextUtils.isEmpty(jsonTruckProfile) ? TruckProfileUtils.convertJsonToTruckProfile(jsonTruckProfile) : null;
    }

    public static Bundle getExtraData(@NonNull Bundle resultBundle) {
        // Returns null when no nested Bundle was stored; containsExtraData tells that case apart
        // beforehand.
        return resultBundle.getBundle(BUNDLE_KEY);
    }

    public static boolean containsExtraData(@Nullable Bundle resultBundle) {
        // Checks key presence only, and is null-safe for the Bundle itself.
        return resultBundle != null && resultBundle.containsKey(BUNDLE_KEY);
    }

    /**
     * Uses ApplicationInfo.enabled, so an installed but disabled app reports false; the launchers
     * do not call this and rely on getLaunchIntent instead.
     */
    public static boolean isLocomotionAppInstalled(@NonNull Context appContext) {
        try {
            return appContext.getPackageManager().getApplicationInfo("com.talnemex.locomotion", 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
