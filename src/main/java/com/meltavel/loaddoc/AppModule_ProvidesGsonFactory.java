/*
 * Supplies Dagger with the shared Gson from AppModule.providesGson, through an instance that holds
 * the module or through static helpers that take it.
 */
package com.meltavel.loaddoc;

import com.google.gson.Gson;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides AppModule.providesGson. It has no dependencies, so only the module instance is held.
 */
@SuppressWarnings("nullness")
public final class AppModule_ProvidesGsonFactory implements Factory<Gson> {
  private final AppModule module;

  public AppModule_ProvidesGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return provideInstance(module);
  }

  /**
   * Delegates to the proxy so the instance and static paths share one null check.
   */
  public static Gson provideInstance(AppModule module) {
    return proxyProvidesGson(module);
  }

  public static AppModule_ProvidesGsonFactory create(AppModule module) {
    return new AppModule_ProvidesGsonFactory(module);
  }

  /**
   * A null Gson is rejected here with a NullPointerException and this message, so consumers never
   * see a missing serializer.
   */
  public static Gson proxyProvidesGson(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
