/*
 * Declares how callers subscribe to and unsubscribe from engine data streams. Each add method has
 * a remove counterpart taking the same listener type, in the same order, so a new stream needs
 * both. Typed listener interfaces cover structured values and some Boolean or Double signals,
 * while many scalar streams share plain IDataListener<Double>. The original event data listener
 * and its V2 form are deprecated on both add and remove; V3 to V6 and the three params versions
 * are not.
 */
package com.talnemex.pscoresdk.listener.engine;

import com.talnemex.pscoresdk.listener.base.IDataListener;
import com.talnemex.pscoresdk.listener.engine.data.CriticalEventListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineConnectionStateListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV2Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV3Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV4Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV5Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineEventDataV6Listener;
import com.talnemex.pscoresdk.listener.engine.data.EngineParamsDataListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineParamsV2DataListener;
import com.talnemex.pscoresdk.listener.engine.data.EngineParamsV3DataListener;
import com.talnemex.pscoresdk.listener.engine.param.IgnitionListener;
import com.talnemex.pscoresdk.listener.engine.param.OdometerListener;
import com.talnemex.pscoresdk.listener.engine.param.RpmListener;
import com.talnemex.pscoresdk.listener.engine.param.SpeedListener;
import com.talnemex.pscoresdk.listener.engine.param.WheelsInMotionListener;

public interface IEngineListenerRegister {

    /**
     * Connection state arrives as ConnectionState values; removeEngineConnectionStateListener is
     * the matching unsubscribe.
     */
    public void addEngineConnectionStateListener(EngineConnectionStateListener listener) ;

    public void addOdometerListener(OdometerListener listener);

    /**
     * Deprecated along with its listener type; the V3 to V6 event data registrations carry no
     * deprecation.
     */
    @Deprecated
    public void addEngineEventDataV2Listener(EngineEventDataV2Listener listener);

    @Deprecated
    public void addEngineEventDataListener(EngineEventDataListener listener);

    public void addEngineEventDataV3Listener(EngineEventDataV3Listener listener);

    /**
     * Several methods from here on take the same IDataListener<Double> type, so the method chosen,
     * not the listener's type, names the stream it is meant for.
     */
    public void addFuelLevelListener(IDataListener<Double> listener);

    public void addFuelRateListener(IDataListener<Double> listener);

    public void addTotalFuelUsedListener(IDataListener<Double> listener);

    /**
     * CriticalEvent values get their own listener interface rather than the shared Double type.
     */
    public void addCriticalEventListener(CriticalEventListener listener);

    /**
     * Ignition and wheels-in-motion listeners take Boolean values, while speed, RPM and odometer
     * listeners take Double values.
     */
    public void addIgnitionListener(IgnitionListener listener);

    public void addWheelsInMotionListener(WheelsInMotionListener listener);

    public void addSpeedListener(SpeedListener listener);

    public void addRpmListener(RpmListener listener);

    /**
     * Three params listener versions sit side by side, none deprecated, each typed to its own
     * params class.
     */
    public void addEngineParamsDataListener(EngineParamsDataListener listener);

    public void addEngineParamsV2DataListener(EngineParamsV2DataListener listener) ;

    public void addEngineParamsV3DataListener(EngineParamsV3DataListener listener);

    public void addEngineEventDataV4Listener(EngineEventDataV4Listener listener);

    /**
     * Brake switch is delivered as a Double, not a Boolean, through the shared
     * IDataListener<Double> type.
     */
    public void addBrakeSwitchListener(IDataListener<Double> listener);

    public void addActualEnginePercentTorqueListener(IDataListener<Double> listener);

    public void addEngineEventDataV5Listener(EngineEventDataV5Listener listener);

    /**
     * The cruise-control, accelerator, PTO governor and reference torque streams below also use
     * plain IDataListener<Double>.
     */
    public void addCruiseControlSetSpeedListener(IDataListener<Double> listener);

    public void addAcceleratorPositionListener(IDataListener<Double> listener);

    public void addCruiseControlStatesListener(IDataListener<Double> listener);

    public void addPtoGovernorStateListener(IDataListener<Double> listener);

    public void addCruiseControlActiveListener(IDataListener<Double> listener);

    public void addEngineReferenceTorqueListener(IDataListener<Double> listener);

    public void addEngineEventDataV6Listener(EngineEventDataV6Listener listener);

    /**
     * Remove methods mirror the add methods above in order and parameter type; each one is the
     * counterpart of the add with the same stream name.
     */
    public void removeEngineConnectionStateListener(EngineConnectionStateListener listener);

    public void removeOdometerListener(OdometerListener listener) ;

    /**
     * Deprecated, as is addEngineEventDataV2Listener.
     */
    @Deprecated
    public void removeEngineEventDataV2Listener(EngineEventDataV2Listener listener) ;

    @Deprecated
    public void removeEngineEventDataListener(EngineEventDataListener listener) ;

    public void removeEngineEventDataV3Listener(EngineEventDataV3Listener listener) ;

    /**
     * These Double removes share one parameter type, so the compiler cannot catch a listener
     * removed through the wrong stream's method.
     */
    public void removeFuelLevelListener(IDataListener<Double> listener) ;

    public void removeFuelRateListener(IDataListener<Double> listener) ;

    public void removeTotalFuelUsedListener(IDataListener<Double> listener) ;

    public void removeCriticalEventListener(CriticalEventListener listener) ;

    public void removeIgnitionListener(IgnitionListener listener) ;

    public void removeWheelsInMotionListener(WheelsInMotionListener listener) ;

    public void removeSpeedListener(SpeedListener listener) ;

    public void removeRpmListener(RpmListener listener) ;

    public void removeEngineParamsDataListener(EngineParamsDataListener listener) ;

    public void removeEngineParamsV2DataListener(EngineParamsV2DataListener listener);

    public void removeEngineParamsV3DataListener(EngineParamsV3DataListener listener) ;

    public void removeEngineEventDataV4Listener(EngineEventDataV4Listener listener) ;

    public void removeBrakeSwitchListener(IDataListener<Double> listener) ;

    public void removeActualEnginePercentTorqueListener(IDataListener<Double> listener) ;

    public void removeEngineEventDataV5Listener(EngineEventDataV5Listener listener);

    public void removeCruiseControlSetSpeedListener(IDataListener<Double> listener) ;

    public void removeAcceleratorPositionListener(IDataListener<Double> listener);

    public void removeCruiseControlStatesListener(IDataListener<Double> listener);

    public void removePtoGovernorStateListener(IDataListener<Double> listener);

    public void removeCruiseControlActiveListener(IDataListener<Double> listener);

    public void removeEngineReferenceTorqueListener(IDataListener<Double> listener);

    /**
     * Last pair closes the V6 event stream; adding a stream means extending both the add and
     * remove lists.
     */
    public void removeEngineEventDataV6Listener(EngineEventDataV6Listener listener);
}
