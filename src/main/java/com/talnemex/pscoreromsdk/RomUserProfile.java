/*
 * Client-side wrapper around a remote user-profile service, reached over Android IPC. Each call
 * names a remote method by a MethodSignature plus its arguments and hands the work to the
 * asynchronous invoke machinery, with the result delivered through a PendingCallback. The instance
 * methods use the connection inherited from BaseAidl. Parallel static methods take an explicit
 * IPsCoreRomIpcApiServices, which must be a PsCoreRomIpcApiServicesImpl for the casts to work.
 * Some calls first check the remote service's API version and report an incompatibility status
 * instead of calling. ServiceStrategy describes how to bind to the service, query its version and
 * check compatibility.
 */
package com.talnemex.pscoreromsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServices;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreRomIpcApiServices;
import com.talnemex.ipc.core.IpcResult;
import com.talnemex.ipc.core.IpcResultKt;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreRomIpcApiServicesImpl;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.RomApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.ipc.util.RunOrFallback;
import com.talnemex.pscoreromsdk.rom.broadcast.RomServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoreromsdk.rom.data.RomUserProfileData;
import com.talnemex.pscoreromsdk.rom.data.UserState;
import com.talnemex.pscoreromsdk.rom.listener.RomPendingCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RomUserProfile extends BaseAidl {

    private static final String TAG = "RomUserProfile";

    /**
     * Client version sent to the service in checkServiceCompatibility and passed to RunOrFallback
     * when requestLoginFrom chooses between the newer and older login call.
     */
    public static final int VERSION = 5;
    /**
     * Minimum remote API version that switchDriversMakeActive requires through runForApi.
     */
    public static final int API_4 = 4;
    public static final int API_5 = 5;

    public static final Api API = RomApiSet.ROM_USER_PROFILE_API;
    /**
     * The string in each MethodSignature must match the remote method name, and the class
     * arguments must match its parameter types in order; for example, ACTIVATE_USER carries the
     * userId as a long followed by the password String.
     */
    private static final MethodSignature GET_USER_PROFILES = new MethodSignature("getUserProfiles");
    private static final MethodSignature LOGOUT_BY_USER_ID = new MethodSignature("logoutByUserId", long.class);
    private static final MethodSignature ACTIVATE_USER = new MethodSignature("activateUser", long.class, String.class);
    private static final MethodSignature ACTIVATE_USER_SSO = new MethodSignature("activateUserSSO", long.class);
    private static final MethodSignature SWITCH_DRIVERS = new MethodSignature("switchDrivers");
    private static final MethodSignature REQUEST_LOGIN = new MethodSignature("requestLogin");

    private static final MethodSignature REQUEST_LOGIN_FROM = new MethodSignature("requestLoginFrom", String.class);

    /**
     * @hide
     */
    private static final MethodSignature GET_USER_STATE_MAP = new MethodSignature("getUserStateMap");

    private static final MethodSignature RESTORE_DRIVER_AND_SHOW_LOCK_SCREEN = new MethodSignature("restoreDriverAndShowLockScreen");

    private static final MethodSignature SWITCH_DRIVERS_MAKE_ACTIVE = new MethodSignature("switchDriversMakeActive");

    /**
     * A single listener instance is returned on every getConnectionListener call, so disconnect
     * handling always sees the same pending-callback list.
     */
    private final ConnectionListener connectionListener = new ConnectionListener();
    /**
     * Holds the instance getUserProfiles callbacks that have not yet received data, so
     * onDisconnected can fail them; all access is synchronized on the list itself because
     * registration, completion and disconnect may run on different threads.
     */
    private final List<RomPendingCallback<? super RomUserProfileData[]>> profilePendingCallbacks = new ArrayList<>();

    public RomUserProfile(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder<? extends IIpcApiServices> createEmptyBuilder() {
        return new IPsCoreRomIpcApiServices.Builder(getContext());
    }

    @Override
    protected IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Because the remote side returns the profiles as a JSON string, the result is parsed into
     * RomUserProfileData[] before it reaches the caller's RomPendingCallback together with the
     * status.
     */
    @WorkerThread
    public void getUserProfiles(@Nullable Handler handler, final RomPendingCallback<? super RomUserProfileData[]> callback) {
        // Without a callback nothing is registered and no remote call is made.
        if (callback == null) {
            return;
        }
        // Registration happens before the invoke, so a disconnect during the call still finds the
        // callback and reports NO_SERVICE_CONNECTION.
        synchronized (profilePendingCallbacks) {
            profilePendingCallbacks.add(callback);
        }
        PendingCallback<String> pendingCallback = new PendingCallback<String>() {
            @Override
            public void onDataReceived(@NonNull Result<String> data) {
                Type type = new TypeToken<RomUserProfileData[]>() {
                }.getType();
                // Gson parses the JSON array into profile objects; the status is forwarded
                // unchanged alongside them.
                RomUserProfileData[] response = new Gson().fromJson(data.data, type);
                callback.onDataReceived(response, data.status);
                // Removal after delivery ends tracking, so a later disconnect does not call this
                // callback again.
                synchronized (profilePendingCallbacks) {
                    profilePendingCallbacks.remove(callback);
                }
            }
        };
        invokeAsyncMethod(handler, GET_USER_PROFILES, pendingCallback);
    }

    @WorkerThread
    public void logoutByUserId(@Nullable Handler handler, long userId, PendingCallback<Void> callback) {
        invokeAsyncMethod(handler, LOGOUT_BY_USER_ID, new Object[]{userId}, callback);
    }

    @WorkerThread
    public void activateUser(@Nullable Handler handler, long userId, String password, PendingCallback<Boolean> callback) {
        invokeAsyncMethod(handler, ACTIVATE_USER, new Object[]{userId, password}, callback);
    }

    @WorkerThread
    public void activateUserSSO(@Nullable Handler handler, long userId, PendingCallback<Integer> callback) {
        invokeAsyncMethod(handler, ACTIVATE_USER_SSO, new Object[]{userId}, callback);
    }

    @WorkerThread
    public void switchDrivers(@Nullable Handler handler, PendingCallback<Void> callback) {
        invokeAsyncMethod(handler, SWITCH_DRIVERS, callback);
    }

    @WorkerThread
    @Deprecated
    public void requestLogin(@Nullable Handler handler, PendingCallback<Void> callback) {
        invokeAsyncMethod(handler, REQUEST_LOGIN, callback);
    }

    /**
     * Requests a login.
     * Since service api version {@value #API_5}
     *
     * @param handler nullable
     * @param from    is app information where the login is requested from.
     */
    @WorkerThread
    public void requestLoginFrom(@Nullable Handler handler, @NonNull String from, PendingCallback<Void> callback) {
        // Two alternatives are built: the API 5 requestLoginFrom call carrying the caller's
        // origin, and the deprecated requestLogin call that does not carry it.
        Runnable runIfOldService = () -> requestLogin(handler, callback);
        Runnable runIfNewerService = () -> invokeAsyncMethod(handler, REQUEST_LOGIN_FROM, new Object[]{from}, callback);
        // RunOrFallback receives VERSION, the API and the current services handle along with both
        // runnables and the callback, and it chooses which runnable runs.
        RunOrFallback.runOrFallback(VERSION, API, getServices(), runIfNewerService, runIfOldService, callback);
    }

    /**
     * @hide
     */
    @WorkerThread
    private void getUserStateMap(@Nullable Handler handler, PendingCallback<Map<Long, Long>> callback) {
        invokeAsyncMethod(handler, GET_USER_STATE_MAP, callback);
    }

    /**
     * @param handler  - nullable
     * @param callback - pending callback to receive result
     */
    @WorkerThread
    public void getUserStateList(@Nullable Handler handler, final PendingCallback<List<UserState>> callback) {
        // Adapts the map result into a list. The callback always receives a Result, and when the
        // status is not OK the list is empty and the status is passed through.
        getUserStateMap(handler, new PendingCallback<Map<Long, Long>>() {
            @Override
            public void onDataReceived(@NonNull Result<Map<Long, Long>> resultData) {
                List<UserState> userStates = new ArrayList<>();
                if (resultData.status == Status.OK) {
                    // Each entry becomes one UserState. For example, a map {7 → 2} yields one
                    // element built by UserState.fromStateCode(7, 2). The list follows the map's
                    // iteration order.
                    for (Map.Entry<Long, Long> entry : resultData.data.entrySet()) {
                        userStates.add(UserState.fromStateCode(entry.getKey(), entry.getValue()));
                    }
                }
                callback.onDataReceived(new Result<>(userStates, resultData.status));
            }
        });
    }

    @WorkerThread
    public void restoreDriverAndShowLockScreen(@Nullable Handler handler, PendingCallback<Void> callback) {
        invokeAsyncMethod(handler, RESTORE_DRIVER_AND_SHOW_LOCK_SCREEN, callback);
    }

    @WorkerThread
    public void switchDriversMakeActive(@Nullable final Handler handler, final PendingCallback<Void> callback) {
        // Calls the remote method only when the connected service reports API version 4 or higher;
        // otherwise runForApi reports the version problem to the callback.
        runForApi(API_4, getServices(), handler, callback, new Runnable() {
            @Override
            public void run() {
                invokeAsyncMethod(handler, SWITCH_DRIVERS_MAKE_ACTIVE, callback);
            }
        });
    }


    /**
     * Unlike the instance version, this method does not record the callback in
     * profilePendingCallbacks, so a disconnect does not notify it. A null callback is not filtered
     * out here.
     */
    @WorkerThread
    public static void getUserProfiles(IPsCoreRomIpcApiServices ipcApiServices,
                                       @Nullable Handler handler, final RomPendingCallback<? super RomUserProfileData[]> callback) {
        PendingCallback<String> pendingCallback = new PendingCallback<String>() {
            @Override
            public void onDataReceived(@NonNull Result<String> data) {
                Type type = new TypeToken<RomUserProfileData[]>() {
                }.getType();
                RomUserProfileData[] response = new Gson().fromJson(data.data, type);
                callback.onDataReceived(response, data.status);
            }
        };
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, GET_USER_PROFILES, pendingCallback);
    }

    @WorkerThread
    public static void logoutByUserId(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, long userId, PendingCallback<Void> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, LOGOUT_BY_USER_ID, new Object[]{userId}, callback);
    }

    @WorkerThread
    public static void activateUser(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, long userId, String password, PendingCallback<Boolean> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, ACTIVATE_USER, new Object[]{userId, password}, callback);
    }

    @WorkerThread
    public static void activateUserSSO(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, long userId, PendingCallback<Integer> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, ACTIVATE_USER_SSO, new Object[]{userId}, callback);
    }

    @WorkerThread
    public static void switchDrivers(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, PendingCallback<Void> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, SWITCH_DRIVERS, callback);
    }

    @WorkerThread
    @Deprecated
    public static void requestLogin(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, PendingCallback<Void> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, REQUEST_LOGIN, callback);
    }

    @WorkerThread
    public static void requestLoginFrom(IPsCoreRomIpcApiServices ipcApiServices,@Nullable Handler handler, @NonNull String from, PendingCallback<Void> callback) {
        // Built like the instance requestLoginFrom, but both alternatives run against the supplied
        // services handle and not the inherited connection.
        Runnable runIfOldService = () -> requestLogin(ipcApiServices,handler, callback);
        Runnable runIfNewerService = () -> ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, REQUEST_LOGIN_FROM, new Object[]{from}, callback);
        RunOrFallback.runOrFallback(VERSION, API, ipcApiServices, runIfNewerService, runIfOldService, callback);
    }

    /**
     * Casts a plain IIpcApiServices handle, so callers of getUserStateList must pass a
     * PsCoreRomIpcApiServicesImpl.
     */
    private static void getUserStateMap(IIpcApiServices ipcApiServices,@Nullable Handler handler, PendingCallback<Map<Long, Long>> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, GET_USER_STATE_MAP, callback);
    }

    @WorkerThread
    public static void getUserStateList(IIpcApiServices ipcApiServices,@Nullable Handler handler, final PendingCallback<List<UserState>> callback) {
        getUserStateMap(ipcApiServices,handler, new PendingCallback<Map<Long, Long>>() {
            @Override
            public void onDataReceived(@NonNull Result<Map<Long, Long>> resultData) {
                List<UserState> userStates = new ArrayList<>();
                if (resultData.status == Status.OK) {
                    for (Map.Entry<Long, Long> entry : resultData.data.entrySet()) {
                        userStates.add(UserState.fromStateCode(entry.getKey(), entry.getValue()));
                    }
                }
                callback.onDataReceived(new Result<>(userStates, resultData.status));
            }
        });
    }

    @WorkerThread
    public static void restoreDriverAndShowLockScreen(IIpcApiServices ipcApiServices,@Nullable Handler handler, PendingCallback<Void> callback) {
        ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, RESTORE_DRIVER_AND_SHOW_LOCK_SCREEN, callback);
    }

    @WorkerThread
    public static void switchDriversMakeActive(final IPsCoreRomIpcApiServices ipcApiServices,@Nullable final Handler handler, final PendingCallback<Void> callback) {
        // The explicit services handle is used both for the version check and for the call itself.
        runForApi(API_4, ipcApiServices, handler, callback, new Runnable() {
            @Override
            public void run() {
                ((PsCoreRomIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(handler, API, SWITCH_DRIVERS_MAKE_ACTIVE, callback);
            }
        });
    }

    /**
     * Gates a remote call on the service's reported API version. The runnable runs synchronously
     * on the calling thread when the version is at least apiVersion. Otherwise a failure status is
     * posted to the main thread for the callback. The handler argument is not read here.
     */
    public static void runForApi(int apiVersion, IIpcApiServices ipcApiServices,
                                 @Nullable Handler handler, @Nullable PendingCallback<Void> callback, Runnable invokeToService) {
        Result<Void> versionResult;
        // The version is always queried for this class's API, whatever call the runnable makes.
        IpcResult<Integer> versionReq = ipcApiServices.getRemoteServiceVersion(API);
        if (versionReq instanceof IpcResult.Success) {
            // For example, with a remote version of 5 and apiVersion 4 the runnable runs and the
            // method returns at once. With a remote version of 3, the result is set to
            // INCOMPATIBLE_OLDER_REMOTE_SERVICE.
            int version = com.talnemex.ipc.core.IpcResultKt.dataOrZero(versionReq);
            if (version >= apiVersion) {
                invokeToService.run();
                return;
            } else {
                versionResult = new Result<>(null, Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE);
            }
        } else {
            // Any result that is not a Success is treated as a Failure, and its exception is
            // converted into the matching Status.
            IpcResult.Failure failure = (IpcResult.Failure) versionReq;
            versionResult = new Result<>(null, IpcResultKt.convertFailure(failure.getStatusException()));
        }
        // With a null callback a failed version check is silent. The delivered result always has
        // null data.
        if (callback != null) {
            Result<Void> result = versionResult;
            // Failure results are posted to MainHandler, so the callback runs on the main thread
            // even though the caller is on a worker thread.
            MainHandler.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDataReceived(result);
                }
            });
        }
    }


    /**
     * Only disconnection triggers any action here; connect and reconnect need none.
     */
    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {

        }

        @Override
        public void onReconnect() {

        }

        @Override
        public void onDisconnected(Api api) {
            // Disconnects for other APIs are ignored, so only this class's service fails the
            // pending profile requests.
            if (!getApi().equals(api)) {
                return;
            }
            List<RomPendingCallback<? super RomUserProfileData[]>> callbacks;
            // The list is copied and cleared under the lock. The callbacks then run outside it, so
            // a callback that calls getUserProfiles again registers into the empty list, and that
            // new request is not dropped.
            synchronized (profilePendingCallbacks) {
                callbacks = new ArrayList<>(profilePendingCallbacks);
                profilePendingCallbacks.clear();
            }
            for (RomPendingCallback<? super RomUserProfileData[]> callback : callbacks) {
                // Each pending caller receives null profiles with NO_SERVICE_CONNECTION in place
                // of a response.
                callback.onDataReceived(null, Status.NO_SERVICE_CONNECTION);
            }
        }
    }

    /**
     * Supplies the binding details for the remote service: the explicit component Intent, the
     * conversion of the IBinder to the AIDL interface, the version query, the compatibility check
     * and the reaction to an incompatible service.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // An explicit package and class name are set, so the Intent addresses that one service
            // component.
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.userauth.remote.RomUserProfileService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return IRomUserProfile.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // Stays 0 when the remote call throws anything other than a RemoteException; that
            // exception is only logged.
            int apiVersion = 0;
            try {
                apiVersion = ((IRomUserProfile) service).getServiceApiVersion();
            } catch (Exception e) {
                // RemoteException is rethrown so the caller sees IPC failures, while other
                // exceptions are swallowed.
                if (e instanceof RemoteException) {
                    throw (RemoteException) e;
                }
                Log.d(TAG, "Service Api Version: " + e.getMessage(), e);
            }
            return apiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // This default is returned when the check throws a non-remote exception, so an error
            // counts as an older remote service.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // The service receives the client VERSION (5) and returns an error code; fromId
                // maps that code to a compatibility state.
                int errorCode = ((IRomUserProfile) service).checkServiceCompatibility(VERSION);
                state = ServicesCompatibilityState.fromId(errorCode);
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw (RemoteException) e;
                }
                Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
            }
            return state;
        }

        /**
         * Receives the state chosen during the compatibility check and reports it together with
         * this class's API.
         */
        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // Announce the incompatibility through a local broadcast
            RomServiceCompatibilityLocalBroadcast
                    .sendBroadcast(context, RomServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, state);
        }
    }

}
