/*
 * Stand-ins for PS Core's subscription services on the device: engine event data (first form and V2..V6),
 * engine parameters (first form, V2, V3), individual parameters, engine bus connection state, critical events
 * and network data (com.talnemex.pscore/.service.enginedata.remote.*SubscriptionService), performance events
 * (.service.performance.remote.PerformanceEventSubscriptionService) and the ROM's engine event data
 * (.service.enginedata.remote.rom.RomEngineEventDataSubscriptionService). Each keeps the listeners apps
 * subscribed, by the token it answered, and delivers what the vehicle reports to every one of them.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.os.RemoteException;

import com.talnemex.pscoresdk.Constants;
import com.talnemex.pscoreromsdk.IRomEngineEventDataSubscription;
import com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener;
import com.talnemex.pscoresdk.ICriticalEventSubscription;
import com.talnemex.pscoresdk.IEngineConnectionStateSubscription;
import com.talnemex.pscoresdk.IEngineEventDataSubscription;
import com.talnemex.pscoresdk.IEngineEventDataV2Subscription;
import com.talnemex.pscoresdk.IEngineEventDataV3Subscription;
import com.talnemex.pscoresdk.IEngineEventDataV4Subscription;
import com.talnemex.pscoresdk.IEngineEventDataV5Subscription;
import com.talnemex.pscoresdk.IEngineEventDataV6Subscription;
import com.talnemex.pscoresdk.IEngineIndividualParamSubscription;
import com.talnemex.pscoresdk.IEngineParamsDataSubscription;
import com.talnemex.pscoresdk.IEngineParamsV2DataSubscription;
import com.talnemex.pscoresdk.IEngineParamsV3DataSubscription;
import com.talnemex.pscoresdk.INetworkInfoSubscription;
import com.talnemex.pscoresdk.IPerformanceEventSubscription;
import com.talnemex.pscoresdk.listener.ICriticalEventListener;
import com.talnemex.pscoresdk.listener.IEngineConnectionStateListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataListener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV2Listener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV3Listener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV4Listener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV5Listener;
import com.talnemex.pscoresdk.listener.IEngineEventDataV6Listener;
import com.talnemex.pscoresdk.listener.IEngineIndividualParamListener;
import com.talnemex.pscoresdk.listener.IEngineParamsListener;
import com.talnemex.pscoresdk.listener.IEngineParamsV2Listener;
import com.talnemex.pscoresdk.listener.IEngineParamsV3Listener;
import com.talnemex.pscoresdk.listener.INetworkInfoListener;
import com.talnemex.pscoresdk.listener.IPerformanceEventListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EngineSubscriptionServiceStandIns {
    static final String ROM_ENGINE_EVENT_DATA = PsCoreStandIn.PACKAGE + ".service.enginedata.remote.rom.RomEngineEventDataSubscriptionService";

    private EngineSubscriptionServiceStandIns() {
    }

    public interface Delivery<L> {
        void to(L listener) throws RemoteException;
    }

    /** The listeners of one subscription service by their tokens. */
    public static final class Listeners<L> {
        private final Map<String, L> byToken = new ConcurrentHashMap<>();

        String subscribe(L listener) {
            String token = UUID.randomUUID().toString();
            byToken.put(token, listener);
            return token;
        }

        void unsubscribe(String token) { byToken.remove(token); }
        boolean isSubscribed(String token) { return byToken.containsKey(token); }
        public int size() { return byToken.size(); }

        /** Delivers a change to every subscribed listener; one whose app has died is dropped. */
        public void push(Delivery<L> delivery) {
            for (Map.Entry<String, L> entry : byToken.entrySet()) {
                try {
                    delivery.to(entry.getValue());
                } catch (RemoteException dead) {
                    byToken.remove(entry.getKey());
                }
            }
        }
    }

    public static class EventDataSubscriptionService extends IEngineEventDataSubscription.Stub {
        public static final String CLASS = Constants.EEDS_SVC_CLASS_NAME;
        public EventDataSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class EventDataV2SubscriptionService extends IEngineEventDataV2Subscription.Stub {
        public static final String CLASS = Constants.EEDV2S_SVC_CLASS_NAME;
        public EventDataV2SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataV2Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataV2Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class EventDataV3SubscriptionService extends IEngineEventDataV3Subscription.Stub {
        public static final String CLASS = Constants.EEDV3S_SVC_CLASS_NAME;
        public EventDataV3SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataV3Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataV3Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class EventDataV4SubscriptionService extends IEngineEventDataV4Subscription.Stub {
        public static final String CLASS = Constants.EEDV4S_SVC_CLASS_NAME;
        public EventDataV4SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataV4Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataV4Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class EventDataV5SubscriptionService extends IEngineEventDataV5Subscription.Stub {
        public static final String CLASS = Constants.EEDV5S_SVC_CLASS_NAME;
        public EventDataV5SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataV5Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataV5Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class EventDataV6SubscriptionService extends IEngineEventDataV6Subscription.Stub {
        public static final String CLASS = Constants.EEDV6S_SVC_CLASS_NAME;
        public EventDataV6SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineEventDataV6Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineEventDataV6Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class ParamsSubscriptionService extends IEngineParamsDataSubscription.Stub {
        public static final String CLASS = Constants.EPDS_SVC_CLASS_NAME;
        public ParamsSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineParamsListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineParamsListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class ParamsV2SubscriptionService extends IEngineParamsV2DataSubscription.Stub {
        public static final String CLASS = Constants.EPV2DS_SVC_CLASS_NAME;
        public ParamsV2SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineParamsV2Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineParamsV2Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class ParamsV3SubscriptionService extends IEngineParamsV3DataSubscription.Stub {
        public static final String CLASS = Constants.EPV3DS_SVC_CLASS_NAME;
        public ParamsV3SubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineParamsV3Listener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineParamsV3Listener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class IndividualParamSubscriptionService extends IEngineIndividualParamSubscription.Stub {
        public static final String CLASS = Constants.EIPS_SVC_CLASS_NAME;
        public IndividualParamSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineIndividualParamListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineIndividualParamListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class ConnectionStateSubscriptionService extends IEngineConnectionStateSubscription.Stub {
        public static final String CLASS = Constants.ECSS_SVC_CLASS_NAME;
        public ConnectionStateSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IEngineConnectionStateListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IEngineConnectionStateListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class CriticalEventSubscriptionService extends ICriticalEventSubscription.Stub {
        public static final String CLASS = Constants.CES_SVC_CLASS_NAME;
        public CriticalEventSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<ICriticalEventListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(ICriticalEventListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class NetworkDataSubscriptionService extends INetworkInfoSubscription.Stub {
        public static final String CLASS = Constants.NDSS_SVC_CLASS_NAME;
        public NetworkDataSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<INetworkInfoListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(INetworkInfoListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class PerformanceEventSubscriptionService extends IPerformanceEventSubscription.Stub {
        public static final String CLASS = Constants.PES_SVC_CLASS_NAME;
        public PerformanceEventSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IPerformanceEventListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IPerformanceEventListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }

    public static class RomEventDataSubscriptionService extends IRomEngineEventDataSubscription.Stub {
        public static final String CLASS = ROM_ENGINE_EVENT_DATA;
        public RomEventDataSubscriptionService register(Application app) { return PsCoreStandIn.bind(app, CLASS, this); }
        public final Listeners<IRomEngineEventDataListener> listeners = new Listeners<>();
        public volatile int apiVersion = 1;
        @Override public int getServiceApiVersion() { return apiVersion; }
        @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(1, clientVersion); }
        @Override public String subscribe(IRomEngineEventDataListener listener) { return listeners.subscribe(listener); }
        @Override public void unsubscribe(String token) { listeners.unsubscribe(token); }
        @Override public boolean isSubscribed(String token) { return listeners.isSubscribed(token); }
    }
}
