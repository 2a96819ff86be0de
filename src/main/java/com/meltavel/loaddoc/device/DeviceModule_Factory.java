/*
 * Dagger Factory for DeviceModule. create wraps a React context provider, get and provideInstance
 * resolve that provider and build a new module on every call, and newDeviceModule builds one from
 * a context already at hand. No module instance is cached here.
 */
package com.meltavel.loaddoc.device;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceModule_Factory implements Factory<DeviceModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public DeviceModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public DeviceModule get() {
    return provideInstance(reactContextProvider);
  }

  public static DeviceModule provideInstance(
      Provider<ReactApplicationContext> reactContextProvider) {
    return new DeviceModule(reactContextProvider.get());
  }

  public static DeviceModule_Factory create(
      Provider<ReactApplicationContext> reactContextProvider) {
    return new DeviceModule_Factory(reactContextProvider);
  }

  public static DeviceModule newDeviceModule(ReactApplicationContext reactContext) {
    return new DeviceModule(reactContext);
  }
}
