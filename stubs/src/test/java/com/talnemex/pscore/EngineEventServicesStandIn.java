/*
 * Stand-ins for PS Core's engine event services on the device: critical events
 * (com.talnemex.pscore/.service.criticalevent.remote.CriticalEventsService, binder ICriticalEvents) and the ROM's
 * (.service.enginedata.remote.rom.RomEventsService, IRomEvents), which record a critical event the driver
 * raises and tell the critical event subscribers; performance events
 * (.service.performance.remote.PerformanceEventService, IPerformanceEvent), which sum up the trip from the
 * engine records and send it to the performance event subscribers; and the vehicle connector
 * (.model.enginedata.connection.application.VehicleConnectorService, IVehicleConnector), which connects to a
 * vehicle's telematics unit and tells the connection state subscribers.
 */
package com.talnemex.pscore;

import android.app.Application;

import com.google.gson.Gson;
import com.talnemex.pscoreromsdk.IRomEvents;
import com.talnemex.pscoresdk.Constants;
import com.talnemex.pscoresdk.ICriticalEvents;
import com.talnemex.pscoresdk.IPerformanceEvent;
import com.talnemex.pscoresdk.IVehicleConnector;
import com.talnemex.pscoresdk.data.Vehicle;
import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.data.engine.event.CriticalEvent;

import com.talnemex.pscore.EngineSubscriptionServiceStandIns.ConnectionStateSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.CriticalEventSubscriptionService;
import com.talnemex.pscore.EngineSubscriptionServiceStandIns.PerformanceEventSubscriptionService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EngineEventServicesStandIn {
    static final String ROM_EVENTS = PsCoreStandIn.PACKAGE + ".service.enginedata.remote.rom.RomEventsService";
    static final String VEHICLE_CONNECTOR = PsCoreStandIn.PACKAGE + ".model.enginedata.connection.application.VehicleConnectorService";

    private EngineEventServicesStandIn() {
    }

    /** The critical events raised on this device, told to the subscribers of {@code subscription}. */
    public static class CriticalEventsService extends ICriticalEvents.Stub {
        public final List<CriticalEvent> raised = new CopyOnWriteArrayList<>();
        private final CriticalEventSubscriptionService subscription;

        public CriticalEventsService(Application app, CriticalEventSubscriptionService subscription) {
            this.subscription = subscription;
            PsCoreStandIn.bind(app, Constants.CE_SVC_CLASS_NAME, this);
        }

        int raise(String type) {
            CriticalEvent event = new CriticalEvent("critical_event", System.currentTimeMillis(), type);
            raised.add(event);
            subscription.listeners.push(listener -> listener.onCriticalEventOccurred(event));
            return raised.size();
        }

        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        /** Answers the event's number on this device. */
        @Override public int postManualCriticalEvent() { return raise("manual"); }
    }

    public static class RomEventsService extends IRomEvents.Stub {
        private final CriticalEventsService events;

        public RomEventsService(Application app, CriticalEventsService events) {
            this.events = events;
            PsCoreStandIn.bind(app, ROM_EVENTS, this);
        }

        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public void postManualCriticalEvent() { events.raise("manual"); }
    }

    /** Sums up the trip so far (distance and driving time from the first to the last engine record). */
    public static class PerformanceEventService extends IPerformanceEvent.Stub {
        private final EngineDataServiceStandIn engine;
        private final PerformanceEventSubscriptionService subscription;

        public PerformanceEventService(Application app, EngineDataServiceStandIn engine, PerformanceEventSubscriptionService subscription) {
            this.engine = engine;
            this.subscription = subscription;
            PsCoreStandIn.bind(app, Constants.PE_SVC_CLASS_NAME, this);
        }

        @Override public int getServiceApiVersion() { return 1; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }

        @Override
        public void requestPerformanceEvent() {
            List<EngineEventDataV6> records = engine.records;
            EngineEventDataV6 first = records.get(0), last = records.get(records.size() - 1);
            String json = new Gson().toJson(Map.of("event", "performance", "timestamp", last.timestamp, "type", "requested",
                    "payload", Map.of("distance_drive", last.engine_parameters.odometer.parameterValue - first.engine_parameters.odometer.parameterValue,
                            "drive_time", (last.timestamp - first.timestamp) / 1000.0)));
            subscription.listeners.push(listener -> listener.onPerformanceEventReceived(json));
        }
    }

    public static class VehicleConnectorService extends IVehicleConnector.Stub {
        private final int apiVersion;
        private final ConnectionStateSubscriptionService subscription;
        public volatile Vehicle connected;
        private volatile ConnectionState state = ConnectionState.SOCKET_FAILURE;

        public VehicleConnectorService(Application app, int apiVersion, ConnectionStateSubscriptionService subscription) {
            this.apiVersion = apiVersion;
            this.subscription = subscription;
            PsCoreStandIn.bind(app, VEHICLE_CONNECTOR, this);
        }

        private void changeTo(Vehicle vehicle, ConnectionState next) {
            connected = vehicle;
            state = next;
            subscription.listeners.push(listener -> listener.onConnectionStateChanged(next.getCode()));
        }

        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        /** A vehicle without a Bluetooth address can't be reached. */
        @Override public void connect(Vehicle vehicle) { changeTo(vehicle.getBluetoothMacAddress() == null ? null : vehicle, vehicle.getBluetoothMacAddress() == null ? ConnectionState.SOCKET_FAILURE : ConnectionState.SUCCESS); }
        @Override public void disconnect() { changeTo(null, ConnectionState.SOCKET_FAILURE); }
        /** Connecting here is done at once: there is never an operation left to cancel. */
        @Override public void cancelActiveOperation() { }
        @Override public int getSocketConnectionState() { return state.getCode(); }
        @Override public Vehicle getConnectedVehicle() { return connected; }
    }
}
