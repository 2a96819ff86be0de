/*
 * Supplies Dagger with the application Context from AppModule.providesContext, either through an
 * instance holding the module or through static helpers. Every path funnels into one null check.
 */
package com.meltavel.loaddoc;

import android.content.Context;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides AppModule.providesContext. It has no dependencies, so only the module instance is held.
 */
@SuppressWarnings("nullness")
public final class AppModule_ProvidesContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvidesContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Asks the module again on each call; this class caches nothing itself, so any single-instance
    // behaviour must come from whatever wraps the factory.
    return provideInstance(module);
  }

  public static Context provideInstance(AppModule module) {
    return proxyProvidesContext(module);
  }

  public static AppModule_ProvidesContextFactory create(AppModule module) {
    return new AppModule_ProvidesContextFactory(module);
  }

  /**
   * A null from the module fails here with a NullPointerException carrying this message, at the
   * first request rather than later where the Context is used.
   */
  public static Context proxyProvidesContext(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
