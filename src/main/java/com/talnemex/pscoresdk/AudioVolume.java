/*
 * Client for the remote audio-volume API, which can set or read whether audio volume is enabled.
 * The instance methods send calls through the inherited invokeAsyncMethod. The static overloads do
 * the same through a shared IPsCoreIpcApiServices object instead. Both paths reuse the same
 * MethodSignature constants, so a signature's name and parameter types are what reach the remote
 * side. ServiceStrategy supplies what the connection needs: the explicit service intent, the
 * binder-to-interface conversion, the version query and the compatibility check.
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

public class AudioVolume extends BaseAidl {
    private static final String           TAG = "AudioVolume";
    /**
     * Sent to the service in checkServiceCompatibility; the service's answer, not this number
     * alone, decides the resulting state.
     */
    public static final  int              VERSION = 1;
    public static final  Api              API = PsCoreApiSet.AUDIO_VOLUME_API;
    /**
     * Declares exactly one boolean parameter, so every call using it passes a one-element argument
     * array.
     */
    private static final MethodSignature  SET_AUDIO_VOLUME_ENABLED = new MethodSignature("setAudioVolumeEnabled", new Class[] { boolean.class });
    /**
     * Takes no parameters: the instance call passes only the callback, while the static overload
     * passes an empty argument array.
     */
    private static final MethodSignature  IS_AUDIO_VOLUME_ENABLED = new MethodSignature("isAudioVolumeEnabled");
    /**
     * One listener per instance, returned by getConnectionListener; all three of its callbacks are
     * empty, so connection events trigger nothing here.
     */
    private final IConnectionListener     connectionListener = new ConnectionListener();

    public AudioVolume(Context context) {
        super(context, API, TAG);
    }

    @Override
    protected IIpcApiServicesBuilder createEmptyBuilder() {
        // The builder is tied to this instance's context.
        return new IPsCoreIpcApiServices.Builder(getContext());
    }

    @Override
    public IConnectionListener getConnectionListener() {
        return connectionListener;
    }

    @Override
    public boolean launch() {
        // Fixes the launch flag to true for callers using the no-argument form.
        return launch(true);
    }

    public void setAudioVolumeEnabled(boolean audioVolumeEnabled, PendingCallback<Void> callback) {
        invokeAsyncMethod(SET_AUDIO_VOLUME_ENABLED, new Object[] { audioVolumeEnabled }, callback);
    }

    public void isAudioVolumeEnabled(PendingCallback<Boolean> callback) {
        invokeAsyncMethod(IS_AUDIO_VOLUME_ENABLED, callback);
    }

    /**
     * For callers holding a shared services object rather than an AudioVolume; the API is passed
     * explicitly because no instance supplies it, and a services object of another implementation
     * fails the cast with ClassCastException.
     */
    public static void setAudioVolumeEnabled(IPsCoreIpcApiServices psCoreIpcApiServices, boolean audioVolumeEnabled, PendingCallback<Void> callback) {
        ((PsCoreIpcApiServicesImpl)psCoreIpcApiServices).invokeAsyncMethod(API, SET_AUDIO_VOLUME_ENABLED, new Object[] { audioVolumeEnabled }, callback);
    }

    public static void isAudioVolumeEnabled(IPsCoreIpcApiServices psCoreIpcApiServices, PendingCallback<Boolean> callback) {
        ((PsCoreIpcApiServicesImpl)psCoreIpcApiServices).invokeAsyncMethod(API, IS_AUDIO_VOLUME_ENABLED, new Object[] { }, callback);
    }


    private class ConnectionListener implements IConnectionListener {
        @Override
        public void onConnect() {}

        @Override
        public void onDisconnected(Api api) {}

        @Override
        public void onReconnect() {}
    }

    /**
     * Additional strategy methods to extend base strategy.
     */
    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            Intent intent = new Intent();
            intent.setClassName(Constants.PSCORE_PACKAGE_NAME, Constants.AUDIO_VOL_SVC_CLASS_NAME);
            return intent;
        }

        @Override
        public Object getService(Context context, IBinder binder) {
            // Turns the raw binder into an IAudioVolume; the version and compatibility methods
            // below cast the service object back to that type.
            return IAudioVolume.Stub.asInterface(binder);
        }

        @Override
        public int getServiceApiVersion(Context context, Object service) throws RemoteException {
            // Stays 0 if a non-remote exception occurs, for example when the service object is not
            // an IAudioVolume.
            int apiVersion = 0;
            try {
                apiVersion = ((IAudioVolume) service).getServiceApiVersion();
            } catch (Exception e) {
                // RemoteException is rethrown for the caller to handle, while any other exception
                // is only logged and the default is returned.
                if (e instanceof RemoteException) {
                    // so the local service will handle remote exception.
                    throw e;
                } else {
                    Log.d(TAG, "Service Api Version" + e.getMessage(), e);
                }
            }
            return apiVersion;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
            // Defaults to OLDER_REMOTE_SERVICE, which is returned when the call fails with a
            // non-remote exception.
            ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // The service receives this client's VERSION and replies with an integer id that
                // fromId maps to a state.
                state = ServicesCompatibilityState.fromId(((IAudioVolume) service).checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    // so the local service will handle remote exception.
                    throw e;
                } else {
                    Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
                }
            }
            return state;
        }

        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // if required, this method can been overloaded to do custom behaviors
            // rather than sending an app-wide broadcast.
            // The ServiceCompatibilityLocalBroadcast class helps
            // to standardize the messages between apps and SDKs.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, AudioVolume.API, state);
        }
    }
}
