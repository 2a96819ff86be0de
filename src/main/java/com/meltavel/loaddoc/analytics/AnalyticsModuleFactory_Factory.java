/*
 * Dagger factory for AnalyticsModuleFactory, which needs no dependencies. get and both static
 * builders each return a fresh instance, while create always returns the single shared factory
 * held in INSTANCE.
 */
package com.meltavel.loaddoc.analytics;

import dagger.internal.Factory;

public final class AnalyticsModuleFactory_Factory implements Factory<AnalyticsModuleFactory> {
  private static final AnalyticsModuleFactory_Factory INSTANCE = new AnalyticsModuleFactory_Factory();

  @Override
  public AnalyticsModuleFactory get() {
    return provideInstance();
  }

  public static AnalyticsModuleFactory provideInstance() {
    return new AnalyticsModuleFactory();
  }

  public static AnalyticsModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static AnalyticsModuleFactory newAnalyticsModuleFactory() {
    return new AnalyticsModuleFactory();
  }
}
