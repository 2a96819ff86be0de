/*
 * Dagger factory that builds SensorModule from a ReactApplicationContext provider. get() goes
 * through provideInstance, which asks the provider for a context and constructs a new module.
 * create wraps a provider, and newSensorModule builds directly from a context already in hand.
 */
package com.meltavel.loaddoc.sensor;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SensorModule_Factory implements Factory<SensorModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public SensorModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public SensorModule get() {
    return provideInstance(reactContextProvider);
  }

  public static SensorModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
    // Nothing is cached: each call yields a new module.
    return new SensorModule(reactContextProvider.get());
  }

  public static SensorModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
    return new SensorModule_Factory(reactContextProvider);
  }

  public static SensorModule newSensorModule(ReactApplicationContext reactContext) {
    return new SensorModule(reactContext);
  }
}
