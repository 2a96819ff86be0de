/*
 * Supplies a GoogleApiClient to Dagger by giving AppModule.providesGoogleClient a Context from the
 * injected provider. Each get() resolves the Context and invokes the module anew, with no caching
 * in this class, so any single-instance behavior must come from scoping outside it.
 */
package com.meltavel.loaddoc;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("nullness:method.invocation.invalid")
public final class AppModule_ProvidesGoogleClientFactory implements Factory<GoogleApiClient> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesGoogleClientFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleApiClient get() {
    return provideInstance(module, contextProvider);
  }

  public static GoogleApiClient provideInstance(
      AppModule module, Provider<Context> contextProvider) {
    return proxyProvidesGoogleClient(module, contextProvider.get());
  }

  public static AppModule_ProvidesGoogleClientFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesGoogleClientFactory(module, contextProvider);
  }

  public static GoogleApiClient proxyProvidesGoogleClient(AppModule instance, Context context) {
    // A null client from the module is rejected with a NullPointerException and this message
    // instead of being injected.
    return Preconditions.checkNotNull(
        instance.providesGoogleClient(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
