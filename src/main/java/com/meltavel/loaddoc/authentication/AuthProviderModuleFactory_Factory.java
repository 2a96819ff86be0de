/*
 * Dagger factory for AuthProviderModuleFactory, which needs no dependencies. get, provideInstance
 * and newAuthProviderModuleFactory each build a new object, and create always returns the shared
 * INSTANCE.
 */
package com.meltavel.loaddoc.authentication;

import dagger.internal.Factory;

public final class AuthProviderModuleFactory_Factory implements Factory<AuthProviderModuleFactory> {
  private static final AuthProviderModuleFactory_Factory INSTANCE = new AuthProviderModuleFactory_Factory();

  @Override
  public AuthProviderModuleFactory get() {
    return provideInstance();
  }

  public static AuthProviderModuleFactory provideInstance() {
    return new AuthProviderModuleFactory();
  }

  public static AuthProviderModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static AuthProviderModuleFactory newAuthProviderModuleFactory() {
    return new AuthProviderModuleFactory();
  }
}
