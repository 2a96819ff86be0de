/*
 * Plain string constants naming the core package and the fully qualified service classes inside
 * it. The strategies in AudioVolume and CriticalEventSubscription pass PSCORE_PACKAGE_NAME and one
 * class name to Intent.setClassName. That pins each intent to one exact component. Because of
 * this, a value here must match the target class name character for character.
 */
package com.talnemex.pscoresdk;

/**
 * This class is used to provide constants like package name, service class name etc.
 */
public class Constants {

    /**
     * Used as the package argument of setClassName together with each service class name below.
     */
    public static final String PSCORE_PACKAGE_NAME = "com.talnemex.pscore";
    public static final String LOCOMOTION_APP_PACKAGE_NAME = "com.talnemex.locomotion";
    public static final String COPILOT_APP_PACKAGE_NAME = "com.alk.copilot";

    // PSCore Service class names
    public static final String UP_SVC_CLASS_NAME = "com.talnemex.pscore.service.userauth.remote.UserProfileService";
    public static final String UU_SVC_CLASS_NAME = "com.talnemex.pscore.service.userauth.remote.UnauthorizedUserService";
    public static final String SSS_SVC_CLASS_NAME = "com.talnemex.pscore.service.silentsession.remote.SilentSessionSubscriptionService";
    public static final String EEDS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataSubscriptionService";
    /**
     * Each numbered variant is a separate class name, so a strategy targets exactly one variant by
     * choosing its constant.
     */
    public static final String EEDV2S_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV2SubscriptionService";
    public static final String EEDV3S_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV3SubscriptionService";
    public static final String EEDV4S_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV4SubscriptionService";
    public static final String EEDV5S_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV5SubscriptionService";
    public static final String EEDV6S_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineEventDataV6SubscriptionService";
    public static final String EPDS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineParamsDataSubscriptionService";
    public static final String EPV2DS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineParamsV2DataSubscriptionService";
    public static final String EPV3DS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineParamsV3DataSubscriptionService";
    public static final String EIPS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineIndividualParamSubscriptionService";
    public static final String ECSS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineConnectionStateSubscriptionService";
    public static final String ED_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.EngineDataService";
    public static final String NDSS_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.NetworkDataSubscriptionService";
    public static final String SS_SVC_CLASS_NAME = "com.talnemex.pscore.service.userauth.remote.SessionSubscriptionService";
    public static final String SC_SVC_CLASS_NAME = "com.talnemex.pscore.service.deviceauth.remote.SystemConfigService";
    public static final String PE_SVC_CLASS_NAME = "com.talnemex.pscore.service.performance.remote.PerformanceEventService";
    public static final String PES_SVC_CLASS_NAME = "com.talnemex.pscore.service.performance.remote.PerformanceEventSubscriptionService";
    public static final String CE_SVC_CLASS_NAME = "com.talnemex.pscore.service.criticalevent.remote.CriticalEventsService";
    /**
     * Used by CriticalEventSubscription's strategy; it sits in the enginedata.remote package,
     * unlike CE_SVC_CLASS_NAME, so the two are not interchangeable.
     */
    public static final String CES_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.CriticalEventSubscriptionService";
    public static final String OVERLAY_STATE_SVC_CLASS_NAME = "com.talnemex.pscore.service.remote.OverlayStateService";
    public static final String OVERLAYS_SVC_CLASS_NAME  = "com.talnemex.pscore.service.remote.OverlaysService";
    /**
     * Used by AudioVolume's strategy; unlike most entries it sits directly under the service
     * package with no remote subpackage.
     */
    public static final String AUDIO_VOL_SVC_CLASS_NAME = "com.talnemex.pscore.service.AudioVolumeService";
    public static final String DSC_SVC_CLASS_NAME = "com.talnemex.pscore.service.deviceconfig.remote.DeviceSettingsConfigService";
    public static final String GPS_CONTROL_SVC_CLASS_NAME = "com.talnemex.pscore.service.remote.GpsControlService";
    /**
     * Points into a model package rather than a service package, so it cannot be derived from the
     * service naming pattern.
     */
    public static final String VEHICLE_CONNECTOR_SERVICE_CLASS_NAME = "com.talnemex.pscore.model.enginedata.connection.application.VehicleConnectorService";
    public static final String GF_SVC_CLASS_NAME = "com.talnemex.pscore.service.geofence.remote.GeoFenceService";

    /**
     * Sits one level deeper than the other engine-data classes, in a location subpackage.
     */
    public static final String FL_SVC_CLASS_NAME = "com.talnemex.pscore.service.enginedata.remote.location.FusedLocationService";

}
