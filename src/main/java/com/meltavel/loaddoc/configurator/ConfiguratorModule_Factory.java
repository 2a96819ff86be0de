/*
 * Dagger Factory for ConfiguratorModule. create wraps the two providers, get and provideInstance
 * build a new module from them, and newConfiguratorModule takes values that are already resolved.
 * Whether each call sees the same Configurator depends on the provider passed in.
 */
package com.meltavel.loaddoc.configurator;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfiguratorModule_Factory implements Factory<ConfiguratorModule> {
  private final Provider<Configurator> configuratorProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  public ConfiguratorModule_Factory(Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.configuratorProvider = configuratorProvider;
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public ConfiguratorModule get() {
    return provideInstance(configuratorProvider, reactContextProvider);
  }

  public static ConfiguratorModule provideInstance(Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    // Both providers are resolved here, on every get, not when the factory is constructed.
    return new ConfiguratorModule(configuratorProvider.get(), reactContextProvider.get());
  }

  public static ConfiguratorModule_Factory create(Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new ConfiguratorModule_Factory(configuratorProvider, reactContextProvider);
  }

  public static ConfiguratorModule newConfiguratorModule(Configurator configurator,
      ReactApplicationContext reactContext) {
    return new ConfiguratorModule(configurator, reactContext);
  }
}
