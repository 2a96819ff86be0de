/*
 * Dagger factory for EntityCacheModuleFactory. get delegates to provideInstance, which passes the
 * two Provider objects themselves, not their values, to a new EntityCacheModuleFactory, so no
 * EntityCache or FileCache is built here. create builds this factory, and
 * newEntityCacheModuleFactory builds the target directly.
 */
package com.meltavel.loaddoc.file;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EntityCacheModuleFactory_Factory implements Factory<EntityCacheModuleFactory> {
  private final Provider<EntityCache> entityCacheProvider;

  private final Provider<FileCache> fileCacheProvider;

  public EntityCacheModuleFactory_Factory(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider) {
    this.entityCacheProvider = entityCacheProvider;
    this.fileCacheProvider = fileCacheProvider;
  }

  @Override
  public EntityCacheModuleFactory get() {
    // Returns a new EntityCacheModuleFactory on every call; nothing is cached here.
    return provideInstance(entityCacheProvider, fileCacheProvider);
  }

  public static EntityCacheModuleFactory provideInstance(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider) {
    return new EntityCacheModuleFactory(entityCacheProvider, fileCacheProvider);
  }

  public static EntityCacheModuleFactory_Factory create(Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider) {
    return new EntityCacheModuleFactory_Factory(entityCacheProvider, fileCacheProvider);
  }

  public static EntityCacheModuleFactory newEntityCacheModuleFactory(
      Provider<EntityCache> entityCacheProvider, Provider<FileCache> fileCacheProvider) {
    return new EntityCacheModuleFactory(entityCacheProvider, fileCacheProvider);
  }
}
