/*
 * Stand-ins for PS Core's location services on the device: the fused location
 * (com.talnemex.pscore/.service.enginedata.remote.location.FusedLocationService, binder IFusedLocation), which
 * keeps where the device last was, how far and in which direction that is from the nearest known place, and
 * each point's time zone; the geofence service (.service.geofence.remote.GeoFenceService, IGeoFence), which
 * keeps the apps' geofence tasks and sends the GEO_FENCE broadcast to the app when the device enters or leaves
 * a task's polygon; and GPS control (.service.remote.GpsControlService, IGpsControl), which turns the GPS
 * location provider on or off.
 */
package com.talnemex.pscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.Constants;
import com.talnemex.pscoresdk.IFusedLocation;
import com.talnemex.pscoresdk.IGeoFence;
import com.talnemex.pscoresdk.IGpsControl;
import com.talnemex.pscoresdk.broadcast.GeoFenceBroadcast;
import com.talnemex.pscoresdk.callback.AidlAsyncTimezoneCallback;
import com.talnemex.pscoresdk.data.geofence.GeoFenceTask;
import com.talnemex.pscoresdk.data.geofence.GeoFenceTrigger;
import com.talnemex.pscoresdk.data.geofence.GeoPoint;
import com.talnemex.pscoresdk.data.geofence.GeoPolygon;
import com.talnemex.pscoresdk.data.location.GeoTimezone;
import com.talnemex.pscoresdk.data.location.RelativeLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LocationServicesStandIn {
    static final String FUSED_LOCATION = PsCoreStandIn.PACKAGE + ".service.enginedata.remote.location.FusedLocationService";
    static final String GEO_FENCE = PsCoreStandIn.PACKAGE + ".service.geofence.remote.GeoFenceService";
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private LocationServicesStandIn() {
    }

    /** A place the relative location is told from. */
    public static final class Place {
        final String city, state;
        final double latitude, longitude;

        public Place(String city, String state, double latitude, double longitude) {
            this.city = city;
            this.state = state;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class FusedLocationService extends IFusedLocation.Stub {
        private final GeoFenceService geoFence;
        private final List<Place> places;
        private volatile Location last;

        public FusedLocationService(Application app, GeoFenceService geoFence, List<Place> places) {
            this.geoFence = geoFence;
            this.places = places;
            PsCoreStandIn.bind(app, FUSED_LOCATION, this);
        }

        /** The device's position changed. */
        public void moveTo(double latitude, double longitude) {
            Location location = new Location(LocationManager.FUSED_PROVIDER);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            last = location;
            geoFence.onLocation(new GeoPoint(latitude, longitude));
        }

        @Override public int getServiceApiVersion() { return 2; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public Location getLastFusedLocation() { return last; }

        /** Distance in miles and compass direction from the nearest place to the device, as JSON. */
        @Override
        public String getLastRelativeLocation() {
            if (last == null || places.isEmpty()) return null;
            Place nearest = null;
            float[] best = {Float.MAX_VALUE, 0}, result = new float[2];
            for (Place place : places) {
                Location.distanceBetween(place.latitude, place.longitude, last.getLatitude(), last.getLongitude(), result);
                if (result[0] < best[0]) {
                    best = result.clone();
                    nearest = place;
                }
            }
            // The bearing from the nearest place to the device is shifted into 0 to 360 and then
            // rounded to one of eight 45-degree sectors. For example, -100 becomes 260, and 260 /
            // 45 = 5.78 rounds to 6, which gives "W".
            String direction = DIRECTIONS[Math.round(((best[1] + 360) % 360) / 45) % 8];
            return new Gson().toJson(new RelativeLocation(Math.round(best[0] / 1609.344 * 10) / 10.0, direction, nearest.city, nearest.state));
        }

        /** Each point's nautical time zone (15 degrees of longitude each). */
        @Override
        public void getTimezone(List<GeoPoint> points, AidlAsyncTimezoneCallback callback) throws RemoteException {
            List<GeoTimezone> zones = new ArrayList<>();
            for (GeoPoint point : points) {
                // Only longitude sets the offset here, rounded to 15-degree bands, and borders are
                // ignored. The sign is reversed, as the IANA Etc zones require: longitude -75
                // gives offset -5, which becomes "Etc/GMT+5", meaning UTC-5.
                int offset = (int) Math.round(point.getLongitude() / 15);
                zones.add(new GeoTimezone(point.getLatitude(), point.getLongitude(), offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset < 0 ? "+" : "-") + Math.abs(offset)));
            }
            callback.onDone(zones);
        }
    }

    public static class GeoFenceService extends IGeoFence.Stub {
        private final Application app;
        private final AtomicLong ids = new AtomicLong();
        public final Map<Long, GeoFenceTask> tasks = new ConcurrentHashMap<>();
        private final Map<Long, Boolean> inside = new ConcurrentHashMap<>();

        public GeoFenceService(Application app) {
            this.app = app;
            PsCoreStandIn.bind(app, GEO_FENCE, this);
        }

        static boolean contains(GeoPolygon polygon, GeoPoint point) {
            boolean in = false;
            List<GeoPoint> corners = polygon.getGeoPoints();
            for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
                GeoPoint a = corners.get(i), b = corners.get(j);
                if ((a.getLatitude() > point.getLatitude()) != (b.getLatitude() > point.getLatitude())
                        && point.getLongitude() < (b.getLongitude() - a.getLongitude()) * (point.getLatitude() - a.getLatitude()) / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                    in = !in;
                }
            }
            return in;
        }

        /** Tells the app of each task whose polygon the device has just entered or left, as its trigger asks. */
        void onLocation(GeoPoint point) {
            for (Map.Entry<Long, GeoFenceTask> task : tasks.entrySet()) {
                GeoPolygon polygon = (GeoPolygon) task.getValue().getGeography();
                boolean now = contains(polygon, point);
                Boolean before = inside.put(task.getKey(), now);
                GeoFenceTrigger trigger = task.getValue().getGeoFenceTrigger();
                if (before != null && before != now && now == (trigger == GeoFenceTrigger.ENTRY)) {
                    GeoFenceBroadcast.sendGeoFenceEventBroadcast(app, app.getPackageName(), task.getKey(), trigger, new GeoPolygon().addPoint(point));
                }
            }
        }

        @Override public int getServiceApiVersion() { return 2; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }

        /** The task's id; a task already posted keeps its id. */
        @Override
        public long postTask(GeoFenceTask task) {
            long id = getGeoFencingTaskId(task);
            if (id < 0) {
                id = ids.incrementAndGet();
                tasks.put(id, task);
            }
            return id;
        }

        /** 1 when the task was removed, 0 when there was none. */
        @Override public int removeTask(long taskId) { inside.remove(taskId); return tasks.remove(taskId) == null ? 0 : 1; }

        @Override
        public long getGeoFencingTaskId(GeoFenceTask task) {
            for (Map.Entry<Long, GeoFenceTask> posted : tasks.entrySet()) if (posted.getValue().equals(task)) return posted.getKey();
            return -1;
        }
    }

    public static class GpsControlService extends IGpsControl.Stub {
        private final LocationManager locations;

        public GpsControlService(Application app) {
            locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            PsCoreStandIn.bind(app, Constants.GPS_CONTROL_SVC_CLASS_NAME, this);
        }

        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public boolean isGpsEnabled() { return locations.isProviderEnabled(LocationManager.GPS_PROVIDER); }

        @Override
        public boolean setGpsEnabled(boolean enabled) {
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
            return isGpsEnabled() == enabled;
        }
    }
}
