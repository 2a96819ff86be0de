/*
 * Dagger factory that builds AuthProviderModule from a provider of the React application context.
 * Each get asks the provider for a context and constructs a new module, which runs the
 * installed-service checks again. create wraps a given provider, and newAuthProviderModule skips
 * the provider when the caller already holds a context.
 */
package com.meltavel.loaddoc.authentication;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthProviderModule_Factory implements Factory<AuthProviderModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public AuthProviderModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {

    this.reactContextProvider = reactContextProvider;

  }

  @Override
  public AuthProviderModule get() {
    return provideInstance(reactContextProvider);
  }

  public static AuthProviderModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
    return new AuthProviderModule(reactContextProvider.get());
  }

  public static AuthProviderModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
    return new AuthProviderModule_Factory(reactContextProvider);
  }

  public static AuthProviderModule newAuthProviderModule(ReactApplicationContext reactContext) {
    return new AuthProviderModule(reactContext);
  }
}
