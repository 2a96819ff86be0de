/*
 * Connects to a remote engine data service through the BaseAidl base class. Each public getter
 * drops a null callback and names a remote method by MethodSignature. Engine event data requests
 * go through private compat helpers: they read the remote API version, call the newest remote
 * method that version supports, widen the answer to EngineEventData, and let the public wrapper
 * convert it to the version the caller asked for. By-time requests also sit in a shared pending
 * list, so either the service's reply or a disconnect answers them, and never both.
 * ServiceStrategy tells the IPC layer how to bind the service, read its version, check
 * compatibility and report incompatibility.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServices;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.IpcResultKt;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.callback.IEngineEventDataCallback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV2Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV3Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV4Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV6Callback;
import com.talnemex.pscoresdk.data.engine.ConnectionState;
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.data.engine.EngineEventDataCompat;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.data.engine.NetworkData;
import com.talnemex.pscoresdk.data.engine.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Client for the remote engine data service: vehicle info, engine event data, ignition, wheels in motion,
 * engine connection and network state.
 */
public class EngineData extends BaseAidl {

    /**
     * The API identifier for this feature.
     */
    public static final Api API = PsCoreApiSet.ENGINE_DATA_API;

    /**
     * API version of this client, sent to the remote service in the compatibility check.
     */
    public static final int VERSION = 8;

    /**
     * Passed to the BaseAidl constructor together with API.
     */
    private static final String TAG = "EngineData";

    //********************************************
    //**************** BEGIN METHODS ****************
    //********************************************
    private static final MethodSignature GET_VEHICLE_INFO =
            new MethodSignature("getVehicleInfo");

    /**
     * Signatures without parameter classes are used only with invokeAsyncMethod and no arguments,
     * and the remote reply comes back through the PendingCallback.
     */
    private static final MethodSignature GET_ENGINE_EVENT_DATA =
            new MethodSignature("getEngineEventData");

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V2 =
            new MethodSignature("getEngineEventDataV2");

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V3 =
            new MethodSignature("getEngineEventDataV3");

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V4 =
            new MethodSignature("getEngineEventDataV4");

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V5 =
            new MethodSignature("getEngineEventDataV5");

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V6 =
            new MethodSignature("getEngineEventDataV6");

    /**
     * The parameter classes follow the order of the Object[] that getEngineEventDataByTimeCompat
     * hands to invokeMethod: a primitive long, boxed in the array, then the matching binder
     * callback stub.
     */
    private static final MethodSignature GET_ENGINE_EVENT_DATA_BY_TIME = new MethodSignature(
            "getEngineEventDataByTime", new Class[]{Long.TYPE, IEngineEventDataCallback.class});

    /**
     * Each by-time signature pairs one EngineEventData version with the callback interface whose
     * onDone receives that version.
     */
    private static final MethodSignature GET_ENGINE_EVENT_DATA_V2_BY_TIME = new MethodSignature(
            "getEngineEventDataV2ByTime", new Class[]{Long.TYPE, IEngineEventDataV2Callback.class});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V3_BY_TIME = new MethodSignature(
            "getEngineEventDataV3ByTime", new Class[]{Long.TYPE, IEngineEventDataV3Callback.class});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V4_BY_TIME = new MethodSignature(
            "getEngineEventDataV4ByTime", new Class[]{Long.TYPE, IEngineEventDataV4Callback.class});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V5_BY_TIME = new MethodSignature(
            "getEngineEventDataV5ByTime", new Class[]{Long.TYPE, IEngineEventDataV5Callback.class});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V6_BY_TIME = new MethodSignature(
            "getEngineEventDataV6ByTime", new Class[]{Long.TYPE, IEngineEventDataV6Callback.class});

    /**
     * These state getters take no arguments, and the reply goes straight to the caller's callback,
     * except the connection state, which is mapped first.
     */
    private static final MethodSignature GET_IGNITION_STATE =
            new MethodSignature("getIgnitionState");

    private static final MethodSignature GET_WHEELS_IN_MOTION_STATE =
            new MethodSignature("getWheelsInMotionState");

    private static final MethodSignature GET_ENGINE_CONNECTION_STATE =
            new MethodSignature("getEngineConnectionState");

    /**
     * The range queries exist only for V2 to V6, so getEngineEventDataFromCompat falls back to V2
     * when the service is older than version 4.
     */
    private static final MethodSignature GET_ENGINE_EVENT_DATA_V2_FROM =
            new MethodSignature("getEngineEventDataV2From", new Class[]{Long.TYPE});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V3_FROM =
            new MethodSignature("getEngineEventDataV3From", new Class[]{Long.TYPE});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V4_FROM =
            new MethodSignature("getEngineEventDataV4From", new Class[]{Long.TYPE});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V5_FROM =
            new MethodSignature("getEngineEventDataV5From", new Class[]{Long.TYPE});

    private static final MethodSignature GET_ENGINE_EVENT_DATA_V6_FROM =
            new MethodSignature("getEngineEventDataV6From", new Class[]{Long.TYPE});

    /**
     * The service answers this call with a JSON string, which getNetworkInfo parses into
     * NetworkData.
     */
    private static final MethodSignature GET_NETWORK_INFO =
            new MethodSignature("getNetworkInfo");


    //********************************************
    //**************** END METHODS ****************
    //********************************************

    private final ConnectionListener connectionListener = new ConnectionListener();
    /**
     * Engine event data callbacks still waiting for their data. If the service disconnects while one of these
     * exists, it receives a null result with {@link Status#NO_SERVICE_CONNECTION}.
     */
    private final List<PendingCallback<? extends EngineEventData>> engineEventDataPendingCallbacks =
            new ArrayList<>();


    /**
     * Constructor
     *
     * @param context The context used to reach the remote service.
     */
    public EngineData(Context context) {
        // API selects which remote service BaseAidl binds, and its strategy is the ServiceStrategy
        // declared at the end of this class.
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder<? extends IIpcApiServices> createEmptyBuilder() {
        // Builds the services builder from the context stored by the base class.
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    /**
     * Retrieves information about the vehicle.
     *
     * @param vehicleInfoCallback a callback that will be called once the vehicle info is received.
     */
    public void getVehicleInfo(final PendingCallback<VehicleInfo> vehicleInfoCallback) {
        // A null callback ends the request at once, with no remote call.
        if (vehicleInfoCallback == null) {
            return;
        }
        // The remote result and status reach the caller unchanged.
        invokeAsyncMethod(GET_VEHICLE_INFO, vehicleInfoCallback);
    }

    @Deprecated
    public void getEngineEventData(final PendingCallback<EngineEventDataV2> engineEventDataCallback) {
        // Despite the plain name, this deprecated getter answers with EngineEventDataV2, converted
        // from whatever version the connected service returns.
        if (engineEventDataCallback == null) {
            return;
        }
        // The status from the remote call is kept, and only the data is converted by
        // getInstanceV2.
        getEngineEventDataCompat((Result<EngineEventData> result) ->
                engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV2(result.data), result.status)));
    }

    @Deprecated
    public void getEngineEventDataV3(final PendingCallback<EngineEventDataV3> engineEventDataCallback) {
        // Same flow as getEngineEventData, but the data is converted with getInstanceV3.
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataCompat((Result<EngineEventData> result) ->
                engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV3(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV4.
     */
    public void getEngineEventDataV4(final PendingCallback<EngineEventDataV4> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataCompat((Result<EngineEventData> result) ->
                engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV4(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV5.
     */
    public void getEngineEventDataV5(final PendingCallback<EngineEventDataV5> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataCompat((Result<EngineEventData> result) ->
                engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV5(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV6.
     */
    public void getEngineEventDataV6(final PendingCallback<EngineEventDataV6> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataCompat((Result<EngineEventData> result) ->
                engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV6(result.data), result.status)));
    }

    // Picks the newest remote method the connected service supports.
    private void getEngineEventDataCompat(final PendingCallback<EngineEventData> engineEventDataCallback) {
        // dataOrZero turns a missing version into 0, which falls through to the oldest method.
        // Version mapping: 8 and up call V6, 7 calls V5, 6 calls V4, 4 and 5 call V3, 3 calls V2,
        // and anything below 3 calls the base method. For example, version 5 fails the checks for
        // 8, 7 and 6, passes the check for 4, and so uses V3.
        final int version = IpcResultKt.dataOrZero(getRemoteServiceAPIVersion());
        if (version >= 8) {
            // The lambda builds a new Result because a PendingCallback<EngineEventData> cannot
            // take a Result<EngineEventDataV6> directly. Copying data and status widens the type
            // without changing either.
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V6, (Result<EngineEventDataV6> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        } else if (version >= 7) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V5, (Result<EngineEventDataV5> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        } else if (version >= 6) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V4, (Result<EngineEventDataV4> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        } else if (version >= 4) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V3, (Result<EngineEventDataV3> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        } else if (version >= 3) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V2, (Result<EngineEventDataV2> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        } else {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA, (Result<EngineEventData> result) ->
                    engineEventDataCallback.onDataReceived(new Result<>(result.data, result.status)));
        }
    }

    /**
     * Pulls the engine event data from the vehicle at a specific time.
     *
     * @param time                    The time at which the user wants specific engine data.
     * @param engineEventDataCallback The callback that will be called once the data is received.
     */
    @Deprecated
    public void getEngineEventDataByTime(long time, final PendingCallback<EngineEventDataV2> engineEventDataCallback) {
        // Deprecated by-time getter that answers with V2 data, converted from the version the
        // service supplies.
        if (engineEventDataCallback == null) {
            return;
        }
        // The converted result keeps the status set by the compat helper: OK when the service
        // replies, NO_SERVICE_CONNECTION when a disconnect answers first.
        getEngineEventDataByTimeCompat(time,
                result -> engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV2(result.data), result.status)));
    }

    @Deprecated
    public void getEngineEventDataByTimeV3(long time, final PendingCallback<EngineEventDataV3> engineEventDataCallback) {
        // Same as getEngineEventDataByTime, but converted with getInstanceV3.
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataByTimeCompat(time,
                result -> engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV3(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV4.
     */
    public void getEngineEventDataByTimeV4(long time, final PendingCallback<EngineEventDataV4> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataByTimeCompat(time,
                result -> engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV4(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV5.
     */
    public void getEngineEventDataByTimeV5(long time, final PendingCallback<EngineEventDataV5> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataByTimeCompat(time,
                result -> engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV5(result.data), result.status)));
    }

    /**
     * Same flow, converted with getInstanceV6.
     */
    public void getEngineEventDataByTimeV6(long time, final PendingCallback<EngineEventDataV6> engineEventDataCallback) {
        if (engineEventDataCallback == null) {
            return;
        }
        getEngineEventDataByTimeCompat(time,
                result -> engineEventDataCallback.onDataReceived(new Result<>(EngineEventDataCompat.getInstanceV6(result.data), result.status)));
    }

    /**
     * Unlike the other compat helpers, this one receives its answer through a binder callback
     * stub, not through invokeAsyncMethod, so it tracks the callback itself in
     * engineEventDataPendingCallbacks.
     */
    private void getEngineEventDataByTimeCompat(long time, final PendingCallback<EngineEventData> engineEventDataCallback) {
        // The callback is registered before the remote call. If it were added afterwards, an
        // onDone arriving first would find nothing to remove and the data would be dropped, and a
        // disconnect in between would leave the caller unanswered.
        synchronized (engineEventDataPendingCallbacks) {
            engineEventDataPendingCallbacks.add(engineEventDataCallback);
        }
        // Same version mapping as getEngineEventDataCompat: 8+ V6, 7 V5, 6 V4, 4-5 V3, 3 V2,
        // otherwise the base method.
        final int version = IpcResultKt.dataOrZero(getRemoteServiceAPIVersion());
        if (version >= 8) {
            // The remote service calls onDone on this stub with the data, and the stub passes it
            // on to the shared handler as EngineEventData.
            invokeMethod(GET_ENGINE_EVENT_DATA_V6_BY_TIME, new Object[]{time, new IEngineEventDataV6Callback.Stub() {
                @Override
                public void onDone(EngineEventDataV6 data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        } else if (version >= 7) {
            // Same pattern with the V5 callback interface.
            invokeMethod(GET_ENGINE_EVENT_DATA_V5_BY_TIME, new Object[]{time, new IEngineEventDataV5Callback.Stub() {
                @Override
                public void onDone(EngineEventDataV5 data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        } else if (version >= 6) {
            // Same pattern with the V4 callback interface.
            invokeMethod(GET_ENGINE_EVENT_DATA_V4_BY_TIME, new Object[]{time, new IEngineEventDataV4Callback.Stub() {
                @Override
                public void onDone(EngineEventDataV4 data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        } else if (version >= 4) {
            // Same pattern with the V3 callback interface.
            invokeMethod(GET_ENGINE_EVENT_DATA_V3_BY_TIME, new Object[]{time, new IEngineEventDataV3Callback.Stub() {
                @Override
                public void onDone(EngineEventDataV3 data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        } else if (version >= 3) {
            // Same pattern with the V2 callback interface.
            invokeMethod(GET_ENGINE_EVENT_DATA_V2_BY_TIME, new Object[]{time, new IEngineEventDataV2Callback.Stub() {
                @Override
                public void onDone(EngineEventDataV2 data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        } else {
            // Oldest services get the base signature and callback.
            invokeMethod(GET_ENGINE_EVENT_DATA_BY_TIME, new Object[]{time, new IEngineEventDataCallback.Stub() {
                @Override
                public void onDone(EngineEventData data) {
                    handleEngineEventDataCallbackCompat(data, engineEventDataCallback);
                }
            }});
        }
    }

    // Delivers the data only if the callback has not already been answered by a disconnect.
    private void handleEngineEventDataCallbackCompat(EngineEventData data, final PendingCallback<EngineEventData> engineEventDataCallback) {
        // Removing under the same lock that onDisconnected uses to clear the list decides who
        // answers. Only the path that finds the callback still present delivers, so a late onDone
        // after a disconnect, or a repeated onDone, is ignored.
        synchronized (engineEventDataPendingCallbacks) {
            // remove drops one occurrence, so the same callback registered by two requests is
            // answered once per request.
            if (!engineEventDataPendingCallbacks.remove(engineEventDataCallback)) {
                return;
            }
        }
        // Status is always OK on this path, even if the service passed null data. The call is made
        // outside the lock, so caller code never runs while the list is locked.
        engineEventDataCallback.onDataReceived(new Result<>(data, Status.OK));
    }

    /**
     * Retrieves the current vehicle ignition state.
     *
     * @param ignitionStateCallback The callback that will be called with the vehicle's ignition state.
     */
    public void getIgnitionState(final PendingCallback<Boolean> ignitionStateCallback) {
        // Null callbacks are ignored, as in the other getters.
        if (ignitionStateCallback == null) {
            return;
        }
        // The Boolean result and status are forwarded unchanged.
        invokeAsyncMethod(GET_IGNITION_STATE, ignitionStateCallback);
    }

    /**
     * Retrieves the wheels in motion state.
     *
     * @param wheelsInMotionStateCallback The callback that will be called with whether the wheels are in motion.
     */
    public void getWheelsInMotionState(final PendingCallback<Boolean> wheelsInMotionStateCallback) {
        // Null callbacks are ignored.
        if (wheelsInMotionStateCallback == null) {
            return;
        }
        // The Boolean result and status are forwarded unchanged.
        invokeAsyncMethod(GET_WHEELS_IN_MOTION_STATE, wheelsInMotionStateCallback);
    }

    /**
     * Retrieves the current engine connection state. Falls back to {@link ConnectionState#UNKNOWN_FAILURE} when the
     * call fails or no state code is returned.
     *
     * @param engineConnectionStateCallback The callback that will be called with the connection state.
     */
    public void getEngineConnectionState(final PendingCallback<ConnectionState> engineConnectionStateCallback) {
        // Null callbacks are ignored.
        if (engineConnectionStateCallback == null) {
            return;
        }
        // The service replies with an integer code, which is mapped to a ConnectionState before
        // the caller sees it.
        invokeAsyncMethod(GET_ENGINE_CONNECTION_STATE, result -> {
            if (result.status == Status.OK) {
                // A null code is replaced by UNKNOWN_FAILURE's own code before fromCode, so an OK
                // reply with no data maps to UNKNOWN_FAILURE and keeps status OK.
                ConnectionState conState = ConnectionState.fromCode(result.data != null ? (Integer) result.data : ConnectionState.UNKNOWN_FAILURE.getCode());
                engineConnectionStateCallback.onDataReceived(new Result<>(conState, result.status));
            } else {
                // On a non-OK status, the caller still gets a non-null state, UNKNOWN_FAILURE,
                // along with the original failure status.
                engineConnectionStateCallback.onDataReceived(new Result<>(ConnectionState.UNKNOWN_FAILURE, result.status));
            }
        });
    }

    /**
     * Retrieves the engine event data recorded since a given time.
     *
     * @param fromTime                     the time that the engine data will be searched from
     * @param engineEventDataListCallback  The callback that will be called with the engine event data.
     */
    public void getEngineEventDataV2From(long fromTime, final PendingCallback<List<EngineEventDataV2>> engineEventDataListCallback) {
        // The list arrives widened to EngineEventData and is converted element-wise by getListV2.
        // The status passes through.
        if (engineEventDataListCallback == null) {
            return;
        }
        getEngineEventDataFromCompat(fromTime, (Result<List<EngineEventData>> result) ->
                engineEventDataListCallback.onDataReceived(
                        new Result<>(EngineEventDataCompat.getListV2(result.data), result.status)));
    }

    /**
     * Same flow, converted with getListV3.
     */
    public void getEngineEventDataV3From(long fromTime, final PendingCallback<List<EngineEventDataV3>> engineEventDataListCallback) {
        if (engineEventDataListCallback == null) {
            return;
        }
        getEngineEventDataFromCompat(fromTime, (Result<List<EngineEventData>> result) ->
                engineEventDataListCallback.onDataReceived(
                        new Result<>(EngineEventDataCompat.getListV3(result.data), result.status)));
    }

    /**
     * Same flow, converted with getListV4.
     */
    public void getEngineEventDataV4From(long fromTime, final PendingCallback<List<EngineEventDataV4>> engineEventDataListCallback) {
        if (engineEventDataListCallback == null) {
            return;
        }
        getEngineEventDataFromCompat(fromTime, (Result<List<EngineEventData>> result) ->
                engineEventDataListCallback.onDataReceived(
                        new Result<>(EngineEventDataCompat.getListV4(result.data), result.status)));
    }

    /**
     * Same flow, converted with getListV5.
     */
    public void getEngineEventDataV5From(long fromTime, final PendingCallback<List<EngineEventDataV5>> engineEventDataListCallback) {
        if (engineEventDataListCallback == null) {
            return;
        }
        getEngineEventDataFromCompat(fromTime, (Result<List<EngineEventData>> result) ->
                engineEventDataListCallback.onDataReceived(
                        new Result<>(EngineEventDataCompat.getListV5(result.data), result.status)));
    }

    /**
     * Same flow, converted with getListV6.
     */
    public void getEngineEventDataV6From(long fromTime, final PendingCallback<List<EngineEventDataV6>> engineEventDataListCallback) {
        if (engineEventDataListCallback == null) {
            return;
        }
        getEngineEventDataFromCompat(fromTime, (Result<List<EngineEventData>> result) ->
                engineEventDataListCallback.onDataReceived(
                        new Result<>(EngineEventDataCompat.getListV6(result.data), result.status)));
    }

    /**
     * Range requests are not added to engineEventDataPendingCallbacks, so onDisconnected does not
     * answer them. Version mapping: 8+ V6, 7 V5, 6 V4, otherwise V3 for 4 and 5, and V2 below 4,
     * including an unknown version read as 0.
     */
    private void getEngineEventDataFromCompat(long fromTime, final PendingCallback<List<EngineEventData>> engineEventDataListCallback) {
        final int version = IpcResultKt.dataOrZero(getRemoteServiceAPIVersion());
        if (version >= 8) {
            // getBaseVersionList widens each typed list to List<EngineEventData> so the single
            // callback type can receive it. fromTime is boxed into the argument array to match the
            // Long.TYPE parameter.
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V6_FROM, new Object[]{fromTime}, (Result<List<EngineEventDataV6>> result) ->
                    engineEventDataListCallback.onDataReceived(
                            new Result<>(EngineEventDataCompat.getBaseVersionList(result.data), result.status)));
        } else if (version >= 7) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V5_FROM, new Object[]{fromTime}, (Result<List<EngineEventDataV5>> result) ->
                    engineEventDataListCallback.onDataReceived(
                            new Result<>(EngineEventDataCompat.getBaseVersionList(result.data), result.status)));
        } else if (version >= 6) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V4_FROM, new Object[]{fromTime}, (Result<List<EngineEventDataV4>> result) ->
                    engineEventDataListCallback.onDataReceived(
                            new Result<>(EngineEventDataCompat.getBaseVersionList(result.data), result.status)));
        } else if (version >= 4) {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V3_FROM, new Object[]{fromTime}, (Result<List<EngineEventDataV3>> result) ->
                    engineEventDataListCallback.onDataReceived(
                            new Result<>(EngineEventDataCompat.getBaseVersionList(result.data), result.status)));
        } else {
            invokeAsyncMethod(GET_ENGINE_EVENT_DATA_V2_FROM, new Object[]{fromTime}, (Result<List<EngineEventDataV2>> result) ->
                    engineEventDataListCallback.onDataReceived(
                            new Result<>(EngineEventDataCompat.getBaseVersionList(result.data), result.status)));
        }
    }

    /**
     * Retrieves network information, delivered by the service as JSON.
     *
     * @param networkInfoCallback The callback that will be called with the parsed network info.
     */
    public void getNetworkInfo(final PendingCallback<NetworkData> networkInfoCallback) {
        // The reply is a JSON string, cast and parsed with Gson into NetworkData. A null string
        // makes Gson return null, so the caller then gets null data with the original status.
        invokeAsyncMethod(GET_NETWORK_INFO, result -> {
            final Gson gson = new Gson();
            final NetworkData networkData = gson.fromJson((String) result.data, NetworkData.class);
            networkInfoCallback.onDataReceived(new Result<>(networkData, result.status));
        });

    }

    @Override
    protected IConnectionListener getConnectionListener() {
        // Always returns the single listener created with this object, so every disconnect goes
        // through the same pending list.
        return connectionListener;
    }

    /**
     * Reacts only to disconnects, where it answers by-time requests that are still waiting.
     * Connect and reconnect need no action here.
     */
    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {
            //default do nothing
        }

        @Override
        public void onDisconnected(Api api) {
            // Disconnect events for other APIs are ignored, so only this client's own service
            // clears the pending list.
            if (!getApi().equals(api)) {
                return;
            }
            final List<PendingCallback<? extends EngineEventData>> temp;
            // The list is copied and cleared in one locked step. Any later onDone then fails its
            // remove and stays silent, and the callbacks run outside the lock.
            synchronized (engineEventDataPendingCallbacks) {
                temp = new ArrayList<>(engineEventDataPendingCallbacks);
                engineEventDataPendingCallbacks.clear();
            }
            for (PendingCallback<? extends EngineEventData> callback : temp) {
                // Each waiting caller gets null data with NO_SERVICE_CONNECTION, which public
                // wrappers pass through their converters.
                callback.onDataReceived(new Result<>(null, Status.NO_SERVICE_CONNECTION));
            }
        }

        @Override
        public void onReconnect() {
            //default do nothing
        }
    }

    /**
     * Tells the IPC layer which explicit service to bind, how to wrap its binder, and how to check
     * its version and compatibility.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            // The service is addressed by package and class name, so the intent reaches exactly
            // that component.
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.enginedata.remote.EngineDataService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            // Wraps the raw binder in the IEngineData interface that the other strategy methods
            // cast to.
            return IEngineData.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object processedRemoteService) throws RemoteException {
            int result;
            try {
                // RemoteException is rethrown to the caller. Any other exception is logged and
                // reported as version 0.
                result = ((IEngineData) processedRemoteService).getServiceApiVersion();
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                result = 0;
                Timber.d(e,"Service Api Version %s", e.getMessage());
            }
            return result;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(final Context context, Object processedRemoteService) throws RemoteException {
            // OLDER_REMOTE_SERVICE is the answer whenever a non-remote exception prevents the
            // check.
            ServicesCompatibilityState result = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // This calls getServiceApiVersion again. A service that reports version 2 is asked
                // about compatibility with version 2. Any other version, including 0 after a
                // failed read, is asked with this client's VERSION of 8. The returned id is mapped
                // by fromId.
                result = ServicesCompatibilityState.fromId((getServiceApiVersion(context, processedRemoteService) == 2) ?
                        ((IEngineData) processedRemoteService).checkServiceCompatibility(2) :
                        ((IEngineData) processedRemoteService).checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                // As in getServiceApiVersion, remote failures propagate and other failures are
                // only logged.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Timber.d(e,"Service Compatibility: %s", e.getMessage());
            }
            return result;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // Publishes a local broadcast marking this API incompatible, with the state returned
            // by the check.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, state);
        }
    }
}
