/*
 * Client-side proxy for a remote device-settings service, offering asynchronous calls that fetch a
 * configuration object and read or set a float brightness. Instance methods go through the
 * inherited invokeAsyncMethod with fixed method signatures. Static overloads do the same through a
 * supplied IPsCoreIpcApiServices, which they cast to PsCoreIpcApiServicesImpl and tag with API.
 * ServiceStrategy tells the IPC layer which component to bind, how to wrap the binder and how to
 * query the remote version and compatibility, and it sends a local broadcast when the service is
 * found incompatible.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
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
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.DeviceSettingsConfigData;

public class DeviceSettingsConfig extends BaseAidl {

    private static final String TAG = "DeviceSettingsConfig";
    /**
     * Sent to the service by ServiceStrategy.checkServiceCompatibility as this client's API
     * version.
     */
    public static final int VERSION = 2;

    public static final Api API = PsCoreApiSet.DEVICE_SETTINGS_CONFIG_API;
    private final IConnectionListener connectionListener = new ConnectionListener();
    private static final MethodSignature GET_CONFIG = new MethodSignature("getConfig");

    private static final MethodSignature GET_BRIGHTNESS = new MethodSignature("getDeviceBrightness");

    /**
     * The declared parameter types must line up with the argument array built in
     * setDeviceBrightness: one float, boxed as a Float.
     */
    private static final MethodSignature SET_BRIGHTNESS = new MethodSignature("setDeviceBrightness",
            new Class[]{float.class});

    public DeviceSettingsConfig(Context context) {
        super(context, DeviceSettingsConfig.API, TAG);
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
     * Every callback is empty, so connect, reconnect and disconnect events cause no action in this
     * class.
     */
    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {
        }

        @Override
        public void onReconnect() {
        }

        @Override
        public void onDisconnected(Api listenerApi) {
        }
    }

    public void getConfig(PendingCallback<DeviceSettingsConfigData> pendingCallback) {
        invokeAsyncMethod(GET_CONFIG, pendingCallback);
    }

    public void getDeviceBrightness(PendingCallback<Float> pendingCallback) {
        invokeAsyncMethod(GET_BRIGHTNESS, pendingCallback);
    }

    public void setDeviceBrightness(float brightness, PendingCallback<Void> pendingCallback) {
        // The single-element array matches the one float parameter declared in SET_BRIGHTNESS.
        invokeAsyncMethod(SET_BRIGHTNESS, new Object[] {brightness}, pendingCallback);
    }

    /**
     * The static variants cast their argument to PsCoreIpcApiServicesImpl, so any other
     * IPsCoreIpcApiServices implementation fails with a ClassCastException.
     */
    public static void getConfig(IPsCoreIpcApiServices ipcApiServices, PendingCallback<DeviceSettingsConfigData> pendingCallback) {
        ((PsCoreIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(API, GET_CONFIG, pendingCallback);
    }

    public static void getDeviceBrightness(IPsCoreIpcApiServices ipcApiServices, PendingCallback<Float> pendingCallback) {
        ((PsCoreIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(API, GET_BRIGHTNESS, pendingCallback);
    }

    public static void setDeviceBrightness(IPsCoreIpcApiServices ipcApiServices, float brightness, PendingCallback<Void> pendingCallback) {
        ((PsCoreIpcApiServicesImpl) ipcApiServices).invokeAsyncMethod(API, SET_BRIGHTNESS, new Object[] {brightness}, pendingCallback);
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            // An explicit package and class name means the intent resolves only to that one
            // service component.
            intent.setClassName("com.talnemex.pscore", "com.talnemex.pscore.service.deviceconfig.remote.DeviceSettingsConfigService");
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder service) {
            return IDeviceSettingsConfig.Stub.asInterface(service);
        }

        @Override
        public int getServiceApiVersion(Context context, Object serviceInterface) throws RemoteException {
            // Stays 0 when a non-remote exception is caught below.
            int apiServiceVersion = 0;
            try {
                apiServiceVersion = ((IDeviceSettingsConfig) serviceInterface).getServiceApiVersion();
            } catch (Exception e) {
                // RemoteException is rethrown so the caller sees binder failures, while other
                // exceptions, such as a ClassCastException when serviceInterface has another type,
                // are only logged and the default is returned.
                if (e instanceof RemoteException) {
                    throw e;
                } else {
                    Log.d(TAG, "Service Api Version" + e.getMessage(), e);
                }
            }
            return apiServiceVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceInterface) throws RemoteException {
            // Any non-remote failure leaves this default, so the caller treats the service as
            // older than the client.
            ServicesCompatibilityState serviceCompatibility = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                int compatibleType = ((IDeviceSettingsConfig) serviceInterface).checkServiceCompatibility(DeviceSettingsConfig.VERSION);
                serviceCompatibility = ServicesCompatibilityState.fromId(compatibleType);
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                } else {
                    Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
                }
            }
            return serviceCompatibility;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState compatibility) {
            // Reports the failed check through a local broadcast that carries the INCOMPATIBLE
            // operation, this API and the state.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, compatibility);
        }

    }
}
