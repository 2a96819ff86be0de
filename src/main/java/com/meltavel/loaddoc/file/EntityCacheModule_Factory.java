/*
 * Dagger factory that builds EntityCacheModule. get resolves the EntityCache, FileCache and
 * ReactApplicationContext providers at call time and passes the results to the module's
 * constructor in the order it declares them. create builds the factory from providers, and
 * newEntityCacheModule builds a module directly from ready values.
 */
package com.meltavel.loaddoc.file;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EntityCacheModule_Factory implements Factory<EntityCacheModule> {
  private final Provider<EntityCache> entityCacheProvider;

  private final Provider<FileCache> fileCacheProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  public EntityCacheModule_Factory(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.entityCacheProvider = entityCacheProvider;
    this.fileCacheProvider = fileCacheProvider;
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public EntityCacheModule get() {
    // Each call constructs a new module; this class keeps no instance between calls.
    return provideInstance(entityCacheProvider, fileCacheProvider, reactContextProvider);
  }

  public static EntityCacheModule provideInstance(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new EntityCacheModule(entityCacheProvider.get(), fileCacheProvider.get(), reactContextProvider.get());
  }

  public static EntityCacheModule_Factory create(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new EntityCacheModule_Factory(entityCacheProvider, fileCacheProvider, reactContextProvider);
  }

  public static EntityCacheModule newEntityCacheModule(EntityCache entityCache, FileCache fileCache,
      ReactApplicationContext reactContext) {
    return new EntityCacheModule(entityCache, fileCache, reactContext);
  }
}
