/*
 * Drives the SDK's location components against PS Core's FusedLocationService, GeoFenceService and
 * GpsControlService inside a Robolectric application. Each test builds the service, sets the
 * device position with moveTo where needed, and launches the client component. Results are read
 * through Await.call or gathered in the shared seen list. Fixes feed the fused location, the
 * nearest Place for the relative location, and geofence events; before any moveTo there is no fix.
 * Each test ends by destroying the components it launched.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.LocationServicesStandIn.FusedLocationService;
import com.talnemex.pscore.LocationServicesStandIn.GeoFenceService;
import com.talnemex.pscore.LocationServicesStandIn.GpsControlService;
import com.talnemex.pscore.LocationServicesStandIn.Place;
import com.talnemex.pscoresdk.broadcast.GeoFenceBroadcast;
import com.talnemex.pscoresdk.data.geofence.GeoFenceTask;
import com.talnemex.pscoresdk.data.geofence.GeoFenceTrigger;
import com.talnemex.pscoresdk.data.geofence.GeoPoint;
import com.talnemex.pscoresdk.data.geofence.GeoPolygon;
import com.talnemex.pscoresdk.data.geofence.Geography;
import com.talnemex.pscoresdk.data.location.GeoTimezone;
import com.talnemex.pscoresdk.data.location.RelativeLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location, geofences and GPS against PS Core's location services. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks append to it while the test thread polls its size in
     * Await.until.
     */
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void fusedLocationTellsWhereTheDeviceIsFromTheNearestPlaceAndTheTimeZones() {
        // Two places force a choice of the nearest: the fix at 32.9215, -96.7970 shares Dallas's
        // longitude and lies 0.1448 degrees of latitude north of it, far nearer than Austin, so
        // the expected relative location names Dallas with bearing N.
        FusedLocationService pscore = new FusedLocationService(app, new GeoFenceService(app),
                List.of(new Place("Dallas", "TX", 32.7767, -96.7970), new Place("Austin", "TX", 30.2672, -97.7431)));
        pscore.moveTo(32.9215, -96.7970);
        FusedLocation location = EngineJobsTest.launched(new FusedLocation(app));

        assertEquals(32.9215, Await.<Location>call(location::getLastFusedLocation).data.getLatitude(), 1e-9);
        assertEquals(new RelativeLocation(10.0, "N", "Dallas", "TX"), Await.<RelativeLocation>call(location::getLastRelativeLocation).data);
        // Each GeoPoint yields one GeoTimezone, and the assertion below expects them in the order
        // of the points. The result callback is left empty, so the test waits on the success list
        // reaching two entries.
        location.getTimezone(List.of(new GeoPoint(32.7767, -96.7970), new GeoPoint(51.5, -0.1)), seen::addAll, result -> { });
        Await.until(() -> seen.size() == 2);
        assertEquals(List.of("Etc/GMT+6", "Etc/GMT"), List.of(((GeoTimezone) seen.get(0)).getTimezoneId(), ((GeoTimezone) seen.get(1)).getTimezoneId()));
        location.destroy();
    }

    @Test
    public void aGeoFenceTaskTellsTheAppWhenTheDeviceEntersUntilItIsRemoved() {
        // The same GeoFenceService is handed to the FusedLocationService so that fences posted
        // through it see the positions set by moveTo; no places are needed here.
        GeoFenceService geoFences = new GeoFenceService(app);
        FusedLocationService pscore = new FusedLocationService(app, geoFences, List.of());
        // Records each event as task id, trigger and the latitude of the first point of the
        // geography the broadcast carries, so one string checks all three.
        new GeoFenceBroadcast().register(app, new GeoFenceBroadcast.Callback() {
            @Override public void onGeoFenceEventTriggered(long taskId, GeoFenceTrigger trigger, Geography geography) {
                seen.add(taskId + " " + trigger + " " + ((GeoPolygon) geography).getGeoPoints().get(0).getLatitude());
            }
        });
        GeoFence geoFence = EngineJobsTest.launched(new GeoFence(app));
        // The fence is the square from latitude 32.0 to 32.1 and longitude -97.0 to -96.9, and it
        // fires on ENTRY only.
        GeoFenceTask yard = new GeoFenceTask(new GeoPolygon().addPoint(32.0, -97.0).addPoint(32.0, -96.9).addPoint(32.1, -96.9).addPoint(32.1, -97.0), GeoFenceTrigger.ENTRY, 0);
        long id = Await.<Long>call(cb -> geoFence.postTask(yard, cb)).data;
        // Posting an equal task again returns the first id rather than a new one, and
        // getGeoFencingTaskId finds that same id.
        assertEquals(id, (long) Await.<Long>call(cb -> geoFence.postTask(yard, cb)).data);
        assertEquals(id, (long) Await.<Long>call(cb -> geoFence.getGeoFencingTaskId(yard, cb)).data);

        // The path runs south of the square (31.9), inside it (32.05), then north of it (32.2).
        // Only the step inside fires, since leaving raises no ENTRY event, so exactly one entry is
        // awaited.
        pscore.moveTo(31.9, -96.95);
        pscore.moveTo(32.05, -96.95);
        pscore.moveTo(32.2, -96.95);
        Await.until(() -> seen.size() == 1);
        assertEquals(id + " ENTRY 32.05", seen.get(0));
        // removeTask reports how many tasks it removed: 1 the first time, 0 for the id already
        // gone.
        assertEquals(1, (int) Await.<Integer>call(cb -> geoFence.removeTask(id, cb)).data);
        assertEquals(0, (int) Await.<Integer>call(cb -> geoFence.removeTask(id, cb)).data);
        // Re-entering the square after removal must add nothing, so seen stays at one entry.
        pscore.moveTo(32.05, -96.95);
        Await.until(() -> true);
        assertEquals(1, seen.size());
        geoFence.destroy();
    }

    @Test
    public void gpsControlTurnsTheGpsProviderOffAndOn() {
        // The service object is not kept; it only has to exist before the connection below is
        // opened.
        new GpsControlService(app);
        // The static GpsControl calls take a raw IPC connection opened for GpsControl.API, while
        // the launched instance below makes the same calls itself. The test switches GPS off
        // through the first path and back on through the second.
        IPsCoreIpcApiServices s = UserSessionJobsTest.connect(app, GpsControl.API);
        assertTrue(Await.<Boolean>call(cb -> GpsControl.setGpsEnabled(s, false, cb)).data);
        assertFalse(Await.<Boolean>call(cb -> GpsControl.isGpsEnabled(s, cb)).data);
        GpsControl gps = EngineJobsTest.launched(new GpsControl(app));
        assertTrue(Await.<Boolean>call(cb -> gps.setGpsEnabled(true, cb)).data);
        assertTrue(Await.<Boolean>call(gps::isGpsEnabled).data);
        gps.destroy();
        s.destroy();
    }

    @Test
    public void beforeTheFirstFixThereIsNoLocationAndTimeZonesNeedPoints() {
        new FusedLocationService(app, new GeoFenceService(app), List.of(new Place("Dallas", "TX", 32.7767, -96.7970)));
        FusedLocation location = EngineJobsTest.launched(new FusedLocation(app));
        // Before any moveTo there is no fix: the call still succeeds with Status.OK but carries
        // null data, and the relative location is null too.
        Result<Location> last = Await.<Location>call(location::getLastFusedLocation);
        assertEquals(Status.OK, last.status);
        assertNull(last.data);
        assertNull(Await.<RelativeLocation>call(location::getLastRelativeLocation).data);
        // A null point list is reported through the result callback with UNDEFINED_EXCEPTION, and
        // no timezone reaches the success list.
        assertEquals(Status.UNDEFINED_EXCEPTION, Await.<Void>call(cb -> location.getTimezone(null, seen::addAll, cb)).status);
        location.destroy();
    }
}
