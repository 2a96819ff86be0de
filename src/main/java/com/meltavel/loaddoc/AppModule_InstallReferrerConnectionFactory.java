/*
 * Supplies an InstallReferrerConnection to Dagger by handing a Context from the injected provider
 * to AppModule.installReferrerConnection. get() delegates to provideInstance, which resolves the
 * Context and calls the static proxy method, where a null result is turned into a
 * NullPointerException.
 */
package com.meltavel.loaddoc;

import android.content.Context;

import com.meltavel.loaddoc.referrer.InstallReferrerConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("nullness:method.invocation.invalid")
public final class AppModule_InstallReferrerConnectionFactory
    implements Factory<InstallReferrerConnection> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_InstallReferrerConnectionFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public InstallReferrerConnection get() {
    return provideInstance(module, contextProvider);
  }

  public static InstallReferrerConnection provideInstance(
      AppModule module, Provider<Context> contextProvider) {
    // The Context is fetched from its provider on every call and nothing is cached in this class,
    // so each get() asks the module again for a connection.
    return proxyInstallReferrerConnection(module, contextProvider.get());
  }

  public static AppModule_InstallReferrerConnectionFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_InstallReferrerConnectionFactory(module, contextProvider);
  }

  public static InstallReferrerConnection proxyInstallReferrerConnection(
      AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.installReferrerConnection(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
