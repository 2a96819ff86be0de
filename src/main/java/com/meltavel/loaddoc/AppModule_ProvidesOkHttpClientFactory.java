/*
 * Supplies Dagger with the HTTP client from AppModule.providesOkHttpClient, through an instance
 * holding the module or static helpers; each path ends in a null check.
 */
package com.meltavel.loaddoc;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Provides AppModule.providesOkHttpClient. It has no dependencies, so only the module instance is held.
 */
@SuppressWarnings("nullness")
public final class AppModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  public AppModule_ProvidesOkHttpClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // providesOkHttpClient builds a new client on every call and this factory keeps none, so each
    // get() here yields a distinct client with its own connection pool.
    return provideInstance(module);
  }

  public static OkHttpClient provideInstance(AppModule module) {
    return proxyProvidesOkHttpClient(module);
  }

  public static AppModule_ProvidesOkHttpClientFactory create(AppModule module) {
    return new AppModule_ProvidesOkHttpClientFactory(module);
  }

  /**
   * A null client is rejected with a NullPointerException carrying this message, before any caller
   * can use it.
   */
  public static OkHttpClient proxyProvidesOkHttpClient(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
