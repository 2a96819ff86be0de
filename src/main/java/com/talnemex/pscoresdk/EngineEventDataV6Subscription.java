/*
 * Connects to a remote engine-event service over AIDL and passes each EngineEventDataV6 it pushes
 * to listeners registered in this process. A private binder stub is handed to the base class, and
 * every incoming onEngineEventDataChanged call goes to one DataListener; subscribe and unsubscribe
 * register against that same DataListener. launch resets the DataListener before the base launch,
 * and destroy tears it down after the base destroy. The nested ServiceStrategy tells the IPC layer
 * which component to bind, how to wrap the returned binder, and how to read and judge the remote
 * API version.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV6Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV6Listener;
import com.talnemex.pscoresdk.util.BackgroundHandler;
import com.talnemex.pscoresdk.util.PackageManagerUtils;

public class EngineEventDataV6Subscription extends PsCoreAidlSubscription<IEngineEventDataV6Listener> {

    /**
     * Log tag shared by the outer class and ServiceStrategy.
     */
    private static final String TAG = "EEventDataV6Subscrp";
    public static final Api API = PsCoreApiSet.ENGINE_EVENT_DATA_V6_SUBSCRIPTION_API;
    /**
     * Client API version sent in checkServiceCompatibility; the remote reply to it decides the
     * compatibility state.
     */
    public static final int VERSION = 1;

    /**
     * 构造函数: 使用默认的Api引用
     */
    public EngineEventDataV6Subscription(Context context) {
        // The stub created here is the only listener object; getAidlListener casts back to it to
        // reach its DataListener.
        super(context, API, IEngineEventDataV6Listener.class, new AidlEngineEventDataV6Listener(), TAG);
    }

    @Override
    protected AidlEngineEventDataV6Listener getAidlListener() {
        // The cast holds only while the base class returns the listener passed to its constructor.
        return (AidlEngineEventDataV6Listener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // The reset happens before super.launch runs, so the DataListener is ready before the base
        // class begins its work.
        getAidlListener().threadHandler.reset();
        return super.launch();
    }

    @Override
    public boolean launch(boolean shouldReconnectOnRemoteAppPackageInstall) {
        // Same reset as the no-argument launch; the reinstall flag is passed through unchanged.
        getAidlListener().threadHandler.reset();
        return super.launch(shouldReconnectOnRemoteAppPackageInstall);
    }

    public boolean reconnect() {
        // Calls the base destroy and launch directly, skipping this class's overrides, so the
        // DataListener is neither destroyed nor reset and its subscribers stay registered.
        super.destroy();
        return super.launch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        super.destroy();
        // The base teardown runs first and the DataListener is destroyed after it; launch calls
        // reset on it again before the next start.
        getAidlListener().threadHandler.destroy();
    }

    /**
     * 订阅引擎事件更新
     */
    public void subscribe(EngineEventDataV6Listener listener) {
        // Listeners are held by the DataListener that receives every event from the stub, not by
        // the base class.
        getAidlListener().threadHandler.subscribe(listener);
    }

    /**
     * 取消订阅引擎事件更新
     */
    public void unsubscribe(EngineEventDataV6Listener listener) {
        getAidlListener().threadHandler.unsubscribe(listener);
    }

    /**
     * @return it returns a boolean value which indicate whether or not the service
     * is available to use.
     */
    public boolean isServiceAvailable() {
        Context context = getContext();
        // Names the same package and service class as ServiceStrategy.getServiceIntent, so a
        // rename has to be made in both places.
        ComponentName componentName = new ComponentName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV6SubscriptionService"
        );
        return PackageManagerUtils.isServiceAvailable(context, componentName);
    }

    private static class AidlEngineEventDataV6Listener extends IEngineEventDataV6Listener.Stub {

        /**
         * Final and built once with the handler from BackgroundHandler.obtain(), so reset,
         * subscribe and destroy always act on this one instance.
         */
        private final DataListener<EngineEventDataV6> threadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        /**
         * {@inheritDoc}
         */
        @Override
        public void onEngineEventDataChanged(EngineEventDataV6 data) throws RemoteException {
            // Called by the remote service through the binder; the data object is forwarded as
            // received, without a null check.
            threadHandler.onUpdate(data);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        @Override
        public Intent getServiceIntent(Context context) {
            // An explicit package and class, not an action, select the remote service to bind.
            Intent intent = new Intent();
            intent.setClassName(
                    "com.talnemex.pscore",
                    "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV6SubscriptionService"
            );
            return intent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getService(Context context, IBinder service) {
            // asInterface wraps the binder in an IEngineEventDataV6Subscription proxy, or returns
            // the local object when the binder lives in this process.
            return IEngineEventDataV6Subscription.Stub.asInterface(service);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getServiceApiVersion(Context context, Object serviceObj) throws RemoteException {
            int version;
            try {
                version = ((IEngineEventDataV6Subscription)serviceObj).getServiceApiVersion();
            } catch (Exception e){
                // Binder failures are rethrown to the caller; any other exception, for example a
                // ClassCastException when serviceObj has the wrong type, gives version 0 after a
                // debug log.
                if(e instanceof RemoteException) {
                    throw e;
                }
                version = 0;
                Log.d(TAG, "Service Api Version" + e.getMessage(), e);
            }
            return version;
        }

        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObj) throws RemoteException {
            ServicesCompatibilityState compatibility =
                    ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try {
                // Sends VERSION, 1 here, and converts the returned id into a state with fromId.
                compatibility = ServicesCompatibilityState.fromId(
                        ((IEngineEventDataV6Subscription) serviceObj)
                                .checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    throw e;
                }
                Log.d(TAG, "Service Compatibility: " + e.getMessage(), e);
            }
            return compatibility;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onServiceIncompatible(Context context, ServicesCompatibilityState state) {
            // Reports the mismatch as a local broadcast tagged with this subscription's API, so
            // receivers can tell which subscription was rejected.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    EngineEventDataV6Subscription.API,
                    state
            );
        }
    }
}
