/*
 * Holds one shared Api constant per pscoresdk type that PsCore exposes, each built from the type's
 * fully qualified class name and an integer argument. The constants are created once when the
 * class loads and never change. Per the class comment, a new API also needs a strategy registered
 * in PsCoreIpcApiServicesImpl's map, which is keyed by each type's own API field rather than by
 * these constants.
 */
package com.talnemex.ipc.core;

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

/**
 * PsCore需要的API集合
 *
 * 添加新API事项：
 * 1、新建Api
 * 2、新建该Api的IIpcApiServiceStrategy，并注册到{@link PsCoreIpcApiServicesImpl#SERVICES}
 */
public class PsCoreApiSet {

    /**
     * The argument here is written as a shift: 1 << 4 is 16, while most entries below pass 1.
     */
    public static final Api USER_PROFILE_API = new Api(UserProfile.class.getName(), 1 << 4);
    public static final Api SYSTEM_CONFIG_API = new Api(SystemConfig.class.getName(), 1);
    public static final Api SESSION_SUBSCRIPTION_API = new Api(SessionSubscription.class.getName(), 1);
    /**
     * 1 << 1 is 2; the same value is passed for the base engine-parameter subscription, fused
     * location, device settings, geofence and vehicle connector entries.
     */
    public static final Api ENGINE_EVENT_DATA_SUBSCRIPTION_API = new Api(EngineEventDataSubscription.class.getName(), 1 << 1);
    /**
     * V2 through V6 of the engine event subscription each get their own constant and pass 1,
     * unlike the base version's 2.
     */
    public static final Api ENGINE_EVENT_DATA_V2_SUBSCRIPTION_API = new Api(EngineEventDataV2Subscription.class.getName(), 1);
    public static final Api ENGINE_EVENT_DATA_V3_SUBSCRIPTION_API = new Api(EngineEventDataV3Subscription.class.getName(), 1);
    public static final Api ENGINE_EVENT_DATA_V4_SUBSCRIPTION_API = new Api(EngineEventDataV4Subscription.class.getName(), 1);
    public static final Api ENGINE_EVENT_DATA_V5_SUBSCRIPTION_API = new Api(EngineEventDataV5Subscription.class.getName(), 1);
    public static final Api ENGINE_EVENT_DATA_V6_SUBSCRIPTION_API = new Api(EngineEventDataV6Subscription.class.getName(), 1);
    public static final Api ENGINE_PARAM_DATA_SUBSCRIPTION_API = new Api(EngineParamsDataSubscription.class.getName(), 1 << 1);
    /**
     * The V2 and V3 parameter subscriptions pass 1, whereas the base parameter subscription above
     * passes 2.
     */
    public static final Api ENGINE_PARAM_DATA_V2_SUBSCRIPTION_API = new Api(EngineParamsV2DataSubscription.class.getName(), 1);
    public static final Api ENGINE_PARAM_DATA_V3_SUBSCRIPTION_API = new Api(EngineParamsV3DataSubscription.class.getName(), 1);
    public static final Api CRITICAL_EVENT_SUBSCRIPTION_API = new Api(CriticalEventSubscription.class.getName(), 1);
    /**
     * 1 << 2 is 4.
     */
    public static final Api ENGINE_INDIVIDUAL_PARAM_SUBSCRIPTION_API = new Api(EngineIndividualParamSubscription.class.getName(), 1 << 2);
    /**
     * 1 << 3 is 8, and no other constant here passes 8.
     */
    public static final Api ENGINE_DATA_API = new Api(EngineData.class.getName(), 1 << 3);
    public static final Api FUSED_LOCATION = new Api(FusedLocation.class.getName(), 1 << 1);
    public static final Api UNAUTHORIZED_USER = new Api(UnauthorizedUser.class.getName(), 1);
    /**
     * Each class literal needs its type loaded, so every pscoresdk type referenced here must be on
     * the classpath when PsCoreApiSet is first used.
     */
    public static final Api ENGINE_CONNECTION_STATE_SUBSCRIPTION = new Api(EngineConnectionStateSubscription.class.getName(), 1);
    public static final Api SILENT_SESSION_SUBSCRIPTION_API = new Api(SilentSessionSubscription.class.getName(), 1);
    public static final Api DEVICE_SETTINGS_CONFIG_API = new Api(DeviceSettingsConfig.class.getName(), 1 << 1);
    /**
     * CriticalEvents is a separate type from CriticalEventSubscription, so the two get distinct
     * names and distinct constants.
     */
    public static final Api CRITICAL_EVENTS_API = new Api(CriticalEvents.class.getName(), 1);
    public static final Api GEO_FENCE_API = new Api(GeoFence.class.getName(), 1 << 1);
    public static final Api PERFORMANCE_EVENT_API = new Api(PerformanceEvent.class.getName(), 1);
    /**
     * PerformanceEvent and PerformanceEventSubscription likewise each have their own constant,
     * both passing 1.
     */
    public static final Api PERFORMANCE_EVENT_SUBSCRIPTION_API = new Api(PerformanceEventSubscription.class.getName(), 1);
    public static final Api RUNTIME_PERMISSIONS_API = new Api(RuntimePermissions.class.getName(), 1);
    public static final Api AUDIO_VOLUME_API = new Api(AudioVolume.class.getName(), 1);
    /**
     * Overlays and OverlayState are distinct types with separate constants.
     */
    public static final Api OVERLAYS_API = new Api(Overlays.class.getName(), 1);
    public static final Api OVERLAY_STATE_API = new Api(OverlayState.class.getName(), 1);
    public static final Api NETWORK_DATA_SUBSCRIPTION_API = new Api(NetworkDataSubscription.class.getName(), 1);
    public static final Api GPS_CONTROL_API = new Api(GpsControl.class.getName(), 1);
    /**
     * Last entry; 1 << 1 again gives 2.
     */
    public static final Api VEHICLE_CONNECTOR_API = new Api(VehicleConnector.class.getName(), 1 << 1);
}
