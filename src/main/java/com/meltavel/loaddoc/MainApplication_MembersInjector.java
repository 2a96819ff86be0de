/*
 * Fills MainApplication's four injectable fields from Providers. injectMembers reads each provider
 * once, in declaration order, and passes the value to a static setter that assigns the field
 * directly. MainApplication needs these values before onCreate configures WorkManager or touches
 * the entity cache.
 */
package com.meltavel.loaddoc;

import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  private final Provider<AppReactPackage> appReactPackageProvider;

  private final Provider<VectorJobCreator> vectorJobCreatorProvider;

  private final Provider<EntityCache> entityCacheProvider;

  private final Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider;

  public MainApplication_MembersInjector(Provider<AppReactPackage> appReactPackageProvider,
      Provider<VectorJobCreator> vectorJobCreatorProvider,
      Provider<EntityCache> entityCacheProvider,
      Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider) {
    this.appReactPackageProvider = appReactPackageProvider;
    this.vectorJobCreatorProvider = vectorJobCreatorProvider;
    this.entityCacheProvider = entityCacheProvider;
    this.androidBroadcastMessageHandlerProvider = androidBroadcastMessageHandlerProvider;
  }

  /**
   * Static factory matching the constructor; providers are only stored, so nothing is obtained
   * until injectMembers runs.
   */
  public static MembersInjector<MainApplication> create(
      Provider<AppReactPackage> appReactPackageProvider,
      Provider<VectorJobCreator> vectorJobCreatorProvider,
      Provider<EntityCache> entityCacheProvider,
      Provider<AndroidBroadcastMessageHandler> androidBroadcastMessageHandlerProvider) {
    return new MainApplication_MembersInjector(appReactPackageProvider, vectorJobCreatorProvider, entityCacheProvider, androidBroadcastMessageHandlerProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Every call overwrites all four fields, so a second injection replaces them;
    // MainApplication's getAppComponent injects only when it first builds the component.
    injectAppReactPackage(instance, appReactPackageProvider.get());
    injectVectorJobCreator(instance, vectorJobCreatorProvider.get());
    injectEntityCache(instance, entityCacheProvider.get());
    injectAndroidBroadcastMessageHandler(instance, androidBroadcastMessageHandlerProvider.get());
  }

  /**
   * Each setter assigns whatever value it is given, with no checks, so a single field can also be
   * set on its own.
   */
  public static void injectAppReactPackage(MainApplication instance,
      AppReactPackage appReactPackage) {
    instance.appReactPackage = appReactPackage;
  }

  public static void injectVectorJobCreator(MainApplication instance,
      VectorJobCreator vectorJobCreator) {
    instance.vectorJobCreator = vectorJobCreator;
  }

  public static void injectEntityCache(MainApplication instance, EntityCache entityCache) {
    instance.entityCache = entityCache;
  }

  public static void injectAndroidBroadcastMessageHandler(MainApplication instance,
      AndroidBroadcastMessageHandler androidBroadcastMessageHandler) {
    instance.androidBroadcastMessageHandler = androidBroadcastMessageHandler;
  }
}
