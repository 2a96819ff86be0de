/*
 * Exercises the SDK's engine-side clients against registered PS Core services. It covers
 * EngineData queries; the versioned event-data, params, network and ROM subscriptions; critical
 * and performance events; VehicleConnector; and the vehicle-status and tire-data content-provider
 * clients. Clients reach the services asynchronously, so each step waits through Await: launched
 * waits for isConnected, subscribed waits for isSubscribedToRemote, and awaitSeen waits until the
 * shared seen list holds enough deliveries. Services push by running a lambda over their
 * registered listeners. The last two tests cover EngineSubscription choosing among service
 * versions, and the conversion and gating applied when a service is older than the client.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.BaseAidlSubscription;
import com.talnemex.ipc.core.IpcResult;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.EngineDataServiceStandIn;
import com.talnemex.pscore.EngineEventServicesStandIn;
import com.talnemex.pscore.EngineEventServicesStandIn.CriticalEventsService;
import com.talnemex.pscore.EngineEventServicesStandIn.PerformanceEventService;
import com.talnemex.pscore.EngineEventServicesStandIn.RomEventsService;
import com.talnemex.pscore.EngineEventServicesStandIn.VehicleConnectorService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.ConnectionStateSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.CriticalEventSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataV2SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataV3SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataV4SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataV5SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.EventDataV6SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.IndividualParamSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.NetworkDataSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.ParamsSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.ParamsV2SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.ParamsV3SubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.PerformanceEventSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.RomEventDataSubscriptionService;
import com.talnemex.pscore.VehicleDataProviderStandIn;
import com.talnemex.pscoreromsdk.RomEngineEventDataSubscription;
import com.talnemex.pscoreromsdk.RomEvents;
import com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData;
import com.talnemex.pscoresdk.data.Vehicle;
import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.data.engine.EngineParamsV2;
import com.talnemex.pscoresdk.data.engine.EngineParamsV3;
import com.talnemex.pscoresdk.data.engine.NetworkData;
import com.talnemex.pscoresdk.data.engine.performance.PerformanceEventData;
import com.talnemex.pscoresdk.data.tire.TireDataClient;
import com.talnemex.pscoresdk.data.tire.TireDataContentProviderContract;
import com.talnemex.pscoresdk.vehiclestatus.VehicleStatusClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Engine and vehicle data from PS Core's engine services, subscriptions and providers. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every listener appends here from whatever thread it is called on, hence the synchronized
     * list. Where deliveries must be told apart by position, a test waits for one push to land
     * before making the next.
     */
    private final List<Object> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Builds a V6 record with fixed identifiers and ignition on; only time, odometer and
     * wheels_in_motion vary, and the tests tell records apart by these. isExternalPowerConnected
     * is set to true, so an answer from an older service that leaves it null stands out.
     */
    static EngineEventDataV6 record(long time, double odometer, boolean moving) {
        EngineEventDataV6 record = new EngineEventDataV6();
        record.timestamp = time;
        record.esn = "ESN-1";
        record.powerunit_vin = "1FUJGLDR12LM00001";
        record.powerunit_id = "T-12";
        record.ignition = true;
        record.wheels_in_motion = moving;
        record.engine_parameters.odometer.parameterValue = odometer;
        record.isExternalPowerConnected = true;
        return record;
    }

    /**
     * Launches any BaseAidl client and blocks until it reports connected. The test fails if launch
     * returns false or 30 s pass.
     */
    static <T extends BaseAidl> T launched(T client) {
        assertTrue(client.launch());
        Await.until(client::isConnected);
        return client;
    }

    /**
     * Waits until at least count deliveries have arrived; more may still follow.
     */
    private void awaitSeen(int count) {
        Await.until(() -> seen.size() >= count);
    }

    @Test
    public void engineDataAnswersFromTheRecordsReadFromTheVehicle() {
        EngineDataServiceStandIn engine = new EngineDataServiceStandIn(8).register(app);
        // Two records: odometer 100 at time 1000 with the wheels still, and odometer 101.5 at time
        // 2000 with the wheels moving.
        engine.read(record(1000, 100, false)).read(record(2000, 101.5, true));
        // getNetworkInfo parses this JSON into NetworkData; the carrier asserted below comes from
        // cell.carrier.
        engine.networkJson = "{\"cell\":{\"carrier\":\"Acme\",\"rssi\":-70,\"hasService\":true}}";
        EngineData data = launched(new EngineData(app));

        assertEquals("1FUJGLDR12LM00001", Await.call(data::getVehicleInfo).data.powerunitVin);
        EngineEventDataV6 latest = Await.<EngineEventDataV6>call(data::getEngineEventDataV6).data;
        // The latest record is the one at time 2000, hence odometer 101.5.
        assertEquals(101.5, latest.engine_parameters.odometer.parameterValue, 0);
        assertTrue(latest.isExternalPowerConnected);
        // Asked for time 1500, the service returns the record at 1000, the last one not later than
        // 1500, and not the one after it at 2000.
        assertEquals(1000, Await.<EngineEventDataV6>call(cb -> data.getEngineEventDataByTimeV6(1500, cb)).data.timestamp);
        // From 1500 onward, only the record at 2000 qualifies, so the list has one entry.
        List<EngineEventDataV6> since = Await.<List<EngineEventDataV6>>call(cb -> data.getEngineEventDataV6From(1500, cb)).data;
        assertEquals(1, since.size());
        assertEquals(2000, since.get(0).timestamp);
        assertTrue(Await.call(data::getIgnitionState).data);
        // The wheels-in-motion state follows the latest record, which was read with moving set to
        // true.
        assertTrue(Await.call(data::getWheelsInMotionState).data);
        assertEquals(ConnectionState.SUCCESS, Await.call(data::getEngineConnectionState).data);
        assertEquals("Acme", Await.<NetworkData>call(data::getNetworkInfo).data.getCell().getCarrier());
        data.destroy();
    }

    @Test
    public void eventDataNetworkAndRomSubscriptionsDeliverWhatTheServicePushes() {
        // Each event-data version has its own registered service, and each client below binds to
        // its own version, so one push per service reaches exactly one client.
        EventDataSubscriptionService v1 = new EventDataSubscriptionService().register(app);
        EventDataV2SubscriptionService v2 = new EventDataV2SubscriptionService().register(app);
        EventDataV3SubscriptionService v3 = new EventDataV3SubscriptionService().register(app);
        EventDataV4SubscriptionService v4 = new EventDataV4SubscriptionService().register(app);
        EventDataV5SubscriptionService v5 = new EventDataV5SubscriptionService().register(app);
        EventDataV6SubscriptionService v6 = new EventDataV6SubscriptionService().register(app);
        NetworkDataSubscriptionService network = new NetworkDataSubscriptionService().register(app);
        RomEventDataSubscriptionService rom = new RomEventDataSubscriptionService().register(app);
        EngineEventDataSubscription s1 = new EngineEventDataSubscription(app);
        s1.subscribe(seen::add);
        EngineEventDataV2Subscription s2 = new EngineEventDataV2Subscription(app);
        s2.subscribe(seen::add);
        EngineEventDataV3Subscription s3 = new EngineEventDataV3Subscription(app);
        s3.subscribe(seen::add);
        EngineEventDataV4Subscription s4 = new EngineEventDataV4Subscription(app);
        s4.subscribe(seen::add);
        EngineEventDataV5Subscription s5 = new EngineEventDataV5Subscription(app);
        s5.subscribe(seen::add);
        EngineEventDataV6Subscription s6 = new EngineEventDataV6Subscription(app);
        s6.subscribe(seen::add);
        NetworkDataSubscription sn = new NetworkDataSubscription(app);
        sn.subscribe(seen::add);
        RomEngineEventDataSubscription sr = new RomEngineEventDataSubscription(app);
        sr.subscribe(seen::add);
        // subscribed launches each client and waits for isSubscribedToRemote, so no push below can
        // run before a listener is registered.
        List<BaseAidlSubscription<?>> subscriptions = List.of(s1, s2, s3, s4, s5, s6, sn, sr);
        subscriptions.forEach(EngineJobsTest::subscribed);

        EngineEventDataV6 record = record(1000, 100, true);
        // The same V6 record goes to all six versions, and the assertion further down requires
        // each client to deliver an object equal to it.
        v1.listeners.push(l -> l.onEngineEventDataChanged(record));
        v2.listeners.push(l -> l.onEngineEventDataChanged(record));
        v3.listeners.push(l -> l.onEngineEventDataChanged(record));
        v4.listeners.push(l -> l.onEngineEventDataChanged(record));
        v5.listeners.push(l -> l.onEngineEventDataChanged(record));
        v6.listeners.push(l -> l.onEngineEventDataChanged(record));
        // Waits for all six before the network push, so the network data lands at index 6 and the
        // ROM data at index 7.
        awaitSeen(6);
        network.listeners.push(l -> l.onNetworkInfoChanged("{\"cell\":{\"carrier\":\"Acme\"}}"));
        awaitSeen(7);
        RomEngineEventData romRecord = new RomEngineEventData();
        romRecord.esn = "ESN-1";
        rom.listeners.push(l -> l.onEngineEventDataChanged(romRecord));
        awaitSeen(8);
        assertEquals(Collections.nCopies(6, record), seen.subList(0, 6));
        assertEquals("Acme", ((NetworkData) seen.get(6)).getCell().getCarrier());
        // assertSame: the ROM subscription hands over the very object that was pushed, not an
        // equal copy.
        assertSame(romRecord, seen.get(7));
        subscriptions.forEach(BaseAidlSubscription::destroy);
    }

    /**
     * Launches a subscription and waits up to 30 s until it is registered with the remote service.
     */
    static void subscribed(BaseAidlSubscription<?> subscription) {
        assertTrue(subscription.launch());
        Await.until(subscription::isSubscribedToRemote);
    }

    @Test
    public void paramsV1ToV3AndIndividualParamsReachTheirListeners() {
        ParamsSubscriptionService p1 = new ParamsSubscriptionService().register(app);
        ParamsV2SubscriptionService p2 = new ParamsV2SubscriptionService().register(app);
        ParamsV3SubscriptionService p3 = new ParamsV3SubscriptionService().register(app);
        IndividualParamSubscriptionService individual = new IndividualParamSubscriptionService().register(app);
        EngineParamsDataSubscription s1 = new EngineParamsDataSubscription(app);
        s1.subscribe(seen::add);
        EngineParamsV2DataSubscription s2 = new EngineParamsV2DataSubscription(app);
        s2.subscribe(seen::add);
        EngineParamsV3DataSubscription s3 = new EngineParamsV3DataSubscription(app);
        s3.subscribe(seen::add);
        EngineIndividualParamSubscription si = new EngineIndividualParamSubscription(app);
        // The individual-param client takes one listener per parameter; only speed, ignition and
        // fuel are subscribed here.
        si.subscribeSpeedListener(speed -> seen.add("speed " + speed));
        si.subscribeIgnitionListener(on -> seen.add("ignition " + on));
        si.subscribeFuelLevelListener(level -> seen.add("fuel " + level));
        List<BaseAidlSubscription<?>> subscriptions = List.of(s1, s2, s3, si);
        subscriptions.forEach(EngineJobsTest::subscribed);

        EngineParamsV3 params = new EngineParamsV3();
        params.speed.parameterValue = 88;
        p1.listeners.push(l -> l.onEngineParamsChanged(params));
        p2.listeners.push(l -> l.onEngineParamsChanged(params));
        p3.listeners.push(l -> l.onEngineParamsChanged(params));
        awaitSeen(3);
        // Four changes are pushed, including RPM, which has no listener here; the three deliveries
        // after the params are speed, ignition and fuel, in push order.
        individual.listeners.push(l -> {
            l.onSpeedChanged(88);
            l.onIgnitionStateChanged(true);
            l.onFuelLevelChanged(0.5);
            l.onRPMChanged(1200);
        });
        awaitSeen(6);
        // All three params versions deliver something readable as EngineParamsV2, with the speed
        // of 88 preserved.
        for (Object delivered : seen.subList(0, 3)) assertEquals(88, ((EngineParamsV2) delivered).speed.parameterValue, 0);
        // Speed arrives as a double, so the string is "speed 88.0" rather than "speed 88".
        assertEquals(List.of("speed 88.0", "ignition true", "fuel 0.5"), seen.subList(3, 6));
        subscriptions.forEach(BaseAidlSubscription::destroy);
    }

    @Test
    public void criticalAndPerformanceEventsReachTheirSubscribers() {
        EngineDataServiceStandIn engine = new EngineDataServiceStandIn(8).register(app);
        // Two records 60000 ms apart, with the odometer rising from 100 to 101.5; the performance
        // event below is computed from them.
        engine.read(record(1000, 100, true)).read(record(61000, 101.5, true));
        CriticalEventSubscriptionService critical = new CriticalEventSubscriptionService().register(app);
        // CriticalEventsService is given the subscription service, and RomEventsService is given
        // CriticalEventsService. Both manual events posted below reach the single critical
        // subscriber as type "manual".
        CriticalEventsService criticalEvents = new CriticalEventsService(app, critical);
        new RomEventsService(app, criticalEvents);
        new PerformanceEventService(app, engine, new PerformanceEventSubscriptionService().register(app));
        CriticalEventSubscription criticalSubscription = new CriticalEventSubscription(app);
        criticalSubscription.subscribe(event -> seen.add(event.type));
        PerformanceEventSubscription performanceSubscription = new PerformanceEventSubscription(app);
        performanceSubscription.subscribe(seen::add);
        subscribed(criticalSubscription);
        subscribed(performanceSubscription);

        CriticalEvents events = launched(new CriticalEvents(app));
        assertEquals(1, (int) Await.<Integer>call(events::postManualCriticalEvent).data);
        awaitSeen(1);
        RomEvents romEvents = launched(new RomEvents(app));
        // RomEvents takes a Handler for its callback; the main-looper Handler works because Await
        // keeps idling the main looper.
        Await.<Void>call(cb -> romEvents.postManualCriticalEvent(new Handler(Looper.getMainLooper()), cb));
        awaitSeen(2);
        assertEquals(List.of("manual", "manual"), seen);
        PerformanceEvent performance = launched(new PerformanceEvent(app));
        assertEquals(Status.OK, Await.<Void>call(performance::requestPerformanceEvent).status);
        awaitSeen(3);
        PerformanceEventData trip = (PerformanceEventData) seen.get(2);
        // The distance is 101.5 − 100 = 1.5, and the drive time is (61000 − 1000) ms reported as
        // 60, so drive_time is in seconds.
        assertEquals(1.5, trip.payload.distance_drive, 1e-9);
        assertEquals(60, trip.payload.drive_time, 0);
        for (BaseAidl client : List.of(criticalSubscription, performanceSubscription, events, romEvents, performance)) client.destroy();
    }

    /**
     * Runs a suspend call to completion with runBlocking on the test thread. The lambda receives
     * the scope and the continuation and hands the continuation to the Kotlin suspend function.
     */
    static <T> T blocking(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super T>, Object> call) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void vehicleConnectorConnectsAndTheConnectionStateFollows() {
        ConnectionStateSubscriptionService states = new ConnectionStateSubscriptionService().register(app);
        // With 2 as this argument, getConnectedVehicle succeeds; the last test passes 1 and gets
        // OlderRemote instead.
        VehicleConnectorService service = new VehicleConnectorService(app, 2, states);
        EngineConnectionStateSubscription subscription = new EngineConnectionStateSubscription(app);
        subscription.subscribe(seen::add);
        subscribed(subscription);
        VehicleConnector connector = launched(new VehicleConnector(app));

        Vehicle truck = new Vehicle("00:11:22:33:44:55", "token", Vehicle.InterfaceCommunication.BLUETOOTH, "T-12");
        // Only the result type is checked, since the success value of connect is Unit.
        assertTrue(this.<IpcResult<kotlin.Unit>>blocking((scope, c) -> connector.connect(truck, c)) instanceof IpcResult.Success);
        assertEquals(new IpcResult.Success<>(truck), blocking((scope, c) -> connector.getConnectedVehicle(c)));
        assertEquals(new IpcResult.Success<>(ConnectionState.SUCCESS.getCode()), blocking((scope, c) -> connector.getSocketConnectionState(c)));
        blocking((scope, c) -> connector.disconnect(c));
        // After disconnect, the service no longer holds a connected vehicle.
        assertNull(service.connected);
        awaitSeen(2);
        // The state subscriber sees SUCCESS from connect and SOCKET_FAILURE from disconnect, in
        // that order.
        assertEquals(List.of(ConnectionState.SUCCESS, ConnectionState.SOCKET_FAILURE), seen);
        connector.destroy();
        subscription.destroy();
    }

    @Test
    public void vehicleStatusAndTireDataFollowTheProviders() {
        VehicleDataProviderStandIn status = VehicleDataProviderStandIn.registerVehicleStatus(app);
        VehicleDataProviderStandIn tires = VehicleDataProviderStandIn.registerTireData(app);
        Handler main = new Handler(Looper.getMainLooper());
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        VehicleStatusClient client = new VehicleStatusClient(app, main, value -> {
            seen.add(value);
            return kotlin.Unit.INSTANCE;
        });
        client.registerObserver();
        // registerObserver delivers the current status right away, DISCONNECTED before anything is
        // read, and only then does the read below arrive as a second value.
        awaitSeen(1);
        status.read("PARTIALLY_CONNECTED");
        awaitSeen(2);
        assertEquals(List.of(VehicleStatusClient.VehicleStatus.DISCONNECTED, VehicleStatusClient.VehicleStatus.PARTIALLY_CONNECTED), seen);
        client.destroy();

        TireDataClient tireData = new TireDataClient(app, main);
        tireData.addCallback(event -> {
            seen.add(event.getTpmsData().getType());
            return kotlin.Unit.INSTANCE;
        });
        // the client watches the provider from its own thread: what is read before it watches isn't news
        Await.until(() -> !shadowOf(app.getContentResolver())
                .getContentObservers(TireDataContentProviderContract.INSTANCE.createNotificationUri()).isEmpty());
        // One TPMS event, whose tpms_data.type is read back through getTpmsData().getType().
        tires.read("{\"event\":\"tpms\",\"tpms_data\":{\"entities\":{},\"type\":\"monitor\"}}");
        awaitSeen(3);
        assertEquals("monitor", seen.get(2));
        tireData.destroy();
    }

    @Test
    public void engineSubscriptionRoutesEachListenerToTheNewestService() {
        // Both the V1 and V6 event-data services are present, but the wait below counts only V6's
        // listeners, so the one event listener must land on the newest version.
        new EventDataSubscriptionService().register(app);
        EventDataV6SubscriptionService events = new EventDataV6SubscriptionService().register(app);
        ParamsV3SubscriptionService params = new ParamsV3SubscriptionService().register(app);
        CriticalEventSubscriptionService critical = new CriticalEventSubscriptionService().register(app);
        IndividualParamSubscriptionService individual = new IndividualParamSubscriptionService().register(app);
        ConnectionStateSubscriptionService states = new ConnectionStateSubscriptionService().register(app);
        EngineSubscription engine = new EngineSubscription(app);
        engine.addEngineEventDataV2Listener(seen::add);
        engine.addEngineParamsV3DataListener(seen::add);
        engine.addCriticalEventListener(seen::add);
        engine.addSpeedListener(seen::add);
        engine.addEngineConnectionStateListener(seen::add);
        engine.launch();
        // Five listener kinds were added, so launch has finished once the five services hold five
        // remote listeners between them.
        Await.until(() -> events.listeners.size() + params.listeners.size() + critical.listeners.size() + individual.listeners.size() + states.listeners.size() == 5);

        events.listeners.push(l -> l.onEngineEventDataChanged(record(1000, 100, true)));
        awaitSeen(1);
        params.listeners.push(l -> l.onEngineParamsChanged(new EngineParamsV3()));
        awaitSeen(2);
        critical.listeners.push(l -> l.onCriticalEventOccurred(new com.talnemex.pscoresdk.data.engine.event.CriticalEvent("critical_event", 1000, "hard_brake")));
        awaitSeen(3);
        individual.listeners.push(l -> l.onSpeedChanged(61));
        awaitSeen(4);
        states.listeners.push(l -> l.onConnectionStateChanged(ConnectionState.BAD_ENGINE_DATA.getCode()));
        awaitSeen(5);
        // A V2 listener fed by the V6 service gets an object whose class is exactly
        // EngineEventDataV2, with the timestamp 1000 carried over.
        assertSame(EngineEventDataV2.class, seen.get(0).getClass());
        assertEquals(1000, ((EngineEventDataV2) seen.get(0)).timestamp);
        assertSame(EngineParamsV3.class, seen.get(1).getClass());
        // The critical event's type, the speed 61 as the double 61.0, and the state code mapped
        // back to the BAD_ENGINE_DATA constant.
        assertEquals(List.of("hard_brake", 61.0, ConnectionState.BAD_ENGINE_DATA), List.of(((com.talnemex.pscoresdk.data.engine.event.CriticalEvent) seen.get(2)).type, seen.get(3), seen.get(4)));
        engine.destroy();
        // Unregistering completes asynchronously; the event and connection-state services dropping
        // to zero listeners shows destroy reached them.
        Await.until(() -> events.listeners.size() + states.listeners.size() == 0);
    }

    @Test
    public void olderServicesAreServedThroughConversionRemovedListenersGetNothingAndNewerCallsAreGated() {
        // Only a V3 event-data service and a V1 params service are registered, so the V6 and V3
        // listeners below have to be served by conversion.
        EventDataV3SubscriptionService events = new EventDataV3SubscriptionService().register(app);
        ParamsSubscriptionService params = new ParamsSubscriptionService().register(app);
        ConnectionStateSubscriptionService states = new ConnectionStateSubscriptionService().register(app);
        new CriticalEventSubscriptionService().register(app);
        new IndividualParamSubscriptionService().register(app);
        EngineSubscription engine = new EngineSubscription(app);
        // Kept in a variable so the same instance can be passed to removeEngineEventDataV6Listener
        // later.
        com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV6Listener removed = seen::add;
        engine.addEngineEventDataV6Listener(removed);
        engine.addEngineEventDataV6Listener(data -> seen.add("kept " + data.timestamp));
        engine.addEngineParamsV3DataListener(seen::add);
        engine.launch();
        // Three local listeners, yet a total of two remote ones; since the params service must
        // hold one, the two V6 listeners share a single registration on the V3 service.
        Await.until(() -> events.listeners.size() + params.listeners.size() == 2);
        events.listeners.push(l -> l.onEngineEventDataChanged(record(1000, 100, true)));
        params.listeners.push(l -> l.onEngineParamsChanged(new com.talnemex.pscoresdk.data.engine.EngineParams()));
        // Three deliveries: one for each V6 listener and one for the params listener.
        awaitSeen(3);
        assertTrue(seen.contains("kept 1000"));
        // The V3 service's record reaches the V6 listeners as an EngineEventDataV6, and the V1
        // params reach the V3 listener as an EngineParamsV3.
        assertTrue(seen.stream().anyMatch(o -> o.getClass() == EngineEventDataV6.class));
        assertTrue(seen.stream().anyMatch(o -> o.getClass() == EngineParamsV3.class));
        seen.clear();
        engine.removeEngineEventDataV6Listener(removed);
        events.listeners.push(l -> l.onEngineEventDataChanged(record(2000, 101, true)));
        awaitSeen(1);
        // After the removal, only the kept listener receives the next record.
        assertEquals(List.of("kept 2000"), seen);
        engine.destroy();

        // an engine data service of version 3 answers in the V2 form, without the newer fields
        new EngineDataServiceStandIn(3).register(app).read(record(1000, 100, true));
        EngineData data = launched(new EngineData(app));
        EngineEventDataV6 older = Await.<EngineEventDataV6>call(data::getEngineEventDataV6).data;
        assertEquals(1000, older.timestamp);
        // The older answer carries no value for this field, so it stays null after conversion.
        assertNull(older.isExternalPowerConnected);
        // Asked for exactly 1000, the service returns the record at 1000.
        assertEquals(1000, Await.<EngineEventDataV6>call(cb -> data.getEngineEventDataByTimeV6(1000, cb)).data.timestamp);
        data.destroy();
        new VehicleConnectorService(app, 1, states);
        VehicleConnector connector = launched(new VehicleConnector(app));
        // A version 1 connector service makes getConnectedVehicle fail with
        // StatusException.OlderRemote instead of returning a vehicle.
        assertEquals(new IpcResult.Failure<>(com.talnemex.ipc.core.StatusException.OlderRemote.INSTANCE), blocking((scope, c) -> connector.getConnectedVehicle(c)));
        connector.destroy();
    }
}
