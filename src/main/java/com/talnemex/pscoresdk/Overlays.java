/*
 * Wraps the remote overlay-dialog operations of a bound service so an app can push dialogs, remove
 * them, and query their active state or metadata. Each operation has two entry points. The
 * instance method goes through this object's own BaseAidl connection, and the static method goes
 * through an IPsCoreIpcApiServices controller the caller already holds. Arguments are flattened to
 * Strings or String arrays, with dialog data sent as JSON. Status and metadata replies arrive as
 * arrays of JSON strings, and the shared handlers decode them into typed lists. ServiceStrategy
 * supplies the binding intent, turns the binder into an IOverlays proxy, and runs the version and
 * compatibility checks, sending a local broadcast when the service is incompatible.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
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
import com.talnemex.ipc.util.PackageManagerUtils;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.overlay.OverlayDialogData;
import com.talnemex.pscoresdk.data.overlay.result.MetadataResult;
import com.talnemex.pscoresdk.data.overlay.result.OverlayStatusResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide a Api to access the overlays service via AIDL IPC.
 */
public class Overlays extends BaseAidl {
    /**
     * Identifies this API in three places: it is passed to BaseAidl in the constructor, to every
     * static invocation (which has no BaseAidl instance to carry it), and to the incompatibility
     * broadcast.
     */
    public static final Api API = PsCoreApiSet.OVERLAYS_API;

    /**
     * Client-side API version that checkServiceCompatibility sends to the service, whose answer is
     * mapped to a ServicesCompatibilityState.
     */
    public static final int VERSION = 1;

    private static final String TAG = "Overlays";

    /**
     * Passed both to launch and to every remote call in this class, so the connection and all
     * calls use the same executor choice.
     */
    private static final boolean USE_SERIAL_EXECUTOR = true;

    /**
     * The name and parameter types must stay in step with the Object[] built by both
     * pushDialogOverlay overloads: two Strings, the view id and the JSON text of the dialog data.
     */
    private static final MethodSignature PUSH_DIALOG_OVERLAY = new MethodSignature(
            "pushDialogOverlay", new Class[]{String.class, String.class});

    /**
     * This and the next two signatures take a single String[]. The List<String> argument is
     * converted by toStringArray, so the Object[] holds exactly one element, that array.
     */
    private static final MethodSignature REMOVE_DIALOG_OVERLAYS = new MethodSignature(
            "removeDialogOverlays", new Class[]{String[].class});

    private static final MethodSignature ARE_DIALOG_OVERLAYS_ACTIVE = new MethodSignature(
            "areDialogOverlaysActive", new Class[]{String[].class});

    private static final MethodSignature GET_DIALOG_OVERLAYS_METADATA = new MethodSignature(
            "getDialogOverlaysMetadata", new Class[]{String[].class});

    /**
     * Shared by the instance and static paths. It encodes dialog data and decodes each JSON string
     * in the status and metadata replies.
     */
    private static final Gson GSON = new Gson();

    /**
     * Created along with the instance; getConnectionListener hands out this same object every
     * time.
     */
    private final ConnectionListener connectionListener = new ConnectionListener();

    /**
     * Initialized with {@link Context }.
     *
     * @param context used for Service binder.
     */
    public Overlays(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        // The builder is made from the context that BaseAidl keeps from the constructor.
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    protected BaseAidl.IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Open the connection with Service, using the serial executor.
     */
    @Override
    public boolean launch() {
        return super.launch(USE_SERIAL_EXECUTOR);
    }

    /**
     * Push a dialog overlay.
     *
     * @param viewId   -  view id for overlay.
     * @param data     -  set of {@link OverlayDialogData}. Dialog message and etc.
     * @param callback -  operation result.
     */
    public void pushDialogOverlay(final String viewId, final OverlayDialogData data, final PendingCallback<Void> callback) {
        // The dialog data is turned into JSON on the client, so the service receives a String
        // rather than an OverlayDialogData object.
        String dialogDataJson = GSON.toJson(data);
        invokeAsyncMethod(PUSH_DIALOG_OVERLAY, new Object[]{viewId, dialogDataJson}, USE_SERIAL_EXECUTOR, callback);
    }

    /**
     * Remove the overlays by ids
     *
     * @param ids      - overlay view ids.
     * @param callback -  operation result
     */
    public void removeDialogOverlays(final List<String> ids, final PendingCallback<Void> callback) {
        // A null ids list throws NullPointerException in toStringArray before anything is sent.
        // The callback is not checked here and is passed on as given.
        invokeAsyncMethod(REMOVE_DIALOG_OVERLAYS, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, callback);
    }

    /**
     * Check the current status for overlay view.
     *
     * @param ids      - overlay view ids.
     * @param callback - operation result
     */
    public void areDialogOverlaysActive(final List<String> ids, final PendingCallback<List<OverlayStatusResult>> callback) {
        // Without a callback the decoded reply would have nowhere to go, so the request is not
        // sent at all.
        if (callback == null) {
            return;
        }
        // The service answers with a String[] of JSON. This adapter callback converts it into the
        // caller's List<OverlayStatusResult> through handleStatusResponse.
        invokeAsyncMethod(ARE_DIALOG_OVERLAYS_ACTIVE, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, new PendingCallback<String[]>() {
            @Override
            public void onDataReceived(Result<String[]> data) {
                handleStatusResponse(data, callback);
            }
        });
    }

    /**
     * Get metadata for overlay view.
     *
     * @param ids      - overlay view ids.
     * @param callback - operation result
     */
    public void getDialogOverlaysMetadata(final List<String> ids, final PendingCallback<List<MetadataResult>> callback) {
        if (callback == null) {
            return;
        }
        // Same adapter pattern as the status query, but decoding into MetadataResult through
        // handleMetadataResponse.
        invokeAsyncMethod(GET_DIALOG_OVERLAYS_METADATA, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, new PendingCallback<String[]>() {
            @Override
            public void onDataReceived(Result<String[]> data) {
                handleMetadataResponse(data, callback);
            }
        });
    }

    /**
     * Push a dialog overlay.
     *
     * @param controller - managed service connection.
     * @param viewId     -  view id for overlay.
     * @param data       -  set of {@link OverlayDialogData}. Dialog message and etc.
     * @param callback   -  operation result.
     */
    public static void pushDialogOverlay(
            IPsCoreIpcApiServices controller, final String viewId, final OverlayDialogData data, final PendingCallback<Void> callback) {
        // Encodes the data the same way as the instance overload, but sends it through the
        // caller's controller and passes API explicitly. The controller must be a
        // PsCoreIpcApiServicesImpl, or the cast throws ClassCastException.
        String dialogDataJson = GSON.toJson(data);
        ((PsCoreIpcApiServicesImpl) controller).invokeAsyncMethod(API, PUSH_DIALOG_OVERLAY, new Object[]{viewId, dialogDataJson}, USE_SERIAL_EXECUTOR, callback);
    }

    /**
     * Remove the overlays by ids
     *
     * @param controller - managed service connection.
     * @param ids        - overlay view ids.
     * @param callback   -  operation result
     */
    public static void removeDialogOverlays(IPsCoreIpcApiServices controller, final List<String> ids, final PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl) controller).invokeAsyncMethod(API, REMOVE_DIALOG_OVERLAYS, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, callback);
    }

    /**
     * Check the current status for overlay view.
     *
     * @param controller - managed service connection.
     * @param ids        - overlay view ids.
     * @param callback   - operation result
     */
    public static void areDialogOverlaysActive(IPsCoreIpcApiServices controller, final List<String> ids, final PendingCallback<List<OverlayStatusResult>> callback) {
        // As in the instance overload, a missing callback means nothing is sent.
        if (callback == null) {
            return;
        }
        ((PsCoreIpcApiServicesImpl) controller).invokeAsyncMethod(API, ARE_DIALOG_OVERLAYS_ACTIVE, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, new PendingCallback<String[]>() {
            @Override
            public void onDataReceived(Result<String[]> data) {
                handleStatusResponse(data, callback);
            }
        });
    }

    /**
     * Get metadata for overlay view.
     *
     * @param controller - managed service connection.
     * @param ids        - overlay view ids.
     * @param callback   - operation result
     */
    public static void getDialogOverlaysMetadata(IPsCoreIpcApiServices controller, final List<String> ids, final PendingCallback<List<MetadataResult>> callback) {
        if (callback == null) {
            return;
        }
        ((PsCoreIpcApiServicesImpl) controller).invokeAsyncMethod(API, GET_DIALOG_OVERLAYS_METADATA, new Object[]{toStringArray(ids)}, USE_SERIAL_EXECUTOR, new PendingCallback<String[]>() {
            @Override
            public void onDataReceived(Result<String[]> data) {
                handleMetadataResponse(data, callback);
            }
        });
    }

    /**
     * Converts the raw String[] reply into typed status results and always calls the callback
     * exactly once, passing the original status through.
     */
    private static void handleStatusResponse(Result<String[]> result, final PendingCallback<List<OverlayStatusResult>> callback) {
        // A non-OK status and an OK status with no data are treated alike: the callback gets a
        // null list with the original status, so callers must check status before reading data.
        if (result.status != Status.OK || result.data == null) {
            callback.onDataReceived(new Result<List<OverlayStatusResult>>(null, result.status));
            return;
        } else {
            List<OverlayStatusResult> statuses = new ArrayList<>();
            // Entries are decoded in reply order. For example, three strings where one decodes to
            // null give a two-element list with status OK.
            for (String json : result.data) {
                OverlayStatusResult r = GSON.fromJson(json, OverlayStatusResult.class);
                if (r != null) {
                    statuses.add(r);
                }
            }
            // An OK reply carrying an empty array yields an empty list, not null.
            callback.onDataReceived(new Result<>(statuses, result.status));
        }
    }

    /**
     * Mirrors handleStatusResponse for MetadataResult, including the null list on a non-OK status
     * or missing data. The local list named statuses holds metadata entries.
     */
    private static void handleMetadataResponse(Result<String[]> result, final PendingCallback<List<MetadataResult>> callback) {
        if (result.status != Status.OK || result.data == null) {
            callback.onDataReceived(new Result<List<MetadataResult>>(null, result.status));
            return;
        } else {
            List<MetadataResult> statuses = new ArrayList<>();
            for (String json : result.data) {
                MetadataResult r = GSON.fromJson(json, MetadataResult.class);
                if (r != null) {
                    statuses.add(r);
                }
            }
            callback.onDataReceived(new Result<>(statuses, result.status));
        }
    }

    /**
     * A check if the APIs supported in current installed service.
     *
     * @param context of caller
     * @return true - supported, otherwise false.
     */
    public static boolean isServiceAvailable(Context context) {
        // Checks the same package and class name that ServiceStrategy.getServiceIntent binds to,
        // so the two must be changed together.
        return PackageManagerUtils.isServiceAvailable(context,
                new ComponentName("com.talnemex.pscore", "com.talnemex.pscore.service.remote.OverlaysService"));
    }

    private static String[] toStringArray(List<String> ids) {
        // The array is presized to the list's length, so toArray fills it in place. Null elements
        // are copied as null, and a null list throws NullPointerException.
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Every callback is empty, so connection changes cause no extra action in this class.
     */
    private class ConnectionListener implements BaseAidl.IConnectionListener {

        @Override
        public void onReconnect() {
        }

        @Override
        public void onDisconnected(Api api) {
        }

        @Override
        public void onConnect() {
        }
    }

    /**
     * Service connection strategy. Determine the core service for client-server.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {
        @Override
        public Intent getServiceIntent(Context context) {
            // An explicit intent naming the service by package and class, rather than by action.
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.remote.OverlaysService");
            return serviceIntent;
        }

        @Override
        public Object getService(Context context, IBinder serviceBinder) {
            // The proxy returned here is what the version and compatibility checks below cast back
            // to IOverlays.
            return IOverlays.Stub.asInterface(serviceBinder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object iService) throws RemoteException {
            // Stays 0 when the call fails with anything other than RemoteException, for example a
            // ClassCastException if iService is not an IOverlays.
            int version = 0;
            try {
                IOverlays service = (IOverlays) iService;
                version = service.getServiceApiVersion();
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    // Binder failures reach the caller. The rethrow compiles under "throws
                    // RemoteException" because the try body throws no other checked exception.
                    throw e;
                }
                Log.d(TAG, "Service Api Version: " + e.getMessage(), e);
            }

            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object iService) throws RemoteException {
            // The fallback result when the call fails with anything other than RemoteException.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                IOverlays service = (IOverlays) iService;
                // Sends the client VERSION, 1, to the service and maps the numeric id it returns
                // through fromId.
                state = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(Overlays.VERSION));
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility:" + e.getMessage(), e);
            }

            return state;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // Reports the incompatibility as a local broadcast tagged with the INCOMPATIBLE
            // operation, this API and the state, so app components can react.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, state);
        }
    }
}
