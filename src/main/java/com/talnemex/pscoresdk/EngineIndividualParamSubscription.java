/*
 * Connects to a remote engine-parameter service over AIDL and splits what it sends into sixteen
 * separate value streams, such as speed, RPM, odometer, fuel, torque, brake and cruise-control
 * readings, for listeners registered in this process. A private binder stub owns one DataListener
 * per parameter; each remote callback boxes its primitive value and passes it to the matching
 * DataListener. Each public subscribe/unsubscribe pair registers against that same DataListener,
 * so a listener only sees its own parameter. launch resets all sixteen before the base launch,
 * destroy tears them down after the base destroy, and the nested ServiceStrategy names, wraps and
 * version-checks the remote service.
 */
package com.talnemex.pscoresdk;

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
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IEngineIndividualParamListener;
import com.talnemex.pscoresdk.listener.base.IDataListener;
import com.talnemex.pscoresdk.listener.engine.param.IgnitionListener;
import com.talnemex.pscoresdk.listener.engine.param.OdometerListener;
import com.talnemex.pscoresdk.listener.engine.param.RpmListener;
import com.talnemex.pscoresdk.listener.engine.param.SpeedListener;
import com.talnemex.pscoresdk.listener.engine.param.WheelsInMotionListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;

public class EngineIndividualParamSubscription extends PsCoreAidlSubscription<IEngineIndividualParamListener> {

    /**
     * Log Tag
     */
    private static final String TAG = "InParamSubscription";

    /**
     * Subscription api set
     */
    public static final Api API = PsCoreApiSet.ENGINE_INDIVIDUAL_PARAM_SUBSCRIPTION_API;

    /**
     * Subscription api version
     */
    public static final int VERSION = 4;

    /**
     * 构造函数: 使用默认的Api引用
     */
    public EngineIndividualParamSubscription(Context context) {
        // The stub created here owns all sixteen DataListeners; getAidlListener casts back to it
        // whenever the outer class needs one of them.
        super(
                context,
                API,
                IEngineIndividualParamListener.class,
                new AidlEngineIndividualParamListener(),
                TAG
        );
    }

    @Override
    protected AidlEngineIndividualParamListener getAidlListener() {
        // The cast holds only while the base class returns the listener passed to its constructor.
        return (AidlEngineIndividualParamListener) super.getAidlListener();
    }

    @Override
    public boolean launch() {
        // Each of the sixteen DataListener fields is reset here before super.launch runs and
        // destroyed again in destroy; a new parameter needs a field, a callback, a
        // subscribe/unsubscribe pair and an entry in both of these lists.
        getAidlListener().speedThreadHandler.reset();
        getAidlListener().rpmThreadHandler.reset();
        getAidlListener().odometerThreadHandler.reset();
        getAidlListener().ignitionThreadHandler.reset();
        getAidlListener().wheelsIsInMotionThreadHandler.reset();
        getAidlListener().fuelLevelThreadHandler.reset();
        getAidlListener().totalFuelUsedThreadHandler.reset();
        getAidlListener().fuelRateThreadHandler.reset();
        getAidlListener().actualEnginePercentTorqueThreadHandler.reset();
        getAidlListener().engineReferenceTorqueThreadHandler.reset();
        getAidlListener().acceleratorPositionThreadHandler.reset();
        getAidlListener().ptoGovernorStateThreadHandler.reset();
        getAidlListener().brakeSwitchThreadHandler.reset();
        getAidlListener().cruiseControlActiveThreadHandler.reset();
        getAidlListener().cruiseControlSetSpeedThreadHandler.reset();
        getAidlListener().cruiseControlStatesThreadHandler.reset();
        // Reached only after every reset above has returned, so all streams start from the same
        // reset state.
        return super.launch();
    }

    public boolean reconnect() {
        // Calls the base destroy and launch directly, skipping this class's overrides, so none of
        // the sixteen DataListeners is reset or destroyed and all existing subscribers stay
        // registered.
        super.destroy();
        return super.launch();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // The base teardown runs first and the sixteen DataListeners are destroyed after it, in
        // the same order as the resets in launch.
        super.destroy();
        getAidlListener().speedThreadHandler.destroy();
        getAidlListener().rpmThreadHandler.destroy();
        getAidlListener().odometerThreadHandler.destroy();
        getAidlListener().ignitionThreadHandler.destroy();
        getAidlListener().wheelsIsInMotionThreadHandler.destroy();
        getAidlListener().fuelLevelThreadHandler.destroy();
        getAidlListener().totalFuelUsedThreadHandler.destroy();
        getAidlListener().fuelRateThreadHandler.destroy();
        getAidlListener().actualEnginePercentTorqueThreadHandler.destroy();
        getAidlListener().engineReferenceTorqueThreadHandler.destroy();
        getAidlListener().acceleratorPositionThreadHandler.destroy();
        getAidlListener().ptoGovernorStateThreadHandler.destroy();
        getAidlListener().brakeSwitchThreadHandler.destroy();
        getAidlListener().cruiseControlActiveThreadHandler.destroy();
        getAidlListener().cruiseControlSetSpeedThreadHandler.destroy();
        getAidlListener().cruiseControlStatesThreadHandler.destroy();
    }

    public void subscribeSpeedListener(SpeedListener listener){
        // Each pair acts on one DataListener, so a listener registered for speed is never handed
        // RPM, odometer or any other stream's values.
        getAidlListener().speedThreadHandler.subscribe(listener);
    }

    public void unsubscribeSpeedListener(SpeedListener listener){
        getAidlListener().speedThreadHandler.unsubscribe(listener);
    }

    public void subscribeRpmListener(RpmListener listener){
        getAidlListener().rpmThreadHandler.subscribe(listener);
    }

    public void unsubscribeRpmListener(RpmListener listener){
        getAidlListener().rpmThreadHandler.unsubscribe(listener);
    }

    public void subscribeOdometerListener(OdometerListener listener){
        getAidlListener().odometerThreadHandler.subscribe(listener);
    }

    public void unsubscribeOdometerListener(OdometerListener listener){
        getAidlListener().odometerThreadHandler.unsubscribe(listener);
    }

    public void subscribeIgnitionListener(IgnitionListener listener){
        // Ignition listeners receive Boolean values, since ignitionThreadHandler is typed on
        // Boolean rather than Double.
        getAidlListener().ignitionThreadHandler.subscribe(listener);
    }

    public void unsubscribeIgnitionListener(IgnitionListener listener){
        getAidlListener().ignitionThreadHandler.unsubscribe(listener);
    }

    public void subscribeWheelsInMotionListener(WheelsInMotionListener listener){
        // The public name says WheelsInMotion while the field is wheelsIsInMotionThreadHandler;
        // both refer to the same Boolean stream.
        getAidlListener().wheelsIsInMotionThreadHandler.subscribe(listener);
    }

    public void unsubscribeWheelsInMotionListener(WheelsInMotionListener listener){
        getAidlListener().wheelsIsInMotionThreadHandler.unsubscribe(listener);
    }

    /**
     * From here on the methods take plain IDataListener<Double> instead of a dedicated listener
     * type; all eleven of these streams carry Double.
     */
    public void subscribeFuelLevelListener(IDataListener<Double> listener){
        getAidlListener().fuelLevelThreadHandler.subscribe(listener);
    }

    public void unsubscribeFuelLevelListener(IDataListener<Double> listener){
        getAidlListener().fuelLevelThreadHandler.unsubscribe(listener);
    }

    public void subscribeTotalFuelUsedListener(IDataListener<Double> listener){
        getAidlListener().totalFuelUsedThreadHandler.subscribe(listener);
    }

    public void unsubscribeTotalFuelUsedListener(IDataListener<Double> listener){
        getAidlListener().totalFuelUsedThreadHandler.unsubscribe(listener);
    }

    public void subscribeFuelRateListener(IDataListener<Double> listener){
        // Calling unsubscribe with a listener that was never subscribed is left to DataListener to
        // handle; nothing is checked here.
        getAidlListener().fuelRateThreadHandler.subscribe(listener);
    }

    public void unsubscribeFuelRateListener(IDataListener<Double> listener){
        getAidlListener().fuelRateThreadHandler.unsubscribe(listener);
    }

    public void subscribeActualEnginePercentTorqueListener(IDataListener<Double> listener){
        getAidlListener().actualEnginePercentTorqueThreadHandler.subscribe(listener);
    }

    public void unsubscribeActualEnginePercentTorqueListener(IDataListener<Double> listener){
        getAidlListener().actualEnginePercentTorqueThreadHandler.unsubscribe(listener);
    }

    public void subscribeEngineReferenceTorqueListener(IDataListener<Double> listener){
        getAidlListener().engineReferenceTorqueThreadHandler.subscribe(listener);
    }

    public void unsubscribeEngineReferenceTorqueListener(IDataListener<Double> listener){
        getAidlListener().engineReferenceTorqueThreadHandler.unsubscribe(listener);
    }

    public void subscribeAcceleratorPositionListener(IDataListener<Double> listener){
        getAidlListener().acceleratorPositionThreadHandler.subscribe(listener);
    }

    public void unsubscribeAcceleratorPositionListener(IDataListener<Double> listener){
        getAidlListener().acceleratorPositionThreadHandler.unsubscribe(listener);
    }

    public void subscribePtoGovernorStateListener(IDataListener<Double> listener){
        getAidlListener().ptoGovernorStateThreadHandler.subscribe(listener);
    }

    public void unsubscribePtoGovernorStateListener(IDataListener<Double> listener){
        getAidlListener().ptoGovernorStateThreadHandler.unsubscribe(listener);
    }

    public void subscribeBrakeSwitchListener(IDataListener<Double> listener){
        // The brake switch state arrives as a double, not a boolean, so listeners receive Double
        // values that they must interpret themselves.
        getAidlListener().brakeSwitchThreadHandler.subscribe(listener);
    }

    public void unsubscribeBrakeSwitchListener(IDataListener<Double> listener){
        getAidlListener().brakeSwitchThreadHandler.unsubscribe(listener);
    }

    public void subscribeCruiseControlActiveListener(IDataListener<Double> listener){
        // Cruise control active is also sent as a double, like the brake switch, even though it
        // reads as an on/off state.
        getAidlListener().cruiseControlActiveThreadHandler.subscribe(listener);
    }

    public void unsubscribeCruiseControlActiveListener(IDataListener<Double> listener){
        getAidlListener().cruiseControlActiveThreadHandler.unsubscribe(listener);
    }

    public void subscribeCruiseControlSetSpeedListener(IDataListener<Double> listener){
        getAidlListener().cruiseControlSetSpeedThreadHandler.subscribe(listener);
    }

    public void unsubscribeCruiseControlSetSpeedListener(IDataListener<Double> listener){
        getAidlListener().cruiseControlSetSpeedThreadHandler.unsubscribe(listener);
    }

    public void subscribeCruiseControlStatesListener(IDataListener<Double> listener){
        // Last of the sixteen pairs; every parameter exposed by the stub has exactly one pair.
        getAidlListener().cruiseControlStatesThreadHandler.subscribe(listener);
    }

    public void unsubscribeCruiseControlStatesListener(IDataListener<Double> listener){
        getAidlListener().cruiseControlStatesThreadHandler.unsubscribe(listener);
    }

    /**
     * Binder-side callback object whose only job is to route each remote call into its own
     * DataListener field.
     */
    private static class AidlEngineIndividualParamListener extends IEngineIndividualParamListener.Stub {

        /**
         * Every field is final and built once with the handler from BackgroundHandler.obtain(), so
         * the outer class's reset, subscribe and destroy always act on these same instances.
         */
        private final DataListener<Double> speedThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> rpmThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> odometerThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        /**
         * Ignition and wheels-in-motion are the only Boolean streams; the other fourteen carry
         * Double.
         */
        private final DataListener<Boolean> ignitionThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Boolean> wheelsIsInMotionThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> fuelLevelThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> totalFuelUsedThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> fuelRateThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> actualEnginePercentTorqueThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> engineReferenceTorqueThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> acceleratorPositionThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> ptoGovernorStateThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> brakeSwitchThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> cruiseControlActiveThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> cruiseControlSetSpeedThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        private final DataListener<Double> cruiseControlStatesThreadHandler =
                new DataListener<>(BackgroundHandler.obtain());

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSpeedChanged(double speed) throws RemoteException {
            // Called by the remote service through the binder; the primitive double is autoboxed
            // to Double and handed to onUpdate without any range check or filtering here.
            speedThreadHandler.onUpdate(speed);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onRPMChanged(double value) throws RemoteException {
            rpmThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onOdometerChanged(double value) throws RemoteException {
            odometerThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onIgnitionStateChanged(boolean isOn) throws RemoteException {
            // The primitive boolean is boxed to Boolean before it reaches the ignition
            // DataListener.
            ignitionThreadHandler.onUpdate(isOn);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onWheelsInMotionStateChanged(boolean isInMotion) throws RemoteException {
            // Boolean stream; the wheels-in-motion listeners receive the boxed value unchanged.
            wheelsIsInMotionThreadHandler.onUpdate(isInMotion);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onFuelLevelChanged(double value) throws RemoteException {
            fuelLevelThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onTotalFuelUsedChanged(double value) throws RemoteException {
            totalFuelUsedThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onFuelRateChanged(double value) throws RemoteException {
            fuelRateThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onActualEnginePercentTorqueChanged(double value) throws RemoteException {
            actualEnginePercentTorqueThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onEngineReferenceTorqueChanged(double value) throws RemoteException {
            engineReferenceTorqueThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAcceleratorPositionChanged(double value) throws RemoteException {
            acceleratorPositionThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPtoGovernorStateChanged(double value) throws RemoteException {
            ptoGovernorStateThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onBrakeSwitchChanged(double value) throws RemoteException {
            // The remote interface reports the brake switch as a double, and the value is
            // forwarded unchanged, for example 1.0 arrives as Double 1.0.
            brakeSwitchThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCruiseControlActiveChanged(double value) throws RemoteException {
            cruiseControlActiveThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCruiseControlSetSpeedChanged(double value) throws RemoteException {
            cruiseControlSetSpeedThreadHandler.onUpdate(value);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onCruiseControlStatesChanged(double value) throws RemoteException {
            // Last of the sixteen callbacks; each one updates exactly one DataListener and no
            // callback touches another parameter's stream.
            cruiseControlStatesThreadHandler.onUpdate(value);
        }
    }

    public static class ServiceStrategy implements IIpcApiServiceStrategy {

        /**
         * {@inheritDoc}
         */
        @Override
        public Intent getServiceIntent(Context context) {
            // An explicit package and class select the remote service; this is a different service
            // class in the same package as the engine event subscription.
            Intent intent = new Intent();
            intent.setClassName(
                    "com.talnemex.pscore",
                    "com.talnemex.pscore.service.enginedata.remote.EngineIndividualParamSubscriptionService"
            );
            return intent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getService(Context context, IBinder service) {
            // asInterface wraps the binder in an IEngineIndividualParamSubscription proxy, or
            // returns the local object when the binder lives in this process.
            return IEngineIndividualParamSubscription.Stub.asInterface(service);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getServiceApiVersion(Context context, Object serviceObj) throws RemoteException {
            int version;
            try {
                version =
                        ((IEngineIndividualParamSubscription) serviceObj).getServiceApiVersion();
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

        /**
         * {@inheritDoc}
         */
        @Override
        public ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObj) throws RemoteException  {
            // Default result: when the remote call fails with anything but a RemoteException, the
            // service counts as older than this client.
            ServicesCompatibilityState compatibility =
                    ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
            try{
                // Sends VERSION, 4 here, and converts the returned id into a state with fromId; a
                // RemoteException propagates, while any other exception keeps
                // OLDER_REMOTE_SERVICE.
                compatibility = ServicesCompatibilityState.fromId(
                        ((IEngineIndividualParamSubscription) serviceObj)
                                .checkServiceCompatibility(VERSION));
            } catch (Exception e) {
                if(e instanceof RemoteException) {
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
            // receivers can tell it apart from other subscriptions' incompatibility reports.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                    context,
                    ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE,
                    EngineIndividualParamSubscription.API,
                    state
            );
        }
    }
}
