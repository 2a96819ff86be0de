/*
 * Builds the application's object graph from one AppModule and injects it into MainActivity and
 * MainApplication. Builder.build requires the module and passes it to the private constructor,
 * whose initialize step wires every provider once. Each provider is wrapped in DoubleCheck, so its
 * instance is created on first get() and reused for the life of the component. The inject methods
 * then copy those shared instances into fields through the MembersInjector helpers. The get
 * helpers build fresh module factory objects on each call, and those objects hold providers rather
 * than resolved instances.
 */
package com.meltavel.loaddoc;

import android.content.Context;

import com.meltavel.loaddoc.analytics.AnalyticsModuleFactory;
import com.meltavel.loaddoc.authentication.AuthProviderModuleFactory;
import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler;
import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler_Factory;
import com.meltavel.loaddoc.camera.CameraModuleFactory;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.configurator.ConfiguratorModuleFactory;
import com.meltavel.loaddoc.configurator.Configurator_Factory;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.device.DeviceModuleFactory;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.EntityCacheModuleFactory;
import com.meltavel.loaddoc.file.EntityCache_Factory;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileCache_Factory;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.file.FileManagerModuleFactory;
import com.meltavel.loaddoc.file.FileManager_Factory;
import com.meltavel.loaddoc.file.ImagePostProcessing;
import com.meltavel.loaddoc.file.ImagePostProcessing_Factory;
import com.meltavel.loaddoc.jobScheduler.HttpUploadJobRequests;
import com.meltavel.loaddoc.jobScheduler.HttpUploadJobRequests_Factory;
import com.meltavel.loaddoc.jobScheduler.JobSchedulerModuleFactory;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator_Factory;
import com.meltavel.loaddoc.location.LocationModuleFactory;
import com.meltavel.loaddoc.perfTracing.EventTimerModuleFactory;
import com.meltavel.loaddoc.perfTracing.TraceModuleFactory;
import com.meltavel.loaddoc.pushnotifications.PushNotificationsModuleFactory;
import com.meltavel.loaddoc.referrer.InstallReferrerConnection;
import com.meltavel.loaddoc.sensor.SensorModuleFactory;
import com.meltavel.loaddoc.signature.SignatureModuleFactory;
import com.meltavel.loaddoc.utils.NetworkModuleFactory;
import com.meltavel.loaddoc.utils.RemoteConfigModuleFactory;
import com.meltavel.loaddoc.utils.TrueTimeModuleFactory;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Every provider field is assigned only inside initialize, so all of them stay null until the
 * constructor has returned. No method other than initialize writes them afterwards.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Context is the first provider built because many providers below take it as an input, directly
   * or through other providers.
   */
  private Provider<Context> providesContextProvider;

  private Provider<GoogleApiClient> providesGoogleClientProvider;

  private Provider<Configurator> configuratorProvider;

  private Provider<DatabaseHelper> providesDatabaseHelperProvider;

  private Provider<Gson> providesGsonProvider;

  private Provider<FileManager>
      fileManagerProvider;

  private Provider<ImagePostProcessing> imagePostProcessingProvider;
  private Provider<FileCache>
      fileCacheProvider;

  private Provider<Executor> providesExecutorProvider;

  private Provider<EntityCache>
      entityCacheProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<HttpUploadJobRequests>
      httpUploadJobRequestsProvider;

  private Provider<VectorJobCreator> vectorJobCreatorProvider;

  private Provider<AndroidBroadcastMessageHandler>
      androidBroadcastMessageHandlerProvider;

  /**
   * Kept after initialize because getInstallReferrerConnection reaches the module directly on each
   * call rather than through a stored provider.
   */
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not memoized: every call goes back to the module for a connection, passing it the shared
   * Context singleton. Whether two MainActivity injections receive the same connection is
   * therefore left to the module.
   */
  private InstallReferrerConnection getInstallReferrerConnection() {
    return AppModule_InstallReferrerConnectionFactory.proxyInstallReferrerConnection(appModule, providesContextProvider.get());
  }

  /**
   * Module factories receive providers, not objects, so the file manager, Gson and Configurator
   * are only built when a factory first calls get(). Because those providers are
   * DoubleCheck-wrapped, every factory sees the same instances.
   */
  private CameraModuleFactory getCameraModuleFactory() {
    return new CameraModuleFactory(fileManagerProvider, providesGsonProvider, configuratorProvider);
  }

  private EntityCacheModuleFactory getEntityCacheModuleFactory() {
    return new EntityCacheModuleFactory(entityCacheProvider, fileCacheProvider);
  }

  private FileManagerModuleFactory getFileManagerModuleFactory() {
    return new FileManagerModuleFactory(fileManagerProvider);
  }

  private LocationModuleFactory getLocationModuleFactory() {
    return new LocationModuleFactory(providesGoogleClientProvider);
  }

  private SignatureModuleFactory getSignatureModuleFactory() {
    return new SignatureModuleFactory(fileManagerProvider);
  }

  private ConfiguratorModuleFactory getConfiguratorModuleFactory() {
    return new ConfiguratorModuleFactory(configuratorProvider);
  }

  /**
   * Takes five providers, including the executor and HTTP upload requests. Those two are also
   * shared with EntityCache and the broadcast handler.
   */
  private JobSchedulerModuleFactory getJobSchedulerModuleFactory() {
    return new JobSchedulerModuleFactory(fileCacheProvider, fileManagerProvider, providesGsonProvider, httpUploadJobRequestsProvider, providesExecutorProvider);
  }

  /**
   * Each call creates a new package and new module factories. The two instances it resolves
   * immediately, the job creator and the broadcast handler, are the component's singletons.
   * Resolving the job creator pulls in EntityCache, FileCache, OkHttpClient and Configurator on
   * first use. Ten of the factories take no arguments at all.
   */
  private AppReactPackage getAppReactPackage() {
    return new AppReactPackage(vectorJobCreatorProvider.get(), getCameraModuleFactory(), new DeviceModuleFactory(), getEntityCacheModuleFactory(), getFileManagerModuleFactory(), getLocationModuleFactory(), new PushNotificationsModuleFactory(), new SensorModuleFactory(), getSignatureModuleFactory(), getConfiguratorModuleFactory(), new AnalyticsModuleFactory(), new AuthProviderModuleFactory(), getJobSchedulerModuleFactory(), new TrueTimeModuleFactory(), new TraceModuleFactory(), new EventTimerModuleFactory(), new NetworkModuleFactory(), androidBroadcastMessageHandlerProvider.get(), new RemoteConfigModuleFactory());
  }

  /**
   * Order is significant here. Each create call receives the current value of the fields it reads,
   * so moving a line above the assignment of one of its inputs would pass null in that provider's
   * place. DoubleCheck.provider memoizes the first result behind a lock, which makes each wrapped
   * provider a per-component singleton.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));
    this.providesGoogleClientProvider = DoubleCheck.provider(AppModule_ProvidesGoogleClientFactory.create(builder.appModule, providesContextProvider));
    // Reads only from the builder, so its position among the provider assignments does not matter.
    this.appModule = builder.appModule;
    this.configuratorProvider = DoubleCheck.provider(Configurator_Factory.create(providesContextProvider));
    this.providesDatabaseHelperProvider = DoubleCheck.provider(AppModule_ProvidesDatabaseHelperFactory.create(builder.appModule, providesContextProvider));
    this.providesGsonProvider = DoubleCheck.provider(AppModule_ProvidesGsonFactory.create(builder.appModule));
    this.fileManagerProvider = DoubleCheck.provider(FileManager_Factory.create(providesContextProvider, configuratorProvider, providesGsonProvider));
    this.imagePostProcessingProvider = DoubleCheck.provider(ImagePostProcessing_Factory.create(providesContextProvider, configuratorProvider, providesGsonProvider));
    // Must follow the file manager, image post-processing, database helper and Configurator
    // assignments, since it reads all four fields.
    this.fileCacheProvider = DoubleCheck.provider(FileCache_Factory.create(providesContextProvider, providesDatabaseHelperProvider, fileManagerProvider, imagePostProcessingProvider, configuratorProvider));
    this.providesExecutorProvider = DoubleCheck.provider(AppModule_ProvidesExecutorFactory.create(builder.appModule));
    // Depends on fileCacheProvider and providesExecutorProvider, so it has to come after both of
    // their assignments.
    this.entityCacheProvider = DoubleCheck.provider(EntityCache_Factory.create(providesContextProvider, providesDatabaseHelperProvider, fileCacheProvider, configuratorProvider, providesExecutorProvider));
    this.providesOkHttpClientProvider = DoubleCheck.provider(AppModule_ProvidesOkHttpClientFactory.create(builder.appModule));
    this.httpUploadJobRequestsProvider = DoubleCheck.provider(HttpUploadJobRequests_Factory.create(providesContextProvider));
    // Reads six earlier fields, including the entity cache, file cache, OkHttpClient and upload
    // requests providers. Only the broadcast handler is assigned after it.
    this.vectorJobCreatorProvider = DoubleCheck.provider(VectorJobCreator_Factory.create(entityCacheProvider, fileCacheProvider, providesOkHttpClientProvider, providesGsonProvider, httpUploadJobRequestsProvider, configuratorProvider));
    this.androidBroadcastMessageHandlerProvider = DoubleCheck.provider(AndroidBroadcastMessageHandler_Factory.create(providesExecutorProvider, providesOkHttpClientProvider));
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(MainApplication mainApplication) {
    injectMainApplication(mainApplication);
  }

  /**
   * Injecting a second MainActivity gives it the same GoogleApiClient, Configurator and
   * EntityCache, because those come from memoized providers. The install referrer connection is
   * fetched through the module again.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectGoogleApiClient(instance, providesGoogleClientProvider.get());
    MainActivity_MembersInjector.injectInstallReferrerConnection(instance, getInstallReferrerConnection());
    MainActivity_MembersInjector.injectConfigurator(instance, configuratorProvider.get());
    MainActivity_MembersInjector.injectEntityCache(instance, entityCacheProvider.get());
    return instance;
  }

  /**
   * The VectorJobCreator injected here is the same instance getAppReactPackage has just placed in
   * the package, because both come from one DoubleCheck provider. The same holds for the broadcast
   * handler.
   */
  private MainApplication injectMainApplication(MainApplication instance) {
    MainApplication_MembersInjector.injectAppReactPackage(instance, getAppReactPackage());
    MainApplication_MembersInjector.injectVectorJobCreator(instance, vectorJobCreatorProvider.get());
    MainApplication_MembersInjector.injectEntityCache(instance, entityCacheProvider.get());
    MainApplication_MembersInjector.injectAndroidBroadcastMessageHandler(instance, androidBroadcastMessageHandlerProvider.get());
    return instance;
  }

  @Override
  public void inject(FileCache fileCache) {
  }

  /**
   * Holds the only required input. Calling appModule again replaces the earlier value, so the last
   * call wins.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Fails at build time, so a missing module never yields a component whose providers would
      // break on first use.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException for null, so a null module is
      // rejected here rather than reaching build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
