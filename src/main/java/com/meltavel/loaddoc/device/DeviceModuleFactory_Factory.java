/*
 * Dagger Factory for DeviceModuleFactory, which needs no dependencies. create hands out one shared
 * factory instance, while get, provideInstance and newDeviceModuleFactory each construct a new
 * DeviceModuleFactory.
 */
package com.meltavel.loaddoc.device;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModuleFactory_Factory implements Factory<DeviceModuleFactory> {
  private static final DeviceModuleFactory_Factory INSTANCE = new DeviceModuleFactory_Factory();

  @Override
  public DeviceModuleFactory get() {
    return provideInstance();
  }

  public static DeviceModuleFactory provideInstance() {
    return new DeviceModuleFactory();
  }

  public static DeviceModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static DeviceModuleFactory newDeviceModuleFactory() {
    return new DeviceModuleFactory();
  }
}
