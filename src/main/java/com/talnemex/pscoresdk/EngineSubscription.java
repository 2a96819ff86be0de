/*
 * Gives one registration point for engine listeners and forwards each add and remove call to one
 * of five child subscriptions, which it launches, reconnects and destroys together in a fixed
 * order. Event-data and params listeners, whatever version they expect, go through two inner
 * routers. Each router picks the newest service version that reports itself available, and falls
 * back to the first version without checking it. Each router maps the caller's listener to the
 * wrapper it registered and to the converter that shapes incoming data, so removal finds the right
 * wrapper and reconnect can move every listener to a newly chosen version. Critical-event,
 * connection-state and individual-parameter listeners go straight to their own child
 * subscriptions.
 */
package com.talnemex.pscoresdk;

import android.content.Context;

import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.data.engine.EngineEventDataCompat;
import com.talnemex.pscoresdk.data.engine.EngineParams;
import com.talnemex.pscoresdk.data.engine.EngineParamsCompat;
import com.talnemex.pscoresdk.listener.base.IDataListener;
import com.talnemex.pscoresdk.listener.engine.IEngineListenerRegister;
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements the register interface by delegation alone; it keeps no listener state of its own, so
 * every registration lives in the child it was forwarded to.
 */
public class EngineSubscription implements IEngineListenerRegister {
    /**
     * Owns every engine event data listener, whichever of the six versioned listener types the
     * caller used.
     */
    private final EngineEventDataSubscriptionCompat engineEventDataSubscriptionCompat;
    /**
     * Owns engine params listeners of all three versioned types, routed the same way as event
     * data.
     */
    private final EngineParamsDataSubscriptionCompat engineParamsDataSubscriptionCompat;
    private final CriticalEventSubscription criticalEventSubscription;
    /**
     * Receives speed, rpm, odometer, ignition, wheels-in-motion and every Double-valued parameter
     * listener, each through its own subscribe and unsubscribe pair.
     */
    private final EngineIndividualParamSubscription engineIndividualParamSubscription;
    /**
     * Receives connection-state listeners only.
     */
    private final EngineConnectionStateSubscription engineConnectionStateSubscription;

    public EngineSubscription(Context context) {
        // The parameter is replaced before any child is built, so all five children get the
        // application context, which lives as long as the app, rather than whatever context the
        // caller passed.
        context = context.getApplicationContext();

        // Each router builds all of its versioned subscriptions up front, but launch and reconnect
        // later act on only one of them at a time.
        engineEventDataSubscriptionCompat = new EngineEventDataSubscriptionCompat(context);
        engineParamsDataSubscriptionCompat = new EngineParamsDataSubscriptionCompat(context);
        criticalEventSubscription = new CriticalEventSubscription(context);
        engineIndividualParamSubscription = new EngineIndividualParamSubscription(context);
        engineConnectionStateSubscription = new EngineConnectionStateSubscription(context);
    }

    /**
     * Starts the five children in this order; the two routers each decide here, by querying
     * service availability, which version becomes active.
     */
    public void launch() {
        engineEventDataSubscriptionCompat.launch();
        engineParamsDataSubscriptionCompat.launch();
        criticalEventSubscription.launch();
        engineIndividualParamSubscription.launch();
        engineConnectionStateSubscription.launch();
    }

    /**
     * Forwards reconnect to every child; a router may choose a different version than at launch
     * and then move its listeners onto it.
     */
    public void reconnect() {
        engineEventDataSubscriptionCompat.reconnect();
        engineParamsDataSubscriptionCompat.reconnect();
        criticalEventSubscription.reconnect();
        engineIndividualParamSubscription.reconnect();
        engineConnectionStateSubscription.reconnect();
    }

    /**
     * Tears down all five children; the routers destroy every version they made active but keep
     * their listener maps, so those listeners are registered again by a later reconnect.
     */
    public void destroy() {
        engineEventDataSubscriptionCompat.destroy();
        engineParamsDataSubscriptionCompat.destroy();
        criticalEventSubscription.destroy();
        engineIndividualParamSubscription.destroy();
        engineConnectionStateSubscription.destroy();
    }

    @Deprecated
    @Override
    public void addEngineEventDataListener(EngineEventDataListener listener) {
        // Every event data version goes through the same router; the method reference is the
        // converter that shapes each update for this V1 listener, whichever service version
        // delivers it.
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV1);
    }

    @Deprecated
    @Override
    public void removeEngineEventDataListener(EngineEventDataListener listener) {
        // Removal needs only the caller's listener; the router looks up the wrapper and version it
        // registered, so the same call serves every listener type.
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineEventDataV2Listener(EngineEventDataV2Listener listener) {
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV2);
    }

    @Deprecated
    @Override
    public void removeEngineEventDataV2Listener(EngineEventDataV2Listener listener) {
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineEventDataV3Listener(EngineEventDataV3Listener listener) {
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV3);
    }

    @Deprecated
    @Override
    public void removeEngineEventDataV3Listener(EngineEventDataV3Listener listener) {
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineEventDataV4Listener(EngineEventDataV4Listener listener) {
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV4);
    }

    @Deprecated
    @Override
    public void removeEngineEventDataV4Listener(EngineEventDataV4Listener listener) {
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineEventDataV5Listener(EngineEventDataV5Listener listener) {
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV5);
    }

    @Deprecated
    @Override
    public void removeEngineEventDataV5Listener(EngineEventDataV5Listener listener) {
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Override
    public void addEngineEventDataV6Listener(EngineEventDataV6Listener listener) {
        // When the V6 service is available this listener is fed by the V6 subscription, and each
        // update still passes through getInstanceV6 before reaching it.
        engineEventDataSubscriptionCompat.subscribe(listener, EngineEventDataCompat::getInstanceV6);
    }

    @Override
    public void removeEngineEventDataV6Listener(EngineEventDataV6Listener listener) {
        engineEventDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineParamsDataListener(EngineParamsDataListener listener) {
        // Params listeners follow the event data pattern, with their own router and converters
        // from EngineParamsCompat.
        engineParamsDataSubscriptionCompat.subscribe(listener, EngineParamsCompat::getInstanceV1);
    }

    @Deprecated
    @Override
    public void removeEngineParamsDataListener(EngineParamsDataListener listener) {
        engineParamsDataSubscriptionCompat.unsubscribe(listener);
    }

    @Deprecated
    @Override
    public void addEngineParamsV2DataListener(EngineParamsV2DataListener listener) {
        engineParamsDataSubscriptionCompat.subscribe(listener, EngineParamsCompat::getInstanceV2);
    }

    @Deprecated
    @Override
    public void removeEngineParamsV2DataListener(EngineParamsV2DataListener listener) {
        engineParamsDataSubscriptionCompat.unsubscribe(listener);
    }

    @Override
    public void addEngineParamsV3DataListener(EngineParamsV3DataListener listener) {
        engineParamsDataSubscriptionCompat.subscribe(listener, EngineParamsCompat::getInstanceV3);
    }

    @Override
    public void removeEngineParamsV3DataListener(EngineParamsV3DataListener listener) {
        engineParamsDataSubscriptionCompat.unsubscribe(listener);
    }

    @Override
    public void addCriticalEventListener(CriticalEventListener listener) {
        // Critical-event listeners skip version routing and go straight to their own subscription.
        criticalEventSubscription.subscribe(listener);
    }

    @Override
    public void removeCriticalEventListener(CriticalEventListener listener) {
        criticalEventSubscription.unsubscribe(listener);
    }

    @Override
    public void addSpeedListener(SpeedListener listener) {
        // Each individual parameter has a dedicated subscribe method on one shared child, and this
        // path applies no version conversion.
        engineIndividualParamSubscription.subscribeSpeedListener(listener);
    }

    @Override
    public void removeSpeedListener(SpeedListener listener) {
        engineIndividualParamSubscription.unsubscribeSpeedListener(listener);
    }

    @Override
    public void addRpmListener(RpmListener listener) {
        engineIndividualParamSubscription.subscribeRpmListener(listener);
    }

    @Override
    public void removeRpmListener(RpmListener listener) {
        engineIndividualParamSubscription.unsubscribeRpmListener(listener);
    }

    @Override
    public void addOdometerListener(OdometerListener listener) {
        engineIndividualParamSubscription.subscribeOdometerListener(listener);
    }

    @Override
    public void removeOdometerListener(OdometerListener listener) {
        engineIndividualParamSubscription.unsubscribeOdometerListener(listener);
    }

    @Override
    public void addIgnitionListener(IgnitionListener listener) {
        engineIndividualParamSubscription.subscribeIgnitionListener(listener);
    }

    @Override
    public void removeIgnitionListener(IgnitionListener listener) {
        engineIndividualParamSubscription.unsubscribeIgnitionListener(listener);
    }

    @Override
    public void addWheelsInMotionListener(WheelsInMotionListener listener) {
        engineIndividualParamSubscription.subscribeWheelsInMotionListener(listener);
    }

    @Override
    public void removeWheelsInMotionListener(WheelsInMotionListener listener) {
        engineIndividualParamSubscription.unsubscribeWheelsInMotionListener(listener);
    }

    @Override
    public void addEngineConnectionStateListener(EngineConnectionStateListener listener) {
        // Connection-state listeners likewise go straight to their own child.
        engineConnectionStateSubscription.subscribe(listener);
    }

    @Override
    public void removeEngineConnectionStateListener(EngineConnectionStateListener listener) {
        engineConnectionStateSubscription.unsubscribe(listener);
    }

    @Override
    public void addFuelLevelListener(IDataListener<Double> listener) {
        // From here on the parameter listeners are typed IDataListener<Double>, so each value
        // reaches the listener as a Double.
        engineIndividualParamSubscription.subscribeFuelLevelListener(listener);
    }

    @Override
    public void removeFuelLevelListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeFuelLevelListener(listener);
    }

    @Override
    public void addTotalFuelUsedListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeTotalFuelUsedListener(listener);
    }

    @Override
    public void removeTotalFuelUsedListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeTotalFuelUsedListener(listener);
    }

    @Override
    public void addFuelRateListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeFuelRateListener(listener);
    }

    @Override
    public void removeFuelRateListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeFuelRateListener(listener);
    }

    @Override
    public void addActualEnginePercentTorqueListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeActualEnginePercentTorqueListener(listener);
    }

    @Override
    public void removeActualEnginePercentTorqueListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeActualEnginePercentTorqueListener(listener);
    }

    @Override
    public void addEngineReferenceTorqueListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeEngineReferenceTorqueListener(listener);
    }

    @Override
    public void removeEngineReferenceTorqueListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeEngineReferenceTorqueListener(listener);
    }

    @Override
    public void addAcceleratorPositionListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeAcceleratorPositionListener(listener);
    }

    @Override
    public void removeAcceleratorPositionListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeAcceleratorPositionListener(listener);
    }

    @Override
    public void addPtoGovernorStateListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribePtoGovernorStateListener(listener);
    }

    @Override
    public void removePtoGovernorStateListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribePtoGovernorStateListener(listener);
    }

    @Override
    public void addBrakeSwitchListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeBrakeSwitchListener(listener);
    }

    @Override
    public void removeBrakeSwitchListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeBrakeSwitchListener(listener);
    }

    @Override
    public void addCruiseControlActiveListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeCruiseControlActiveListener(listener);
    }

    @Override
    public void removeCruiseControlActiveListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeCruiseControlActiveListener(listener);
    }

    @Override
    public void addCruiseControlSetSpeedListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeCruiseControlSetSpeedListener(listener);
    }

    @Override
    public void removeCruiseControlSetSpeedListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeCruiseControlSetSpeedListener(listener);
    }

    @Override
    public void addCruiseControlStatesListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.subscribeCruiseControlStatesListener(listener);
    }

    @Override
    public void removeCruiseControlStatesListener(IDataListener<Double> listener) {
        engineIndividualParamSubscription.unsubscribeCruiseControlStatesListener(listener);
    }

    // Routes listeners to the newest engine event data service version that is available.
    private static class EngineEventDataSubscriptionCompat {
        /**
         * One subscription per service version, V1 through V6; all six exist for the router's
         * lifetime, but launch and reconnect each act on just the newest available one.
         */
        private final EngineEventDataSubscription engineEventDataSubscription;
        private final EngineEventDataV2Subscription engineEventDataV2Subscription;
        private final EngineEventDataV3Subscription engineEventDataV3Subscription;
        private final EngineEventDataV4Subscription engineEventDataV4Subscription;
        private final EngineEventDataV5Subscription engineEventDataV5Subscription;
        private final EngineEventDataV6Subscription engineEventDataV6Subscription;

        /**
         * Maps each caller's listener to the wrapper actually registered with a versioned
         * subscription and the converter it was built with; unsubscribe needs the wrapper, and
         * changeListeners needs the converter to build a wrapper for another version. Keys use the
         * listeners' own equals and hashCode.
         */
        private final Map<IDataListener, VersionListener> listeners = new HashMap<>();

        /**
         * The version chosen by the last launch, reconnect or destroy; it is null before launch
         * and after destroy, and subscribe does not change it.
         */
        private PsCoreAidlSubscription activeSubscription = null;

        /**
         * Every version made active since launch or the last destroy. A version left by a reconnect
         * is released only at destroy: destroying it earlier would also destroy its listener handler,
         * which reconnect does not reset, so a later switch back to it would drop its listeners.
         */
        private final Set<PsCoreAidlSubscription> usedSubscriptions = new HashSet<>();

        /**
         * Building the six subscriptions here launches none of them.
         */
        EngineEventDataSubscriptionCompat(Context context) {
            engineEventDataSubscription = new EngineEventDataSubscription(context);
            engineEventDataV2Subscription = new EngineEventDataV2Subscription(context);
            engineEventDataV3Subscription = new EngineEventDataV3Subscription(context);
            engineEventDataV4Subscription = new EngineEventDataV4Subscription(context);
            engineEventDataV5Subscription = new EngineEventDataV5Subscription(context);
            engineEventDataV6Subscription = new EngineEventDataV6Subscription(context);
        }

        /**
         * Tries versions from newest to oldest and launches only the first whose service reports
         * itself available.
         */
        void launch() {
            if (engineEventDataV6Subscription.isServiceAvailable()) {
                engineEventDataV6Subscription.launch();
                setActiveSubscription(engineEventDataV6Subscription);
            } else if (engineEventDataV5Subscription.isServiceAvailable()) {
                engineEventDataV5Subscription.launch();
                setActiveSubscription(engineEventDataV5Subscription);
            } else if (engineEventDataV4Subscription.isServiceAvailable()) {
                engineEventDataV4Subscription.launch();
                setActiveSubscription(engineEventDataV4Subscription);
            } else if (engineEventDataV3Subscription.isServiceAvailable()) {
                engineEventDataV3Subscription.launch();
                setActiveSubscription(engineEventDataV3Subscription);
            } else if (engineEventDataV2Subscription.isServiceAvailable()) {
                engineEventDataV2Subscription.launch();
                setActiveSubscription(engineEventDataV2Subscription);
            } else {
                // Reached when none of V2 to V6 reports itself available; V1 is used without any
                // availability check.
                engineEventDataSubscription.launch();
                setActiveSubscription(engineEventDataSubscription);
            }
        }

        /**
         * Example: launch chose V5 and V6 later becomes available; this call reconnects V6,
         * setActiveSubscription reports a change from V5, and changeListeners moves every listener
         * from its V5 wrapper to a new V6 wrapper. If V5 is still the newest available, the flag
         * is false and listeners stay put.
         */
        void reconnect() {
            // Set in whichever branch runs, by comparing the newly chosen version with the
            // previous active one.
            boolean changedSubscription;
            if (engineEventDataV6Subscription.isServiceAvailable()) {
                // Reconnect is called on the chosen version whether or not launch ever ran on it.
                engineEventDataV6Subscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataV6Subscription);
            } else if (engineEventDataV5Subscription.isServiceAvailable()) {
                engineEventDataV5Subscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataV5Subscription);
            } else if (engineEventDataV4Subscription.isServiceAvailable()) {
                engineEventDataV4Subscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataV4Subscription);
            } else if (engineEventDataV3Subscription.isServiceAvailable()) {
                engineEventDataV3Subscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataV3Subscription);
            } else if (engineEventDataV2Subscription.isServiceAvailable()) {
                engineEventDataV2Subscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataV2Subscription);
            } else {
                engineEventDataSubscription.reconnect();
                changedSubscription = setActiveSubscription(engineEventDataSubscription);
            }

            // Wrappers are rebuilt only on an actual switch, which includes the first reconnect
            // after destroy because the active version is then null.
            if (changedSubscription) {
                changeListeners();
            }
        }

        /**
         * Destroys every version made active since launch, the active one included.
         */
        void destroy() {
            // The set holds no duplicates, so each version made active gets exactly one destroy
            // call here.
            for (PsCoreAidlSubscription subscription : usedSubscriptions) {
                subscription.destroy();
            }
            // Emptying the set means a version destroyed here is not destroyed again at the next
            // destroy unless it is made active once more.
            usedSubscriptions.clear();
            // The returned flag is ignored; clearing the active version to null is what makes the
            // next reconnect count as a switch.
            setActiveSubscription(null);
        }

        /**
         * Picks the version with the same newest-first availability checks as launch, made at call
         * time, then registers a version-specific wrapper that forwards each update through the
         * caller's converter. Example: a V1 listener added while V6 is available is wrapped as a
         * V6 listener, and each V6 update passes through getInstanceV1 before onUpdate.
         */
        void subscribe(final IDataListener listener, final IEngineDataVersionConverter versionConverter) {
            if (engineEventDataV6Subscription.isServiceAvailable()) {
                // The lambda's declared type fixes which listener interface the wrapper
                // implements, and that type is what unsubscribe later tests with instanceof.
                EngineEventDataV6Listener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                // The caller's listener, not the wrapper, is the key, so the caller never handles
                // the wrapper itself.
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataV6Subscription.subscribe(listener1);
            } else if (engineEventDataV5Subscription.isServiceAvailable()) {
                EngineEventDataV5Listener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataV5Subscription.subscribe(listener1);
            } else if (engineEventDataV4Subscription.isServiceAvailable()) {
                EngineEventDataV4Listener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataV4Subscription.subscribe(listener1);
            } else if (engineEventDataV3Subscription.isServiceAvailable()) {
                EngineEventDataV3Listener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataV3Subscription.subscribe(listener1);
            } else if (engineEventDataV2Subscription.isServiceAvailable()) {
                EngineEventDataV2Listener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataV2Subscription.subscribe(listener1);
            } else {
                // Fallback wrapper for the first version; the converter is applied on this path
                // too.
                EngineEventDataListener listener1 = data -> listener.onUpdate(versionConverter.getCorrectVersionInstance(data));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineEventDataSubscription.subscribe(listener1);
            }
        }

        /**
         * Works from the stored wrapper instead of building a new lambda, because a new lambda
         * would be a different object from the one the subscription holds.
         */
        void unsubscribe(final IDataListener listener) {
            // The map entry is dropped first, so the listener is forgotten even if no service call
            // follows.
            VersionListener decoratedListenerVersion = listeners.remove(listener);
            // No entry means the listener was never added or was already removed, for example by a
            // second remove call; nothing is sent to any subscription.
            if (decoratedListenerVersion == null) {
                return;
            }
            // The wrapper's type decides which subscription it is removed from, so it is removed
            // from the version it was registered with.
            if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataV6Listener) {
                engineEventDataV6Subscription.unsubscribe((EngineEventDataV6Listener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataV5Listener) {
                engineEventDataV5Subscription.unsubscribe((EngineEventDataV5Listener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataV4Listener) {
                engineEventDataV4Subscription.unsubscribe((EngineEventDataV4Listener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataV3Listener) {
                engineEventDataV3Subscription.unsubscribe((EngineEventDataV3Listener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataV2Listener) {
                engineEventDataV2Subscription.unsubscribe((EngineEventDataV2Listener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineEventDataListener) {
                engineEventDataSubscription.unsubscribe((EngineEventDataListener) decoratedListenerVersion.decoratedListener);
            }
        }

        // Returns true when the active subscription differs from the previous one.
        private boolean setActiveSubscription(PsCoreAidlSubscription subscription) {
            // Compared by reference. Example: with V6 active, choosing V6 again gives false; after
            // destroy the active version is null, so choosing V6 gives true.
            boolean changedSubscription = activeSubscription != subscription;
            activeSubscription = subscription;
            // Null is passed only by destroy and is not recorded, so the set holds only real
            // versions.
            if (subscription != null) {
                usedSubscriptions.add(subscription);
            }
            return changedSubscription;
        }

        // Re-registers every listener against the currently available service version.
        private void changeListeners() {
            // Loops over a copy because unsubscribe and subscribe remove and re-add entries in
            // listeners during the loop, and changing the live HashMap while iterating it would
            // throw ConcurrentModificationException.
            for (Map.Entry<IDataListener, VersionListener> entry : new HashMap<>(listeners).entrySet()) {
                IDataListener listener = entry.getKey();
                IEngineDataVersionConverter versionConverter = entry.getValue().versionConverter;
                // Removing first detaches the old wrapper from the version it was registered with
                // before a new one is made.
                unsubscribe(listener);
                // The saved converter is reused, so the caller's listener keeps receiving the same
                // data version after the wrapper moves to the new service version.
                subscribe(listener, versionConverter);
            }
        }

        /**
         * Turns the event data a subscription delivers into the instance handed to one caller's
         * listener; the public add methods supply it as an EngineEventDataCompat method reference.
         */
        interface IEngineDataVersionConverter {
            EngineEventData getCorrectVersionInstance(EngineEventData data);
        }

        /**
         * Pairs the registered wrapper with its converter for one registration; moving a listener
         * to another version replaces the whole pair.
         */
        private static class VersionListener {
            final IDataListener decoratedListener;
            final IEngineDataVersionConverter versionConverter;

            private VersionListener(IDataListener decoratedListener, IEngineDataVersionConverter versionConverter) {
                this.decoratedListener = decoratedListener;
                this.versionConverter = versionConverter;
            }
        }
    }

    // Routes listeners to the newest engine params service version that is available.
    private static class EngineParamsDataSubscriptionCompat {
        /**
         * One subscription per params service version, V1 through V3, handled like the event data
         * versions with V3 as the newest.
         */
        private final EngineParamsDataSubscription engineParamsDataSubscription;
        private final EngineParamsV2DataSubscription engineParamsV2DataSubscription;
        private final EngineParamsV3DataSubscription engineParamsV3DataSubscription;

        /**
         * Same shape as the event data map: the caller's listener maps to the registered wrapper
         * and its converter.
         */
        private final Map<IDataListener, VersionListener> listeners = new HashMap<>();

        /**
         * Null before launch and after destroy; reconnect compares its new choice against it by
         * reference.
         */
        private PsCoreAidlSubscription activeSubscription = null;

        /**
         * Every version made active since launch, released together at destroy.
         */
        private final Set<PsCoreAidlSubscription> usedSubscriptions = new HashSet<>();

        /**
         * Builds the three version subscriptions without launching any.
         */
        EngineParamsDataSubscriptionCompat(Context context) {
            engineParamsDataSubscription = new EngineParamsDataSubscription(context);
            engineParamsV2DataSubscription = new EngineParamsV2DataSubscription(context);
            engineParamsV3DataSubscription = new EngineParamsV3DataSubscription(context);
        }

        /**
         * Checks V3 and then V2, launching the first that reports itself available.
         */
        void launch() {
            if (engineParamsV3DataSubscription.isServiceAvailable()) {
                engineParamsV3DataSubscription.launch();
                setActiveSubscription(engineParamsV3DataSubscription);
            } else if (engineParamsV2DataSubscription.isServiceAvailable()) {
                engineParamsV2DataSubscription.launch();
                setActiveSubscription(engineParamsV2DataSubscription);
            } else {
                // Used without an availability check when neither V3 nor V2 reports available.
                engineParamsDataSubscription.launch();
                setActiveSubscription(engineParamsDataSubscription);
            }
        }

        /**
         * Example: launch chose V2 and V3 later becomes available; this call reconnects V3, the
         * switch is detected, and every params listener is moved to a V3 wrapper. If V2 is still
         * chosen, nothing moves.
         */
        void reconnect() {
            boolean changedSubscription;
            if (engineParamsV3DataSubscription.isServiceAvailable()) {
                engineParamsV3DataSubscription.reconnect();
                changedSubscription = setActiveSubscription(engineParamsV3DataSubscription);
            } else if (engineParamsV2DataSubscription.isServiceAvailable()) {
                engineParamsV2DataSubscription.reconnect();
                changedSubscription = setActiveSubscription(engineParamsV2DataSubscription);
            } else {
                engineParamsDataSubscription.reconnect();
                changedSubscription = setActiveSubscription(engineParamsDataSubscription);
            }

            // Also true on the first reconnect after destroy.
            if (changedSubscription) {
                changeListeners();
            }
        }

        /**
         * Every version made active since launch is destroyed. The active version is then
         * cleared, so a later reconnect re-registers listeners.
         */
        void destroy() {
            for (PsCoreAidlSubscription subscription : usedSubscriptions) {
                subscription.destroy();
            }
            // Emptying the set keeps a later destroy from calling destroy again on versions
            // released here.
            usedSubscriptions.clear();
            setActiveSubscription(null);
        }

        /**
         * Chooses the version with the same V3, V2, V1 order as launch, made at call time, and
         * registers a wrapper of that version's listener type. Each update passes through the
         * caller's converter, so a V1 params listener fed by the V3 service gets getInstanceV1
         * output.
         */
        void subscribe(final IDataListener listener, final IEngineParamVersionConverter versionConverter) {
            if (engineParamsV3DataSubscription.isServiceAvailable()) {
                EngineParamsV3DataListener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineParamsV3DataSubscription.subscribe(listener1);
            } else if (engineParamsV2DataSubscription.isServiceAvailable()) {
                EngineParamsV2DataListener listener1 = v -> listener.onUpdate(versionConverter.getCorrectVersionInstance(v));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineParamsV2DataSubscription.subscribe(listener1);
            } else {
                // Fallback wrapper for V1 when neither newer service reports available.
                EngineParamsDataListener listener1 = params -> listener.onUpdate(versionConverter.getCorrectVersionInstance(params));
                listeners.put(listener, new VersionListener(listener1, versionConverter));
                engineParamsDataSubscription.subscribe(listener1);
            }
        }

        /**
         * Uses the stored wrapper, since a newly built lambda would not be the instance the
         * subscription holds.
         */
        void unsubscribe(final IDataListener listener) {
            VersionListener decoratedListenerVersion = listeners.remove(listener);
            // No entry means the listener was never added or was already removed; no subscription
            // is called.
            if (decoratedListenerVersion == null) {
                return;
            }
            // The stored wrapper's type decides which version's subscription it is removed from.
            if (decoratedListenerVersion.decoratedListener instanceof EngineParamsV3DataListener) {
                engineParamsV3DataSubscription.unsubscribe((EngineParamsV3DataListener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineParamsV2DataListener) {
                engineParamsV2DataSubscription.unsubscribe((EngineParamsV2DataListener) decoratedListenerVersion.decoratedListener);
            } else if (decoratedListenerVersion.decoratedListener instanceof EngineParamsDataListener) {
                engineParamsDataSubscription.unsubscribe((EngineParamsDataListener) decoratedListenerVersion.decoratedListener);
            }
        }

        // Returns true when the active subscription differs from the previous one.
        private boolean setActiveSubscription(PsCoreAidlSubscription subscription) {
            // Reference comparison: choosing the version that is already active returns false, and
            // any choice after destroy returns true because the active version is then null.
            boolean changedSubscription = activeSubscription != subscription;
            activeSubscription = subscription;
            if (subscription != null) {
                usedSubscriptions.add(subscription);
            }
            return changedSubscription;
        }

        // Re-registers every listener against the currently available service version.
        private void changeListeners() {
            // Loops over a copy for the same reason as in the event data router: unsubscribe and
            // subscribe change listeners while the loop runs.
            for (Map.Entry<IDataListener, VersionListener> entry : new HashMap<>(listeners).entrySet()) {
                IDataListener listener = entry.getKey();
                IEngineParamVersionConverter versionConverter = entry.getValue().versionConverter;
                // The old wrapper leaves its version before a new wrapper is built with the saved
                // converter.
                unsubscribe(listener);
                subscribe(listener, versionConverter);
            }
        }

        /**
         * Params counterpart of the event data converter, supplied by the public add methods as
         * EngineParamsCompat method references.
         */
        interface IEngineParamVersionConverter {
            EngineParams getCorrectVersionInstance(EngineParams data);
        }

        /**
         * Holds one registration's wrapper and converter; changeListeners replaces the whole pair
         * when it moves the listener.
         */
        private static class VersionListener {
            final IDataListener decoratedListener;
            final IEngineParamVersionConverter versionConverter;

            private VersionListener(IDataListener decoratedListener, IEngineParamVersionConverter versionConverter) {
                this.decoratedListener = decoratedListener;
                this.versionConverter = versionConverter;
            }
        }
    }
}
