/*
 * Creates a ConfiguratorModule from a React context plus a Configurator fetched from its provider.
 * Null checks run both when the factory is built and each time a module is created.
 */
package com.meltavel.loaddoc.configurator;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds ConfiguratorModule instances on demand. Each dependency is fetched from its provider at create
 * time, not at construction.
 */
@SuppressWarnings("generated")
public final class ConfiguratorModuleFactory {
  private final Provider<Configurator> configuratorProvider;

  @Inject
  public ConfiguratorModuleFactory(
      Provider<Configurator> configuratorProvider) {
    // Checked once here, so a missing provider fails while the factory is being built, not at the
    // first create.
    this.configuratorProvider = checkNotNull(configuratorProvider, 1);
  }

  public ConfiguratorModule create(ReactApplicationContext reactContext) {
    // configuratorProvider.get() runs on every create, so whether modules share a Configurator
    // depends on how that binding is scoped. The indices 1 and 2 follow the order of the module's
    // constructor arguments.
    return new ConfiguratorModule(
        checkNotNull(configuratorProvider.get(), 1),
        checkNotNull(reactContext, 2));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
