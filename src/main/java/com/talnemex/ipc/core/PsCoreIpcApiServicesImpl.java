/*
 * Binds the shared core IPC service to the PsCore app: it fixes the remote package name and
 * supplies a static table mapping each pscoresdk Api to the strategy object serving it. Outside
 * this package, instances come from IPsCoreIpcApiServices.Builder.build, and the requested Api set
 * and the three listeners go straight to CoreIpcApiServicesImpl. The table is built once when the
 * class loads and is shared by every instance.
 */
package com.talnemex.ipc.core;

import android.content.Context;

import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnDisconnectedListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;
import com.talnemex.pscoresdk.AudioVolume;
import com.talnemex.pscoresdk.CriticalEventSubscription;
import com.talnemex.pscoresdk.CriticalEvents;
import com.talnemex.pscoresdk.DeviceSettingsConfig;
import com.talnemex.pscoresdk.EngineConnectionStateSubscription;
import com.talnemex.pscoresdk.EngineData;
import com.talnemex.pscoresdk.EngineEventDataSubscription;
import com.talnemex.pscoresdk.EngineEventDataV2Subscription;
import com.talnemex.pscoresdk.EngineEventDataV3Subscription;
import com.talnemex.pscoresdk.EngineEventDataV4Subscription;
import com.talnemex.pscoresdk.EngineEventDataV5Subscription;
import com.talnemex.pscoresdk.EngineEventDataV6Subscription;
import com.talnemex.pscoresdk.EngineIndividualParamSubscription;
import com.talnemex.pscoresdk.EngineParamsDataSubscription;
import com.talnemex.pscoresdk.EngineParamsV2DataSubscription;
import com.talnemex.pscoresdk.EngineParamsV3DataSubscription;
import com.talnemex.pscoresdk.FusedLocation;
import com.talnemex.pscoresdk.GeoFence;
import com.talnemex.pscoresdk.GpsControl;
import com.talnemex.pscoresdk.NetworkDataSubscription;
import com.talnemex.pscoresdk.OverlayState;
import com.talnemex.pscoresdk.Overlays;
import com.talnemex.pscoresdk.PerformanceEvent;
import com.talnemex.pscoresdk.PerformanceEventSubscription;
import com.talnemex.pscoresdk.RuntimePermissions;
import com.talnemex.pscoresdk.SessionSubscription;
import com.talnemex.pscoresdk.SilentSessionSubscription;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.UnauthorizedUser;
import com.talnemex.pscoresdk.UserProfile;
import com.talnemex.pscoresdk.VehicleConnector;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PsCoreIpcApiServicesImpl extends CoreIpcApiServicesImpl implements IPsCoreIpcApiServices {

    /**
     * PsCore包名
     */
    public static final String PSCORE_PACKAGE_NAME = "com.talnemex.pscore";

    /**
     * One static HashMap for all instances; nothing here wraps it, so an entry added or removed
     * through getServiceStrategyMap shows up in every instance.
     */
    private static final Map<Api, IIpcApiServiceStrategy> SERVICES = new HashMap<>();

    static {
        // 31 entries, one for each type that has a constant in PsCoreApiSet, in the same order.
        // Keys are each type's own API field, and each strategy is created once here and shared by
        // every instance; a second put under an equal key would replace the first, since HashMap
        // keeps one value per key.
        SERVICES.put(UserProfile.API, new UserProfile.ServiceStrategy());
        SERVICES.put(SystemConfig.API, new SystemConfig.ServiceStrategy());
        SERVICES.put(SessionSubscription.API, new SessionSubscription.ServiceStrategy());
        SERVICES.put(EngineEventDataSubscription.API, new EngineEventDataSubscription.ServiceStrategy());
        SERVICES.put(EngineEventDataV2Subscription.API, new EngineEventDataV2Subscription.ServiceStrategy());
        SERVICES.put(EngineEventDataV3Subscription.API, new EngineEventDataV3Subscription.ServiceStrategy());
        SERVICES.put(EngineEventDataV4Subscription.API, new EngineEventDataV4Subscription.ServiceStrategy());
        SERVICES.put(EngineEventDataV5Subscription.API, new EngineEventDataV5Subscription.ServiceStrategy());
        // The engine event subscription versions V1 through V6 each register as a separate key
        // with its own strategy.
        SERVICES.put(EngineEventDataV6Subscription.API, new EngineEventDataV6Subscription.ServiceStrategy());
        SERVICES.put(EngineParamsDataSubscription.API, new EngineParamsDataSubscription.ServiceStrategy());
        SERVICES.put(EngineParamsV2DataSubscription.API, new EngineParamsV2DataSubscription.ServiceStrategy());
        SERVICES.put(EngineParamsV3DataSubscription.API, new EngineParamsV3DataSubscription.ServiceStrategy());
        SERVICES.put(CriticalEventSubscription.API, new CriticalEventSubscription.ServiceStrategy());
        SERVICES.put(EngineIndividualParamSubscription.API, new EngineIndividualParamSubscription.ServiceStrategy());
        SERVICES.put(EngineData.API, new EngineData.ServiceStrategy());
        SERVICES.put(FusedLocation.API, new FusedLocation.ServiceStrategy());
        SERVICES.put(UnauthorizedUser.API, new UnauthorizedUser.ServiceStrategy());
        SERVICES.put(EngineConnectionStateSubscription.API, new EngineConnectionStateSubscription.ServiceStrategy());
        SERVICES.put(SilentSessionSubscription.API, new SilentSessionSubscription.ServiceStrategy());
        SERVICES.put(DeviceSettingsConfig.API, new DeviceSettingsConfig.ServiceStrategy());
        SERVICES.put(CriticalEvents.API, new CriticalEvents.ServiceStrategy());
        SERVICES.put(GeoFence.API, new GeoFence.ServiceStrategy());
        SERVICES.put(PerformanceEvent.API, new PerformanceEvent.ServiceStrategy());
        SERVICES.put(PerformanceEventSubscription.API, new PerformanceEventSubscription.ServiceStrategy());
        SERVICES.put(RuntimePermissions.API, new RuntimePermissions.ServiceStrategy());
        SERVICES.put(AudioVolume.API, new AudioVolume.ServiceStrategy());
        SERVICES.put(Overlays.API, new Overlays.ServiceStrategy());
        SERVICES.put(OverlayState.API, new OverlayState.ServiceStrategy());
        SERVICES.put(NetworkDataSubscription.API, new NetworkDataSubscription.ServiceStrategy());
        SERVICES.put(GpsControl.API, new GpsControl.ServiceStrategy());
        // A new Api needs its entry added to this block; without one the map has no strategy for
        // it and a lookup by that Api returns null.
        SERVICES.put(VehicleConnector.API, new VehicleConnector.ServiceStrategy());
    }

    /**
     * Package-private, so code outside com.talnemex.ipc.core builds instances through
     * IPsCoreIpcApiServices.Builder.
     */
    PsCoreIpcApiServicesImpl(Context context, Set<Api> apiSet, OnConnectListener connectListener, OnReconnectListener reconnectListener, OnDisconnectedListener disconnectListener) {
        super(context, apiSet, connectListener, reconnectListener, disconnectListener);
    }

    /**
     * Always returns the same static map, never a copy.
     */
    @Override
    protected Map<Api, IIpcApiServiceStrategy> getServiceStrategyMap() {
        return SERVICES;
    }

    /**
     * Fixed to PSCORE_PACKAGE_NAME for every instance, whatever context was passed in.
     */
    @Override
    protected String getRemoteAppPackageName() {
        return PSCORE_PACKAGE_NAME;
    }
}
