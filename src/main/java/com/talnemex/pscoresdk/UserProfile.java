/*
 * Client-side wrapper for a remote user-profile service. Each public method packs its arguments
 * into an Object array and forwards them to an asynchronous invoker, together with a
 * MethodSignature naming the remote method and its parameter types; the result comes back through
 * a PendingCallback. Instance methods use the invokeAsyncMethod inherited from BaseAidl, which is
 * set up with USER_PROFILE_API, this class's tag and the builder from createEmptyBuilder. Static
 * methods instead take an already built IPsCoreIpcApiServices and cast it to
 * PsCoreIpcApiServicesImpl. The nested ServiceStrategy tells the IPC layer which component to
 * bind, how to turn the binder into an IUserProfile, and how to read its API version and its
 * compatibility with VERSION; getUserOptions is the only call whose result is reshaped before the
 * caller sees it.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.PsCoreIpcApiServicesImpl;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.RunOrFallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAidl so that binding, connection state and the instance-level invokeAsyncMethod come
 * from the base class; this class only supplies the API key, tag, builder and listener.
 */
public class UserProfile
        extends BaseAidl {

    /**
     * One API key is shared by every path here: the BaseAidl constructor, every static invocation,
     * the requestLoginFrom version check and the incompatibility broadcast.
     */
    public static final Api API = PsCoreApiSet.USER_PROFILE_API;
    /**
     * Client-side interface version, sent to the service by
     * ServiceStrategy.checkServiceCompatibility so the service can report whether it can serve a
     * client at this level.
     */
    public static final int VERSION = 16;

    // Min. service version for requestLoginFrom(String) signature
    public static final int REQUEST_LOGIN_MIN_VERSION = 15;

    /**
     * Used as the BaseAidl tag and as the log tag inside ServiceStrategy.
     */
    private static final String TAG = "UserProfile";
    public static final String EXTRAS_KEY = "EXTRAS_KEY";

    /**
     * The list signatures are built from a name alone, so these remote calls take no arguments;
     * each version is paired with its own UserProfileDataVn result type in the methods below.
     */
    private static final MethodSignature GET_USER_PROFILE_LIST_V2 = new MethodSignature("getUserProfileListV2");
    private static final MethodSignature GET_USER_PROFILE_LIST_V3 = new MethodSignature("getUserProfileListV3");
    private static final MethodSignature GET_USER_PROFILE_LIST_V4 = new MethodSignature("getUserProfileListV4");
    private static final MethodSignature GET_USER_PROFILE_LIST_V5 = new MethodSignature("getUserProfileListV5");
    private static final MethodSignature GET_USER_PROFILE_LIST_V6 = new MethodSignature("getUserProfileListV6");
    private static final MethodSignature GET_USER_PROFILE_LIST_V7 = new MethodSignature("getUserProfileListV7");
    private static final MethodSignature GET_USER_PROFILE_LIST_V8 = new MethodSignature("getUserProfileListV8");
    private static final MethodSignature GET_USER_PROFILE_LIST_V9 = new MethodSignature("getUserProfileListV9");
    private static final MethodSignature GET_USER_PROFILE_LIST_V10 = new MethodSignature("getUserProfileListV10");
    private static final MethodSignature GET_AUTH_DATA = new MethodSignature("getAuthData");
    /**
     * For signatures with parameter types, the Object array built at each call site must follow
     * the same order; a long uid becomes a Long when it is placed in the array.
     */
    private static final MethodSignature ON_FORCE_LOGOUT = new MethodSignature("onForceLogout", long.class, String.class);
    private static final MethodSignature ON_UNAUTHORIZED = new MethodSignature("onUnauthorized", long.class);
    private static final MethodSignature ON_USER_TERMINATED = new MethodSignature("onUserTerminated", long.class);
    private static final MethodSignature REQUEST_LOGIN = new MethodSignature("requestLogin");
    private static final MethodSignature REQUEST_LOGIN_FROM = new MethodSignature("requestLoginFrom", String.class);
    private static final MethodSignature REQUEST_USER_PROFILE_RELOAD = new MethodSignature("requestUserProfileReload", long.class);
    private static final MethodSignature ACTIVATE_USER = new MethodSignature("activateUser", long.class, String.class, String.class);
    private static final MethodSignature LOGIN = new MethodSignature("login", String.class, String.class);
    private static final MethodSignature LOGOUT_BY_USER_ID = new MethodSignature("logoutByUserId", long.class);
    private static final MethodSignature LOGOUT_BY_USER_ID_2 = new MethodSignature("logoutByUserId2", long.class);
    private static final MethodSignature ACTIVATE_USER_2 = new MethodSignature("activateUser2", long.class, String.class, String.class, String.class);
    private static final MethodSignature GET_USER_OPTIONS = new MethodSignature("getUserOptions", long.class);
    private static final MethodSignature ACTIVATE_USER_SILENTLY = new MethodSignature("activateUserSilently", long.class, String.class);
    private static final MethodSignature SWITCH_DRIVERS_SILENTLY = new MethodSignature("switchDriversSilently", long.class, String.class);
    /**
     * The raw Map class is declared here, so the service receives broadcastParams as a plain Map
     * without generic key or value types.
     */
    private static final MethodSignature CHECK_UPCOMING_LOGOUT = new MethodSignature("checkUpcomingLogout", long.class, ComponentName.class, String.class, Map.class);

    /**
     * A single listener instance is kept, so getConnectionListener hands BaseAidl the same object
     * on every call.
     */
    private final ConnectionListener connectionListener = new ConnectionListener();

    /**
     * The context, API and TAG go straight to BaseAidl; no connection work happens in this
     * constructor itself.
     */
    public UserProfile(Context context) {
        super(context, API, TAG);
    }

    /**
     * Supplies the builder BaseAidl starts from when it assembles the services object that
     * instance calls go through.
     */
    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected BaseAidl.IConnectionListener getConnectionListener() {
        return connectionListener;
    }


    /**
     * Oldest list variant, delivering UserProfileDataV2 items; the newer variants differ only in
     * the signature and the element type.
     */
    @Deprecated
    public void getUserProfileList(final PendingCallback<List<UserProfileDataV2>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V2, callback);
    }

    /**
     * Calls the V3 signature with no arguments; the callback's element type has to match what the
     * service sends for that version.
     */
    public void getUserProfileListV3(final PendingCallback<List<UserProfileDataV3>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V3, callback);
    }

    @Deprecated
    public void getUserProfileListV4(final PendingCallback<List<UserProfileDataV4>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V4, callback);
    }

    @Deprecated
    public void getUserProfileListV5(final PendingCallback<List<UserProfileDataV5>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V5, callback);
    }

    @Deprecated
    public void getUserProfileListV6(final PendingCallback<List<UserProfileDataV6>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V6, callback);
    }

    @Deprecated
    public void getUserProfileListV7(final PendingCallback<List<UserProfileDataV7>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V7, callback);
    }

    /**
     * Same pattern as the other list calls, using the V8 signature and element type.
     */
    public void getUserProfileListV8(final PendingCallback<List<UserProfileDataV8>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V8, callback);
    }

    public void getUserProfileListV9(final PendingCallback<List<UserProfileDataV9>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V9, callback);
    }

    public void getUserProfileListV10(final PendingCallback<List<UserProfileDataV10>> callback) {
        invokeAsyncMethod(GET_USER_PROFILE_LIST_V10, callback);
    }

    /**
     * The service returns the options as a JSON string, so the caller's map callback is wrapped by
     * convertUserOptionsCallback, which parses it first.
     */
    public void getUserOptions(long userId, final PendingCallback<Map<String, String>> callback) {
        invokeAsyncMethod(
                GET_USER_OPTIONS,
                new Object[] { userId },
                convertUserOptionsCallback(callback));
    }

    /**
     * Calls with no arguments and delivers the service's AuthData list to the callback.
     */
    public void getAuthData(final PendingCallback<List<AuthData>> callback) {
        invokeAsyncMethod(GET_AUTH_DATA, callback);
    }

    /**
     * Sends only the uid; the callback is typed Void, so it receives a status and no payload.
     */
    public void onUserTerminated(final long uid, final PendingCallback<Void> callback) {
        invokeAsyncMethod(ON_USER_TERMINATED, new Object[] { uid }, callback);
    }

    /**
     * The date string is passed to the service unchanged, in second position after the uid, as
     * ON_FORCE_LOGOUT declares.
     */
    public void onForceLogout(final long uid, final String date, final PendingCallback<Void> callback) {
        invokeAsyncMethod(ON_FORCE_LOGOUT, new Object[] { uid, date }, callback);
    }

    public void onUnauthorized(final long uid, final PendingCallback<Void> callback) {
        invokeAsyncMethod(ON_UNAUTHORIZED, new Object[] { uid }, callback);
    }


    /**
     * Deprecated form without a source argument; requestLoginFrom also uses it as its second
     * branch.
     */
    @Deprecated
    public void requestLogin(final PendingCallback<Void> callback) {
        invokeAsyncMethod(REQUEST_LOGIN, callback);
    }

    /**
     * Both branches and the callback go to RunOrFallback together with REQUEST_LOGIN_MIN_VERSION,
     * so the choice between sending the from value and calling plain requestLogin is made there,
     * based on the connected services. When the plain call is taken, from is not sent.
     */
    public void requestLoginFrom(final String from, final PendingCallback<Void> callback) {

        RunOrFallback.runOrFallback(
                REQUEST_LOGIN_MIN_VERSION,
                API,
                getServices(),
                () -> invokeAsyncMethod(REQUEST_LOGIN_FROM, new Object[] { from }, callback),
                () -> invokeAsyncMethod(REQUEST_LOGIN, callback),
                callback);
    }

    /**
     * Sends only the uid and returns a Void result.
     */
    public void requestUserProfileReload(final long uid, final PendingCallback<Void> callback) {
        invokeAsyncMethod(REQUEST_USER_PROFILE_RELOAD, new Object[] { uid }, callback);
    }

    /**
     * The component, action and params are passed through unchanged as the second, third and
     * fourth arguments; the service answers with a Boolean.
     */
    public void checkUpcomingLogout(
            final long uid,
            ComponentName broadcastComponent,
            String broadcastAction,
            Map broadcastParams,
            final PendingCallback<Boolean> callback) {
        invokeAsyncMethod(
                CHECK_UPCOMING_LOGOUT,
                new Object[]{uid, broadcastComponent, broadcastAction, broadcastParams},
                callback);
    }


    //=== Static API =================================================================

    @Deprecated
    public static void getUserProfileList(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV2>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V2, callback);
    }

    /**
     * Static counterpart of the instance V3 call; services must be a PsCoreIpcApiServicesImpl,
     * otherwise the cast throws ClassCastException before any call is made.
     */
    @Deprecated
    public static void getUserProfileListV3(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV3>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V3, callback);
    }

    @Deprecated
    public static void getUserProfileListV4(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV4>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V4, callback);
    }

    @Deprecated
    public static void getUserProfileListV5(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV5>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V5, callback);
    }

    @Deprecated
    public static void getUserProfileListV6(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV6>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V6, callback);
    }

    @Deprecated
    public static void getUserProfileListV7(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV7>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V7, callback);
    }

    /**
     * Each static method uses the same cast and passes API explicitly, because no BaseAidl
     * instance supplies it here.
     */
    public static void getUserProfileListV8(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV8>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V8, callback);
    }

    public static void getUserProfileListV9(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV9>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V9, callback);
    }

    public static void getUserProfileListV10(IPsCoreIpcApiServices services, final PendingCallback<List<UserProfileDataV10>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_USER_PROFILE_LIST_V10, callback);
    }

    public static void getAuthData(IPsCoreIpcApiServices services, final PendingCallback<List<AuthData>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, GET_AUTH_DATA, callback);
    }

    /**
     * The arguments are sent as uid, package name, activity name, matching ACTIVATE_USER; the
     * service answers with a Boolean.
     */
    public static void activateUser(IPsCoreIpcApiServices services, final long uid, String packageName, String activityName, final PendingCallback<Boolean> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ACTIVATE_USER, new Object[] { uid, packageName, activityName }, callback);
    }

    /**
     * Same as activateUser with a fourth string, extras, appended in the order declared by
     * ACTIVATE_USER_2.
     */
    public static void activateUser2(IPsCoreIpcApiServices services, final long uid, String packageName, String activityName, String extras, final PendingCallback<Boolean> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ACTIVATE_USER_2, new Object[] { uid, packageName, activityName, extras }, callback);
    }

    /**
     * Unlike activateUser, the result here is an Integer and the second argument is a password
     * string rather than a package name.
     */
    public static void activateUserSilently(IPsCoreIpcApiServices services, final long uid, String password, final PendingCallback<Integer> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ACTIVATE_USER_SILENTLY, new Object[] { uid, password }, callback);
    }

    /**
     * Same argument layout and Integer result as activateUserSilently, but sent to the
     * switchDriversSilently signature.
     */
    public static void switchDriversSilently(IPsCoreIpcApiServices services, final long uid, String password, final PendingCallback<Integer> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, SWITCH_DRIVERS_SILENTLY, new Object[] { uid, password }, callback);
    }

    public static void onUserTerminated(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ON_USER_TERMINATED, new Object[] { uid }, callback);
    }

    public static void onForceLogout(IPsCoreIpcApiServices services, final long uid, final String date, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ON_FORCE_LOGOUT, new Object[] { uid, date }, callback);
    }

    public static void onUnauthorized(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, ON_UNAUTHORIZED, new Object[] { uid }, callback);
    }

    public static void requestLogin(IPsCoreIpcApiServices services, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, REQUEST_LOGIN, callback);
    }

    /**
     * Static mirror of the instance requestLoginFrom; the services object supplied by the caller
     * is both passed to RunOrFallback for the version decision and cast in each branch.
     */
    public static void requestLoginFrom(IPsCoreIpcApiServices services, final String from, final PendingCallback<Void> callback) {

        RunOrFallback.runOrFallback(
                REQUEST_LOGIN_MIN_VERSION,
                API,
                services,
                () -> ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, REQUEST_LOGIN_FROM, new Object[] { from }, callback),
                () -> ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, REQUEST_LOGIN, callback),
                callback);
    }

    public static void requestUserProfileReload(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, REQUEST_USER_PROFILE_RELOAD, new Object[] { uid }, callback);
    }

    /**
     * Login and password are sent in that order, and the Void callback receives only the status.
     */
    public static void login(IPsCoreIpcApiServices services, String login, String password, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, LOGIN, new Object[] { login, password }, callback);
    }

    /**
     * Deprecated Void variant; logoutByUserId2 below calls a different remote method and gets a
     * Boolean back.
     */
    @Deprecated
    public static void logoutByUserId(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, LOGOUT_BY_USER_ID, new Object[] { uid }, callback);
    }

    public static void logoutByUserId2(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Boolean> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(API, LOGOUT_BY_USER_ID_2, new Object[] { uid }, callback);
    }

    /**
     * Wraps the callback with the same JSON-to-map converter as the instance getUserOptions, so
     * both paths give identical results.
     */
    public static void getUserOptions(IPsCoreIpcApiServices services, final long uid, final PendingCallback<Map<String, String>> callback) {
        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(
                API,
                GET_USER_OPTIONS,
                new Object[] { uid },
                convertUserOptionsCallback(callback));
    }

    /**
     * Static form of checkUpcomingLogout, with the same four-argument order and a Boolean result.
     */
    public static void checkUpcomingLogout(
            IPsCoreIpcApiServices services,
            final long uid,
            ComponentName broadcastComponent,
            String broadcastAction,
            Map broadcastParams,
            final PendingCallback<Boolean> callback) {

        ((PsCoreIpcApiServicesImpl) services).invokeAsyncMethod(
                API,
                CHECK_UPCOMING_LOGOUT,
                new Object[] { uid, broadcastComponent, broadcastAction, broadcastParams },
                callback);
    }

    /**
     * Strategy the IPC layer uses to bind and vet the remote service; it holds no state, so every
     * method works only from its arguments.
     */
    public static class ServiceStrategy
            implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent serviceIntent = new Intent();
            // An explicit package and class name target one specific service component rather than
            // resolving by action.
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.userauth.remote.UserProfileService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder service) {
            // Turns the raw binder into the IUserProfile proxy; the other strategy methods cast
            // the service object back to this type.
            return IUserProfile.Stub.asInterface(service);
        }

        /**
         * Binder failures are rethrown to the caller, while any other exception, such as a failed
         * cast, is logged and reported as version 0.
         */
        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            try {
                IUserProfile userProfileService = (IUserProfile) service;
                return userProfileService.getServiceApiVersion();
            } catch (Exception e) {
                // RemoteException is rethrown unchanged so the caller can tell a broken connection
                // apart from a service that merely lacks the call.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Api Version: " + e.getMessage(), e);
            }

            // Reached only when a non-remote exception was caught; 0 is the value the caller sees
            // in that case.
            return 0;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Defaults to OLDER_REMOTE_SERVICE, so a failure other than a RemoteException leaves
            // the service classed as older.
            ServicesCompatibilityState compatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;

            try {
                IUserProfile userProfileService = (IUserProfile) service;

                // The service receives this client's VERSION and answers with a state id, which
                // fromId turns into the enum.
                int state = userProfileService.checkServiceCompatibility(VERSION);
                compatibilityState = ServicesCompatibilityState.fromId(state);
            } catch (Exception e) {

                // As in getServiceApiVersion, binder failures escape and all other exceptions fall
                // back to the default state.
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility:" + e.getMessage(), e);
            }

            return compatibilityState;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // Reports an incompatible service as a local broadcast tagged with this API and the
            // state found, rather than throwing to the caller.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    API,
                    state);
        }
    }


    /**
     * Adapts the String result of getUserOptions to the caller's Map callback; the caller always
     * receives a non-null map together with the original status.
     */
    private static PendingCallback<String> convertUserOptionsCallback(
            final PendingCallback<Map<String, String>> callback) {

        return result -> {

            // Starts empty, so the error branch and a failed parse both deliver an empty map
            // rather than null.
            Map<String, String> options = new HashMap();

            // On a non-OK status, the data is not parsed and the caller gets an empty map with
            // that status.
            if (result.status != Status.OK) {
                callback.onDataReceived(new Result(options, result.status));
                return;
            }

            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();

            // Null data is treated as an empty JSON object, so an OK result with no data yields an
            // empty map.
            String optsString = "{}";

            if (result.data != null) {
                optsString = result.data;
            }

            // For example, {"a":"1"} parses to a map holding a=1; text that is not valid JSON
            // throws, and the exception is swallowed so options keeps its earlier empty map.
            try {
                options = gson.fromJson(optsString, type);
            }
            catch (Exception e) {
                // Error parsing JSON string: options will remain blank
            }

            // fromJson can return null for some inputs, so a null map is replaced with an empty
            // one before delivery.
            options = options == null ? new HashMap<>() : options;
            // The status passed on is the service's own OK status, even when parsing failed and
            // the map is empty.
            callback.onDataReceived(new Result<>(options, result.status));
        };
    }


    /**
     * Inner listener handed to BaseAidl; all three hooks are empty, so connect, reconnect and
     * disconnect events cause no action in this class.
     */
    private class ConnectionListener
            implements BaseAidl.IConnectionListener {

        @Override
        public void onConnect() {
        }

        @Override
        public void onReconnect() {
        }

        /**
         * The api argument is ignored, so every disconnect is treated the same way, as a no-op.
         */
        @Override
        public void onDisconnected(Api api) {
        }
    }
}
