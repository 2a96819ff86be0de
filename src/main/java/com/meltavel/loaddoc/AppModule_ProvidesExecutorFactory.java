/*
 * Supplies an Executor to Dagger from AppModule.providesExecutor; it needs no Context, so the
 * factory holds only the module, and get() reaches the module through provideInstance and the
 * proxy method.
 */
package com.meltavel.loaddoc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

@SuppressWarnings("nullness")
public final class AppModule_ProvidesExecutorFactory implements Factory<Executor> {
  private final AppModule module;

  public AppModule_ProvidesExecutorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    return provideInstance(module);
  }

  public static Executor provideInstance(AppModule module) {
    return proxyProvidesExecutor(module);
  }

  public static AppModule_ProvidesExecutorFactory create(AppModule module) {
    return new AppModule_ProvidesExecutorFactory(module);
  }

  public static Executor proxyProvidesExecutor(AppModule instance) {
    // A null from providesExecutor raises a NullPointerException here rather than reaching
    // injected code.
    return Preconditions.checkNotNull(
        instance.providesExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
