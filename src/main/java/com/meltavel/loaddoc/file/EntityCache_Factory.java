/*
 * Dagger factory for EntityCache. On get, it resolves each of its five providers and calls the
 * EntityCache constructor with the context, database helper, file cache, configurator and
 * executor, in that order. The factory keeps no instance, so every get builds a new EntityCache,
 * and sharing one object as @Singleton asks happens outside this class. create builds the factory
 * from providers, and newEntityCache builds a cache from ready values.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class EntityCache_Factory implements Factory<EntityCache> {
  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<FileCache> fileCacheProvider;

  private final Provider<Configurator> configuratorProvider;

  /**
   * Supplies the executor that EntityCache uses to run cleanupFiles.
   */
  private final Provider<Executor> singleThreadExecutorProvider;

  public EntityCache_Factory(Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider, Provider<FileCache> fileCacheProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Executor> singleThreadExecutorProvider) {
    this.contextProvider = contextProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.fileCacheProvider = fileCacheProvider;
    this.configuratorProvider = configuratorProvider;
    this.singleThreadExecutorProvider = singleThreadExecutorProvider;
  }

  @Override
  public EntityCache get() {
    // Providers are resolved here on each call, not when the factory is created, so their
    // dependencies are built only when an EntityCache is requested.
    return provideInstance(contextProvider, databaseHelperProvider, fileCacheProvider, configuratorProvider, singleThreadExecutorProvider);
  }

  public static EntityCache provideInstance(Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider, Provider<FileCache> fileCacheProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Executor> singleThreadExecutorProvider) {
    return new EntityCache(contextProvider.get(), databaseHelperProvider.get(), fileCacheProvider.get(), configuratorProvider.get(), singleThreadExecutorProvider.get());
  }

  public static EntityCache_Factory create(Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider, Provider<FileCache> fileCacheProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Executor> singleThreadExecutorProvider) {
    return new EntityCache_Factory(contextProvider, databaseHelperProvider, fileCacheProvider, configuratorProvider, singleThreadExecutorProvider);
  }

  public static EntityCache newEntityCache(Context context, DatabaseHelper databaseHelper,
      FileCache fileCache, Configurator configurator, Executor singleThreadExecutor) {
    return new EntityCache(context, databaseHelper, fileCache, configurator, singleThreadExecutor);
  }
}
