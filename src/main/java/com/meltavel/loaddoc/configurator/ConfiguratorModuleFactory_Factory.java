/*
 * Dagger Factory that builds ConfiguratorModuleFactory from a Configurator provider. The Provider
 * itself is passed on rather than resolved with get(), so no Configurator is created when this
 * factory runs. get, provideInstance and newConfiguratorModuleFactory each return a new instance.
 */
package com.meltavel.loaddoc.configurator;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ConfiguratorModuleFactory_Factory implements Factory<ConfiguratorModuleFactory> {
  private final Provider<Configurator> configuratorProvider;

  public ConfiguratorModuleFactory_Factory(Provider<Configurator> configuratorProvider) {
    this.configuratorProvider = configuratorProvider;
  }

  @Override
  public ConfiguratorModuleFactory get() {
    return provideInstance(configuratorProvider);
  }

  public static ConfiguratorModuleFactory provideInstance(Provider<Configurator> configuratorProvider) {
    return new ConfiguratorModuleFactory(configuratorProvider);
  }

  public static ConfiguratorModuleFactory_Factory create(Provider<Configurator> configuratorProvider) {
    return new ConfiguratorModuleFactory_Factory(configuratorProvider);
  }

  public static ConfiguratorModuleFactory newConfiguratorModuleFactory(Provider<Configurator> configuratorProvider) {
    return new ConfiguratorModuleFactory(configuratorProvider);
  }
}
