/*
 * Registers the app's native modules and view managers with React Native. Dagger builds it with
 * one factory per context-dependent module plus a job creator and a broadcast handler, and the
 * factories are kept until React calls createNativeModules with a ReactApplicationContext. That
 * call first creates the network module, initializes the job creator and the broadcast handler
 * with the context, then builds all modules into one list. createViewManagers needs no injected
 * state and instantiates its managers directly.
 */
package com.meltavel.loaddoc;

import com.meltavel.loaddoc.analytics.AnalyticsModuleFactory;
import com.meltavel.loaddoc.android.IntentModule;
import com.meltavel.loaddoc.authentication.AuthProviderModuleFactory;
import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler;
import com.meltavel.loaddoc.camera.CameraModuleFactory;
import com.meltavel.loaddoc.camera.CameraViewManager;
import com.meltavel.loaddoc.configurator.ConfiguratorModuleFactory;
import com.meltavel.loaddoc.device.DeviceModuleFactory;
import com.meltavel.loaddoc.file.EntityCacheModuleFactory;
import com.meltavel.loaddoc.file.FileManagerModuleFactory;
import com.meltavel.loaddoc.jobScheduler.JobSchedulerModuleFactory;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;
import com.meltavel.loaddoc.location.LocationModuleFactory;
import com.meltavel.loaddoc.perfTracing.EventTimerModuleFactory;
import com.meltavel.loaddoc.perfTracing.TraceModuleFactory;
import com.meltavel.loaddoc.pushnotifications.PushNotificationsModuleFactory;
import com.meltavel.loaddoc.referrer.InstallModule;
import com.meltavel.loaddoc.sensor.SensorModuleFactory;
import com.meltavel.loaddoc.signature.SignatureModuleFactory;
import com.meltavel.loaddoc.signature.SignatureViewManager;
import com.meltavel.loaddoc.svg.CroppingViewManager;
import com.meltavel.loaddoc.svg.CrosshairViewManager;
import com.meltavel.loaddoc.svg.OverlayViewManager;
import com.meltavel.loaddoc.utils.NetworkModule;
import com.meltavel.loaddoc.utils.NetworkModuleFactory;
import com.meltavel.loaddoc.utils.RemoteConfigModuleFactory;
import com.meltavel.loaddoc.utils.TrueTimeModuleFactory;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public final class AppReactPackage implements ReactPackage {

    /**
     * Not exposed as a module itself; it is given the context and the shared network module inside
     * createNativeModules.
     */
    private final VectorJobCreator vectorJobCreator;
    /**
     * Each factory field below turns a ReactApplicationContext into one native module; none is
     * used before createNativeModules supplies a context.
     */
    private final AnalyticsModuleFactory analyticsModuleFactory;
    private final AuthProviderModuleFactory authProviderModuleFactory;
    private final CameraModuleFactory cameraModuleFactory;
    private final DeviceModuleFactory deviceModuleFactory;
    private final EntityCacheModuleFactory entityCacheModuleFactory;
    private final FileManagerModuleFactory fileManagerModuleFactory;
    private final LocationModuleFactory locationModuleFactory;
    private final PushNotificationsModuleFactory pushNotificationsModuleFactory;
    private final SensorModuleFactory sensorModuleFactory;
    private final SignatureModuleFactory signatureModuleFactory;
    private final ConfiguratorModuleFactory configuratorModuleFactory;
    private final JobSchedulerModuleFactory jobSchedulerModuleFactory;
    private final TrueTimeModuleFactory trueTimeModuleFactory;
    private final TraceModuleFactory traceModuleFactory;
    private final EventTimerModuleFactory eventTimerModuleFactory;
    private final NetworkModuleFactory networkModuleFactory;
    /**
     * Like the job creator, initialized with the React context during module creation rather than
     * listed as a module.
     */
    private final AndroidBroadcastMessageHandler androidBroadcastMessageHandler;
    private final RemoteConfigModuleFactory remoteConfigModuleFactory;

    /**
     * Only stores the injected collaborators. The parameter order differs from the field order, so
     * a new dependency needs both a parameter and a matching assignment, or its final field stays
     * unassigned and the class fails to compile.
     */
    @Inject
    public AppReactPackage(
            VectorJobCreator vectorJobCreator,
            CameraModuleFactory cameraModuleFactory,
            DeviceModuleFactory deviceModuleFactory,
            EntityCacheModuleFactory entityCacheModuleFactory,
            FileManagerModuleFactory fileManagerModuleFactory,
            LocationModuleFactory locationModuleFactory,
            PushNotificationsModuleFactory pushNotificationsModuleFactory,
            SensorModuleFactory sensorModuleFactory,
            SignatureModuleFactory signatureModuleFactory,
            ConfiguratorModuleFactory configuratorModuleFactory,
            AnalyticsModuleFactory analyticsModuleFactory,
            AuthProviderModuleFactory authProviderModuleFactory,
            JobSchedulerModuleFactory jobSchedulerModuleFactory,
            TrueTimeModuleFactory trueTimeModuleFactory,
            TraceModuleFactory traceModuleFactory,
            EventTimerModuleFactory eventTimerModuleFactory,
            NetworkModuleFactory networkModuleFactory,
            AndroidBroadcastMessageHandler androidBroadcastMessageHandler,
            RemoteConfigModuleFactory remoteConfigModuleFactory) {
        this.vectorJobCreator = vectorJobCreator;
        this.analyticsModuleFactory = analyticsModuleFactory;
        this.authProviderModuleFactory = authProviderModuleFactory;
        this.cameraModuleFactory = cameraModuleFactory;
        this.deviceModuleFactory = deviceModuleFactory;
        this.entityCacheModuleFactory = entityCacheModuleFactory;
        this.fileManagerModuleFactory = fileManagerModuleFactory;
        this.locationModuleFactory = locationModuleFactory;
        this.pushNotificationsModuleFactory = pushNotificationsModuleFactory;
        this.sensorModuleFactory = sensorModuleFactory;
        this.signatureModuleFactory = signatureModuleFactory;
        this.configuratorModuleFactory = configuratorModuleFactory;
        this.jobSchedulerModuleFactory = jobSchedulerModuleFactory;
        this.trueTimeModuleFactory = trueTimeModuleFactory;
        this.traceModuleFactory = traceModuleFactory;
        this.eventTimerModuleFactory = eventTimerModuleFactory;
        this.networkModuleFactory = networkModuleFactory;
        this.androidBroadcastMessageHandler = androidBroadcastMessageHandler;
        this.remoteConfigModuleFactory = remoteConfigModuleFactory;
    }

    /**
     * Each call builds fresh modules and re-initializes the job creator and the broadcast handler
     * with the context it is given.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Created once and kept in a local so the same NetworkModule instance goes to the job
        // creator and into the returned list; calling the factory twice would give them separate
        // objects.
        NetworkModule networkModule = networkModuleFactory.create(reactContext);
        // Must follow the network module's creation, since the job creator receives it as an
        // argument.
        vectorJobCreator.initialize(reactContext, networkModule);

        // Set up with the same context before any module is built; the second argument is fixed at
        // false on this path.
        androidBroadcastMessageHandler.initialize(reactContext, false);
        // Arrays.asList returns a fixed-size list over these entries, so callers can replace
        // modules but not add or remove them. InstallModule and IntentModule are built directly
        // with the context instead of through injected factories, and the networkModule entry is
        // the instance already passed to the job creator.
        return Arrays.asList(
                analyticsModuleFactory.create(reactContext),
                authProviderModuleFactory.create(reactContext),
                cameraModuleFactory.create(reactContext),
                entityCacheModuleFactory.create(reactContext),
                fileManagerModuleFactory.create(reactContext),
                deviceModuleFactory.create(reactContext),
                locationModuleFactory.create(reactContext),
                pushNotificationsModuleFactory.create(reactContext),
                sensorModuleFactory.create(reactContext),
                signatureModuleFactory.create(reactContext),
                configuratorModuleFactory.create(reactContext),
                jobSchedulerModuleFactory.create(reactContext),
                trueTimeModuleFactory.create(reactContext),
                traceModuleFactory.create(reactContext),
                eventTimerModuleFactory.create(reactContext),
                networkModule,
                new InstallModule(reactContext),
                new IntentModule(reactContext),
                remoteConfigModuleFactory.create(reactContext));
    }

    /**
     * The view managers take no context or injected dependencies, so new instances are constructed
     * on each call and returned as an ImmutableList, which rejects any modification.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return ImmutableList.of(
                new CameraViewManager(),
                new SignatureViewManager(),
                new OverlayViewManager(),
                new CroppingViewManager(),
                new CrosshairViewManager());
    }
}
