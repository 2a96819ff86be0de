/*
 * Sets MainActivity's four injectable fields from Providers. injectMembers asks each provider for
 * one value per call, in the order Google API client, install referrer connection, configurator,
 * entity cache. Each value goes to a static setter that assigns the field directly, which requires
 * those fields to be non-private and this class to share MainActivity's package.
 */
package com.meltavel.loaddoc;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.referrer.InstallReferrerConnection;
import com.google.android.gms.common.api.GoogleApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<GoogleApiClient> googleApiClientProvider;

  private final Provider<InstallReferrerConnection> installReferrerConnectionProvider;

  private final Provider<Configurator> configuratorProvider;

  private final Provider<EntityCache> entityCacheProvider;

  public MainActivity_MembersInjector(Provider<GoogleApiClient> googleApiClientProvider,
      Provider<InstallReferrerConnection> installReferrerConnectionProvider,
      Provider<Configurator> configuratorProvider, Provider<EntityCache> entityCacheProvider) {
    this.googleApiClientProvider = googleApiClientProvider;
    this.installReferrerConnectionProvider = installReferrerConnectionProvider;
    this.configuratorProvider = configuratorProvider;
    this.entityCacheProvider = entityCacheProvider;
  }

  /**
   * Static factory equivalent to the constructor; the providers are only stored, not called, so no
   * dependency is obtained until injectMembers runs.
   */
  public static MembersInjector<MainActivity> create(
      Provider<GoogleApiClient> googleApiClientProvider,
      Provider<InstallReferrerConnection> installReferrerConnectionProvider,
      Provider<Configurator> configuratorProvider, Provider<EntityCache> entityCacheProvider) {
    return new MainActivity_MembersInjector(googleApiClientProvider, installReferrerConnectionProvider, configuratorProvider, entityCacheProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Whether get() returns a new or a shared instance depends on the provider; injecting the same
    // activity again overwrites all four fields.
    injectGoogleApiClient(instance, googleApiClientProvider.get());
    injectInstallReferrerConnection(instance, installReferrerConnectionProvider.get());
    injectConfigurator(instance, configuratorProvider.get());
    injectEntityCache(instance, entityCacheProvider.get());
  }

  /**
   * Each static setter is independent of the providers, so one field can be set to a given value
   * without touching the others.
   */
  public static void injectGoogleApiClient(MainActivity instance,
      GoogleApiClient googleApiClient) {
    instance.googleApiClient = googleApiClient;
  }

  public static void injectInstallReferrerConnection(MainActivity instance,
      InstallReferrerConnection installReferrerConnection) {
    instance.installReferrerConnection = installReferrerConnection;
  }

  public static void injectConfigurator(MainActivity instance, Configurator configurator) {
    instance.configurator = configurator;
  }

  public static void injectEntityCache(MainActivity instance, EntityCache entityCache) {
    instance.entityCache = entityCache;
  }
}
