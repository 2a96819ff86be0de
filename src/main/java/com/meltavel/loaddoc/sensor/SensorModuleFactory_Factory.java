/*
 * Dagger factory for SensorModuleFactory, which needs no dependencies. Every path constructs a new
 * instance, and create hands out one shared factory.
 */
package com.meltavel.loaddoc.sensor;

import dagger.internal.Factory;

public final class SensorModuleFactory_Factory implements Factory<SensorModuleFactory> {
  /**
   * One instance is enough because the factory holds no state.
   */
  private static final SensorModuleFactory_Factory INSTANCE = new SensorModuleFactory_Factory();

  @Override
  public SensorModuleFactory get() {
    return provideInstance();
  }

  public static SensorModuleFactory provideInstance() {
    return new SensorModuleFactory();
  }

  public static SensorModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static SensorModuleFactory newSensorModuleFactory() {
    return new SensorModuleFactory();
  }
}
