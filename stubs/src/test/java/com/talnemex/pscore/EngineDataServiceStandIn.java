/*
 * Stand-in for PS Core's engine data service on the device
 * (com.talnemex.pscore/.service.enginedata.remote.EngineDataService, binder IEngineData): keeps the vehicle's
 * identity and the engine event records it has read from the vehicle bus, and answers the latest record, the
 * records since a time, the record at a time (each method in the form of its version), ignition, wheels in
 * motion, bus connection and network state.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.os.RemoteException;

import com.talnemex.pscoresdk.Constants;
import com.talnemex.pscoresdk.IEngineData;
import com.talnemex.pscoresdk.callback.IEngineEventDataCallback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV2Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV3Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV4Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV6Callback;
import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.data.engine.VehicleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class EngineDataServiceStandIn extends IEngineData.Stub {
    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    public final VehicleInfo vehicle = new VehicleInfo();
    /** Records in the order they were read; each newer one carries every field of the V6 record. */
    public final List<EngineEventDataV6> records = new CopyOnWriteArrayList<>();
    public volatile ConnectionState busState = ConnectionState.NO_ENGINE_DATA;
    /** The network state as PS Core reports it (JSON of cell and wifi). */
    public volatile String networkJson;

    public EngineDataServiceStandIn(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public EngineDataServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, Constants.ED_SVC_CLASS_NAME, this);
    }

    /** A record read from the vehicle bus. */
    public EngineDataServiceStandIn read(EngineEventDataV6 record) {
        records.add(record);
        busState = ConnectionState.SUCCESS;
        vehicle.esn = record.esn;
        vehicle.powerunitVin = record.powerunit_vin;
        vehicle.powerUnitId = record.powerunit_id;
        return this;
    }

    private EngineEventDataV6 latest() {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /** The last record read at or before {@code time}. */
    private EngineEventDataV6 at(long time) {
        EngineEventDataV6 found = null;
        for (EngineEventDataV6 record : records) if (record.timestamp <= time) found = record;
        return found;
    }

    private <T> List<T> from(long time, Function<EngineEventDataV6, T> form) {
        List<T> list = new ArrayList<>();
        for (EngineEventDataV6 record : records) if (record.timestamp >= time) list.add(form.apply(record));
        return list;
    }

    /** The record in the form an older method answers (what a parcel of that type carries). */
    private static <T> T as(EngineEventDataV6 record, Function<EngineEventDataV6, T> form) {
        return record == null ? null : form.apply(record);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int version) { return PsCoreStandIn.compatibility(minClientVersion, version); }
    @Override public VehicleInfo getVehicleInfo() { return records.isEmpty() ? null : vehicle; }
    @Override public boolean getIgnitionState() { return latest() != null && latest().ignition; }
    @Override public boolean getWheelsInMotionState() { return latest() != null && latest().wheels_in_motion; }
    @Override public int getEngineConnectionState() { return busState.getCode(); }
    @Override public String getNetworkInfo() { return networkJson; }
    @Override public EngineEventData getEngineEventData() { return as(latest(), EngineEventData::new); }
    @Override public EngineEventDataV2 getEngineEventDataV2() { return as(latest(), EngineEventDataV2::new); }
    @Override public EngineEventDataV3 getEngineEventDataV3() { return as(latest(), EngineEventDataV3::new); }
    @Override public EngineEventDataV4 getEngineEventDataV4() { return as(latest(), EngineEventDataV4::new); }
    @Override public EngineEventDataV5 getEngineEventDataV5() { return as(latest(), EngineEventDataV5::new); }
    @Override public EngineEventDataV6 getEngineEventDataV6() { return latest(); }
    @Override public List<EngineEventDataV2> getEngineEventDataV2From(long time) { return from(time, EngineEventDataV2::new); }
    @Override public List<EngineEventDataV3> getEngineEventDataV3From(long time) { return from(time, EngineEventDataV3::new); }
    @Override public List<EngineEventDataV4> getEngineEventDataV4From(long time) { return from(time, EngineEventDataV4::new); }
    @Override public List<EngineEventDataV5> getEngineEventDataV5From(long time) { return from(time, EngineEventDataV5::new); }
    @Override public List<EngineEventDataV6> getEngineEventDataV6From(long time) { return from(time, record -> record); }
    @Override public void getEngineEventDataByTime(long time, IEngineEventDataCallback callback) throws RemoteException { callback.onDone(as(at(time), EngineEventData::new)); }
    @Override public void getEngineEventDataV2ByTime(long time, IEngineEventDataV2Callback callback) throws RemoteException { callback.onDone(as(at(time), EngineEventDataV2::new)); }
    @Override public void getEngineEventDataV3ByTime(long time, IEngineEventDataV3Callback callback) throws RemoteException { callback.onDone(as(at(time), EngineEventDataV3::new)); }
    @Override public void getEngineEventDataV4ByTime(long time, IEngineEventDataV4Callback callback) throws RemoteException { callback.onDone(as(at(time), EngineEventDataV4::new)); }
    @Override public void getEngineEventDataV5ByTime(long time, IEngineEventDataV5Callback callback) throws RemoteException { callback.onDone(as(at(time), EngineEventDataV5::new)); }
    @Override public void getEngineEventDataV6ByTime(long time, IEngineEventDataV6Callback callback) throws RemoteException { callback.onDone(at(time)); }
}
