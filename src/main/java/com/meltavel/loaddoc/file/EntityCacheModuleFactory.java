/*
 * Creates an EntityCacheModule from a React context plus an EntityCache and a FileCache drawn from
 * their providers. Each provider is null-checked when the factory is built, and each value again
 * on every create.
 */
package com.meltavel.loaddoc.file;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds EntityCacheModule instances on demand. Each dependency is fetched from its provider at create
 * time, not at construction.
 */
@SuppressWarnings("generated")
public final class EntityCacheModuleFactory {
  private final Provider<EntityCache> entityCacheProvider;

  private final Provider<FileCache> fileCacheProvider;

  @Inject
  public EntityCacheModuleFactory(
      Provider<EntityCache> entityCacheProvider,
      Provider<FileCache> fileCacheProvider) {
    this.entityCacheProvider = checkNotNull(entityCacheProvider, 1);
    // Indices count from 1 within each method, so here 1 and 2 name the constructor's provider
    // parameters, not create's arguments.
    this.fileCacheProvider = checkNotNull(fileCacheProvider, 2);
  }

  public EntityCacheModule create(ReactApplicationContext reactContext) {
    // Both providers are queried on every call, so sharing depends on each binding's scope. A null
    // from either, or a null context, throws with index 1, 2 or 3 in the module's constructor
    // order.
    return new EntityCacheModule(
        checkNotNull(entityCacheProvider.get(), 1),
        checkNotNull(fileCacheProvider.get(), 2),
        checkNotNull(reactContext, 3));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
