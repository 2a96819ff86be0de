/*
 * Switches GPS on and reports whether it is on, by calling a remote service, and checks whether
 * Wi-Fi scanning is allowed. The instance and static methods pass a MethodSignature and arguments
 * to invokeAsyncMethod and answer through a PendingCallback<Boolean>. ServiceStrategy locates the
 * remote service and checks its version against VERSION. WifiScanHelper is a separate wrapper that
 * owns its own IPsCoreIpcApiServices connection. On Android O and later, init must have built that
 * connection, and it must be connected, before isWifiScanningAllowed or enableGps can reach the
 * service; otherwise they report false. cleanup disconnects and drops the connection so a later
 * init can build a new one.
 */
package com.talnemex.pscoresdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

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
import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;

public class GpsControl extends BaseAidl {

    private static final String TAG = "GpsControl";
    public static final Api API = PsCoreApiSet.GPS_CONTROL_API;
    /**
     * Sent to the service as the client version in ServiceStrategy.checkServiceCompatibility.
     */
    public static final int VERSION = 1;

    private static final MethodSignature SET_GPS_ENABLED = new MethodSignature("setGpsEnabled", Boolean.TYPE);
    /**
     * This signature takes no parameters. The instance call therefore uses the invokeAsyncMethod
     * overload without an argument array, while the static form passes an empty array.
     */
    private static final MethodSignature IS_GPS_ENABLED = new MethodSignature("isGpsEnabled");

    private final IConnectionListener connectionListener;

    public GpsControl(Context context) {
        super(context, API, TAG);
        connectionListener = new ConnectionListener();
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    public IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Routes the no-argument launch to the launch(boolean) overload with true; BaseAidl decides
     * what the flag means.
     */
    @Override
    public boolean launch() {
        return launch(true);
    }

    private class ConnectionListener implements BaseAidl.IConnectionListener {
        @Override
        public void onConnect() { }

        @Override
        public void onReconnect() { }

        @Override
        public void onDisconnected(Api api) { }
    }

	public void setGpsEnabled(boolean enabled, PendingCallback<Boolean> callback) {
		invokeAsyncMethod(SET_GPS_ENABLED, new Object[]{enabled}, callback);
	}

	public void isGpsEnabled(PendingCallback<Boolean> callback) {
        invokeAsyncMethod(IS_GPS_ENABLED, callback);
	}

	/**
	 * Both static forms cast to PsCoreIpcApiServicesImpl and throw ClassCastException for any
	 * other implementation. WifiScanHelper calls them with its own connection.
	 */
	public static void setGpsEnabled(IPsCoreIpcApiServices api, boolean enabled, PendingCallback<Boolean> callback) { ((PsCoreIpcApiServicesImpl) api).invokeAsyncMethod(API, SET_GPS_ENABLED, new Object[]{enabled},  callback);	}
	public static void isGpsEnabled(IPsCoreIpcApiServices api, PendingCallback<Boolean> callback) { ((PsCoreIpcApiServicesImpl) api).invokeAsyncMethod(API, IS_GPS_ENABLED, new Object[]{},  callback);	}


    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.remote.GpsControlService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            return IGpsControl.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // A RemoteException propagates. Any other failure, such as the object not being an
            // IGpsControl, is logged and gives version 0.
            int version = 0;
            try {
                return ((IGpsControl) service).getServiceApiVersion();
            } catch (Exception ex) {
                if (ex instanceof RemoteException) {
                    throw (RemoteException) ex;
                } else Log.d(TAG, "Service Api Version" + ex.getMessage(), ex);
            }
            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Defaults to OLDER_REMOTE_SERVICE, so a non-remote failure leaves the service treated
            // as older. Otherwise the service's reply to VERSION is converted by fromId.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                state = ServicesCompatibilityState.fromId(((IGpsControl) service).checkServiceCompatibility(VERSION));
            } catch (Exception ex) {
                if (ex instanceof RemoteException) {
                    throw (RemoteException) ex;
                } else Log.d(TAG, "Service Compatibility: " + ex.getMessage(), ex);
            }
            return state;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, GpsControl.API, state);
        }
    }

    /**
     * Uses its own connection instead of a GpsControl instance. ipcApiServices is null until init
     * runs on API 26 or later, and null again after cleanup.
     */
    public static class WifiScanHelper {
        private final Context context;
        private IPsCoreIpcApiServices ipcApiServices;


        public WifiScanHelper(Context context){
            this.context = context;
        }

        public void init() {
            init(null);
        }

        /**
         * On API 26 and later, builds a connection restricted to this API and connects it.
         * initListener receives true on every connect and every reconnect, so it can fire more
         * than once. If a connection already exists, the call does nothing and the new listener is
         * never registered or called. Below 26, the listener gets false at once and nothing
         * connects.
         */
        public void init(final Delegate<Boolean> initListener) {
            if (Build.VERSION.SDK_INT >= ANDROID_O_VER_CODE) {
                if(ipcApiServices == null){
                    ipcApiServices = new IPsCoreIpcApiServices.Builder(context.getApplicationContext())
                            .addApi(API)
                            .addOnConnectListener(new OnConnectListener() {
                                @Override
                                public void onConnect() {
                                    if (initListener != null) {
                                        initListener.invoke(true);
                                    }
                                }
                            })
                            .addOnReconnectListener(new OnReconnectListener() {
                                @Override
                                public void onReconnect() {
                                    if (initListener != null) {
                                        initListener.invoke(true);
                                    }
                                }
                            })
                            .build();

                    ipcApiServices.connect(true);
                }
            } else {
                if (initListener != null) {
                    initListener.invoke(false);
                }

            }
        }

        /**
         * Disconnects, then clears the field so a later init builds a fresh connection. A second
         * cleanup sees null and does nothing.
         */
        public void cleanup() {
            if (ipcApiServices != null) {
                ipcApiServices.disconnect();
                ipcApiServices = null;
            }
        }

        /**
         * 26 is the Android API level of Android O.
         */
        private static final int ANDROID_O_VER_CODE = 26;

        /**
         * Below API 26, answers true without any checks. On 26 and later, answers false unless the
         * app holds fine or coarse location permission, holds CHANGE_WIFI_STATE, and the
         * connection is up. When all of those hold, the answer is whether the service reports GPS
         * enabled. The callback may therefore run synchronously or later, from the IPC reply.
         */
        public void isWifiScanningAllowed(final Delegate<Boolean> callback) {
            if (Build.VERSION.SDK_INT >= ANDROID_O_VER_CODE) {
                boolean permHasLocation = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                boolean permCanChangeWifiState = context.checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;

                if (permHasLocation && permCanChangeWifiState) {
                    if (isServiceReady()) {
                        GpsControl.isGpsEnabled(ipcApiServices, new PendingCallback<Boolean>() {
                            @Override
                            public void onDataReceived(Result<Boolean> result) {
                                // True only when the result exists, its status is OK and its data
                                // is TRUE. A null result, or status OK with null data, gives
                                // false. Boolean.TRUE.equals avoids unboxing a null.
                                callback.invoke((result != null && result.status == Status.OK && Boolean.TRUE.equals(result.data)));
                            }
                        });
                    } else {
                        callback.invoke(false);
                    }
                } else {
                    callback.invoke(false);
                }
            } else {// SDK_INT < ANDROID_O_VER_CODE
                callback.invoke(true);
            }
        }

        /**
         * Unlike isWifiScanningAllowed, this has no API-level check. Because ipcApiServices is
         * built only on 26 and later, older versions find the service not ready and report false.
         */
        public void enableGps(final Delegate<Boolean> callback) {
            if (isServiceReady()) {
                GpsControl.setGpsEnabled(ipcApiServices, true, new PendingCallback<Boolean>() {
                    @Override
                    public void onDataReceived(Result<Boolean> result) {
                        callback.invoke((result != null && result.status == Status.OK && Boolean.TRUE.equals(result.data)));
                    }
                });
            } else {
                callback.invoke(false);
            }
        }

        /**
         * A connection that is built but not yet connected, or no longer connected, counts as not
         * ready.
         */
        private boolean isServiceReady() {
            return ipcApiServices != null && ipcApiServices.isConnected();
        }


        /**
         * Single-method callback used by init and by the checks, so callers receive a plain value
         * instead of a Result and Status.
         */
        public interface Delegate<T> { void invoke(T val); }
    }

}
