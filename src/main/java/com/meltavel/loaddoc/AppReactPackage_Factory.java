/*
 * Creates AppReactPackage instances for Dagger from nineteen providers, one per package
 * constructor argument. The constructor, or the static create wrapper, only stores the providers.
 * Each get() hands them to the static provideInstance, which calls get() on every provider in
 * constructor order and passes the results to a new AppReactPackage. newAppReactPackage takes
 * already resolved instances instead of providers. Nothing is cached here, so every get() builds a
 * new package; whether its dependencies are shared is decided by the providers passed in.
 */
package com.meltavel.loaddoc;

import com.meltavel.loaddoc.analytics.AnalyticsModuleFactory;
import com.meltavel.loaddoc.authentication.AuthProviderModuleFactory;
import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler;
import com.meltavel.loaddoc.camera.CameraModuleFactory;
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
import com.meltavel.loaddoc.sensor.SensorModuleFactory;
import com.meltavel.loaddoc.signature.SignatureModuleFactory;
import com.meltavel.loaddoc.utils.NetworkModuleFactory;
import com.meltavel.loaddoc.utils.RemoteConfigModuleFactory;
import com.meltavel.loaddoc.utils.TrueTimeModuleFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so a graph can obtain AppReactPackage through the plain Provider
 * interface. Its only state is the final provider fields, each written once in the constructor and
 * never changed, so one factory can serve any number of get() calls.
 */
public final class AppReactPackage_Factory implements Factory<AppReactPackage> {
  /**
   * The fields hold providers rather than instances, so nothing is resolved until get(), and
   * resolution happens again on every get(). For example, a DoubleCheck-wrapped provider hands
   * back the same VectorJobCreator each time, while the package around it is new.
   */
  private final Provider<VectorJobCreator> vectorJobCreatorProvider;

  private final Provider<CameraModuleFactory> cameraModuleFactoryProvider;

  private final Provider<DeviceModuleFactory> deviceModuleFactoryProvider;

  private final Provider<EntityCacheModuleFactory> entityCacheModuleFactoryProvider;

  private final Provider<FileManagerModuleFactory> fileManagerModuleFactoryProvider;

  private final Provider<LocationModuleFactory> locationModuleFactoryProvider;

  /**
   * Wrapped across two lines only for width; it follows the same store-then-resolve pattern as
   * every other field.
   */
  private final Provider<PushNotificationsModuleFactory>
      pushNotificationsModuleFactoryProvider;

  private final Provider<SensorModuleFactory> sensorModuleFactoryProvider;

  private final Provider<SignatureModuleFactory> signatureModuleFactoryProvider;

  private final Provider<ConfiguratorModuleFactory> configuratorModuleFactoryProvider;

  private final Provider<AnalyticsModuleFactory> analyticsModuleFactoryProvider;

  private final Provider<AuthProviderModuleFactory> authProviderModuleFactoryProvider;

  private final Provider<JobSchedulerModuleFactory> jobSchedulerModuleFactoryProvider;

  private final Provider<TrueTimeModuleFactory> trueTimeModuleFactoryProvider;

  private final Provider<TraceModuleFactory> traceModuleFactoryProvider;

  private final Provider<EventTimerModuleFactory> eventTimerModuleFactoryProvider;

  private final Provider<NetworkModuleFactory> networkModuleFactoryProvider;

  /**
   * Only this field and vectorJobCreatorProvider supply types whose names do not end in
   * ModuleFactory. The factory treats them no differently from the rest.
   */
  private final Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider;

  private final Provider<RemoteConfigModuleFactory> remoteConfigModuleFactoryProvider;

  /**
   * Stores the providers without calling any of them, so creating the factory never triggers
   * construction of a dependency. Nothing is null-checked here, so a null provider is accepted and
   * only fails with NullPointerException when get() reaches it.
   */
  public AppReactPackage_Factory(
      Provider<VectorJobCreator> vectorJobCreatorProvider,
      Provider<CameraModuleFactory> cameraModuleFactoryProvider,
      Provider<DeviceModuleFactory> deviceModuleFactoryProvider,
      Provider<EntityCacheModuleFactory> entityCacheModuleFactoryProvider,
      Provider<FileManagerModuleFactory> fileManagerModuleFactoryProvider,
      Provider<LocationModuleFactory> locationModuleFactoryProvider,
      Provider<PushNotificationsModuleFactory> pushNotificationsModuleFactoryProvider,
      Provider<SensorModuleFactory> sensorModuleFactoryProvider,
      Provider<SignatureModuleFactory> signatureModuleFactoryProvider,
      Provider<ConfiguratorModuleFactory> configuratorModuleFactoryProvider,
      Provider<AnalyticsModuleFactory> analyticsModuleFactoryProvider,
      Provider<AuthProviderModuleFactory> authProviderModuleFactoryProvider,
      Provider<JobSchedulerModuleFactory> jobSchedulerModuleFactoryProvider,
      Provider<TrueTimeModuleFactory> trueTimeModuleFactoryProvider,
      Provider<TraceModuleFactory> traceModuleFactoryProvider,
      Provider<EventTimerModuleFactory> eventTimerModuleFactoryProvider,
      Provider<NetworkModuleFactory> networkModuleFactoryProvider,
      Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider,
      Provider<RemoteConfigModuleFactory> remoteConfigModuleFactoryProvider) {
    // Each field matches the parameter of the same name, so the order of these assignments has no
    // effect. Only the argument order in the calls below must follow the package constructor.
    this.vectorJobCreatorProvider = vectorJobCreatorProvider;
    this.cameraModuleFactoryProvider = cameraModuleFactoryProvider;
    this.deviceModuleFactoryProvider = deviceModuleFactoryProvider;
    this.entityCacheModuleFactoryProvider = entityCacheModuleFactoryProvider;
    this.fileManagerModuleFactoryProvider = fileManagerModuleFactoryProvider;
    this.locationModuleFactoryProvider = locationModuleFactoryProvider;
    this.pushNotificationsModuleFactoryProvider = pushNotificationsModuleFactoryProvider;
    this.sensorModuleFactoryProvider = sensorModuleFactoryProvider;
    this.signatureModuleFactoryProvider = signatureModuleFactoryProvider;
    this.configuratorModuleFactoryProvider = configuratorModuleFactoryProvider;
    this.analyticsModuleFactoryProvider = analyticsModuleFactoryProvider;
    this.authProviderModuleFactoryProvider = authProviderModuleFactoryProvider;
    this.jobSchedulerModuleFactoryProvider = jobSchedulerModuleFactoryProvider;
    this.trueTimeModuleFactoryProvider = trueTimeModuleFactoryProvider;
    this.traceModuleFactoryProvider = traceModuleFactoryProvider;
    this.eventTimerModuleFactoryProvider = eventTimerModuleFactoryProvider;
    this.networkModuleFactoryProvider = networkModuleFactoryProvider;
    this.androidBroadcastMessageHandlerProvider = androidBroadcastMessageHandlerProvider;
    this.remoteConfigModuleFactoryProvider = remoteConfigModuleFactoryProvider;
  }

  /**
   * Each call resolves all nineteen providers again and returns a distinct AppReactPackage.
   * Callers that need one shared package must cache the result themselves or wrap this factory in
   * a scoping provider.
   */
  @Override
  public AppReactPackage get() {
    // provideInstance's parameters are distinct Provider types, such as Provider of
    // CameraModuleFactory against Provider of DeviceModuleFactory. Passing two of these stored
    // providers in swapped positions therefore fails to compile instead of silently mixing up
    // dependencies.
    return provideInstance(
        vectorJobCreatorProvider,
        cameraModuleFactoryProvider,
        deviceModuleFactoryProvider,
        entityCacheModuleFactoryProvider,
        fileManagerModuleFactoryProvider,
        locationModuleFactoryProvider,
        pushNotificationsModuleFactoryProvider,
        sensorModuleFactoryProvider,
        signatureModuleFactoryProvider,
        configuratorModuleFactoryProvider,
        analyticsModuleFactoryProvider,
        authProviderModuleFactoryProvider,
        jobSchedulerModuleFactoryProvider,
        trueTimeModuleFactoryProvider,
        traceModuleFactoryProvider,
        eventTimerModuleFactoryProvider,
        networkModuleFactoryProvider,
        androidBroadcastMessageHandlerProvider,
        remoteConfigModuleFactoryProvider
    );
  }

  /**
   * Static, so any set of providers can be turned into a package without first creating a factory
   * object. If one provider's get() throws, the exception propagates and no package is built, but
   * providers called before it have already run their own get().
   */
  public static AppReactPackage provideInstance(
      Provider<VectorJobCreator> vectorJobCreatorProvider,
      Provider<CameraModuleFactory> cameraModuleFactoryProvider,
      Provider<DeviceModuleFactory> deviceModuleFactoryProvider,
      Provider<EntityCacheModuleFactory> entityCacheModuleFactoryProvider,
      Provider<FileManagerModuleFactory> fileManagerModuleFactoryProvider,
      Provider<LocationModuleFactory> locationModuleFactoryProvider,
      Provider<PushNotificationsModuleFactory> pushNotificationsModuleFactoryProvider,
      Provider<SensorModuleFactory> sensorModuleFactoryProvider,
      Provider<SignatureModuleFactory> signatureModuleFactoryProvider,
      Provider<ConfiguratorModuleFactory> configuratorModuleFactoryProvider,
      Provider<AnalyticsModuleFactory> analyticsModuleFactoryProvider,
      Provider<AuthProviderModuleFactory> authProviderModuleFactoryProvider,
      Provider<JobSchedulerModuleFactory> jobSchedulerModuleFactoryProvider,
      Provider<TrueTimeModuleFactory> trueTimeModuleFactoryProvider,
      Provider<TraceModuleFactory> traceModuleFactoryProvider,
      Provider<EventTimerModuleFactory> eventTimerModuleFactoryProvider,
      Provider<NetworkModuleFactory> networkModuleFactoryProvider,
      Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider,
      Provider<RemoteConfigModuleFactory> remoteConfigModuleFactoryProvider) {
    // Java evaluates these arguments left to right, so vectorJobCreatorProvider is resolved first
    // and remoteConfigModuleFactoryProvider last. That order only matters if a provider's get()
    // has side effects or depends on another provider having been resolved earlier.
    return new AppReactPackage(
        vectorJobCreatorProvider.get(),
        cameraModuleFactoryProvider.get(),
        deviceModuleFactoryProvider.get(),
        entityCacheModuleFactoryProvider.get(),
        fileManagerModuleFactoryProvider.get(),
        locationModuleFactoryProvider.get(),
        pushNotificationsModuleFactoryProvider.get(),
        sensorModuleFactoryProvider.get(),
        signatureModuleFactoryProvider.get(),
        configuratorModuleFactoryProvider.get(),
        analyticsModuleFactoryProvider.get(),
        authProviderModuleFactoryProvider.get(),
        jobSchedulerModuleFactoryProvider.get(),
        trueTimeModuleFactoryProvider.get(),
        traceModuleFactoryProvider.get(),
        eventTimerModuleFactoryProvider.get(),
        networkModuleFactoryProvider.get(),
        androidBroadcastMessageHandlerProvider.get(),
        remoteConfigModuleFactoryProvider.get()
    );
  }

  /**
   * A thin static wrapper over the public constructor with identical parameters in the same order.
   * Like the constructor, it resolves nothing and checks nothing.
   */
  public static AppReactPackage_Factory create(
      Provider<VectorJobCreator> vectorJobCreatorProvider,
      Provider<CameraModuleFactory> cameraModuleFactoryProvider,
      Provider<DeviceModuleFactory> deviceModuleFactoryProvider,
      Provider<EntityCacheModuleFactory> entityCacheModuleFactoryProvider,
      Provider<FileManagerModuleFactory> fileManagerModuleFactoryProvider,
      Provider<LocationModuleFactory> locationModuleFactoryProvider,
      Provider<PushNotificationsModuleFactory> pushNotificationsModuleFactoryProvider,
      Provider<SensorModuleFactory> sensorModuleFactoryProvider,
      Provider<SignatureModuleFactory> signatureModuleFactoryProvider,
      Provider<ConfiguratorModuleFactory> configuratorModuleFactoryProvider,
      Provider<AnalyticsModuleFactory> analyticsModuleFactoryProvider,
      Provider<AuthProviderModuleFactory> authProviderModuleFactoryProvider,
      Provider<JobSchedulerModuleFactory> jobSchedulerModuleFactoryProvider,
      Provider<TrueTimeModuleFactory> trueTimeModuleFactoryProvider,
      Provider<TraceModuleFactory> traceModuleFactoryProvider,
      Provider<EventTimerModuleFactory> eventTimerModuleFactoryProvider,
      Provider<NetworkModuleFactory> networkModuleFactoryProvider,
      Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider,
      Provider<RemoteConfigModuleFactory> remoteConfigModuleFactoryProvider) {
    // The argument list must stay in the constructor's parameter order. The types enforce that
    // order, because each position takes a different Provider type.
    return new AppReactPackage_Factory(
        vectorJobCreatorProvider,
        cameraModuleFactoryProvider,
        deviceModuleFactoryProvider,
        entityCacheModuleFactoryProvider,
        fileManagerModuleFactoryProvider,
        locationModuleFactoryProvider,
        pushNotificationsModuleFactoryProvider,
        sensorModuleFactoryProvider,
        signatureModuleFactoryProvider,
        configuratorModuleFactoryProvider,
        analyticsModuleFactoryProvider,
        authProviderModuleFactoryProvider,
        jobSchedulerModuleFactoryProvider,
        trueTimeModuleFactoryProvider,
        traceModuleFactoryProvider,
        eventTimerModuleFactoryProvider,
        networkModuleFactoryProvider,
        androidBroadcastMessageHandlerProvider,
        remoteConfigModuleFactoryProvider
    );
  }

  /**
   * For callers that already hold resolved instances. It calls the same AppReactPackage
   * constructor, in the same argument order as provideInstance, so both paths give equivalent
   * packages for the same inputs. DaggerAppComponent.getAppReactPackage calls that constructor
   * directly rather than going through this method.
   */
  public static AppReactPackage newAppReactPackage(VectorJobCreator vectorJobCreator,
      CameraModuleFactory cameraModuleFactory, DeviceModuleFactory deviceModuleFactory,
      EntityCacheModuleFactory entityCacheModuleFactory,
      FileManagerModuleFactory fileManagerModuleFactory,
      LocationModuleFactory locationModuleFactory,
      PushNotificationsModuleFactory pushNotificationsModuleFactory,
      SensorModuleFactory sensorModuleFactory, SignatureModuleFactory signatureModuleFactory,
      ConfiguratorModuleFactory configuratorModuleFactory,
      AnalyticsModuleFactory analyticsModuleFactory,
      AuthProviderModuleFactory authProviderModuleFactory,
      JobSchedulerModuleFactory jobSchedulerModuleFactory,
      TrueTimeModuleFactory trueTimeModuleFactory, TraceModuleFactory traceModuleFactory,
      EventTimerModuleFactory eventTimerModuleFactory,
      NetworkModuleFactory networkModuleFactory,
      AndroidBroadcastMessageHandler androidBroadcastMessageHandler,
      RemoteConfigModuleFactory remoteConfigModuleFactory) {
    // No argument is checked or copied before it reaches the package constructor, so null handling
    // is entirely up to that constructor.
    return new AppReactPackage(vectorJobCreator, cameraModuleFactory, deviceModuleFactory,
        entityCacheModuleFactory, fileManagerModuleFactory, locationModuleFactory,
        pushNotificationsModuleFactory, sensorModuleFactory, signatureModuleFactory,
        configuratorModuleFactory, analyticsModuleFactory, authProviderModuleFactory,
        jobSchedulerModuleFactory, trueTimeModuleFactory, traceModuleFactory,
        eventTimerModuleFactory, networkModuleFactory, androidBroadcastMessageHandler,
        remoteConfigModuleFactory);
  }
}
