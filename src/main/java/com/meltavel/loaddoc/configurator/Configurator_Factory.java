/*
 * Dagger Factory for Configurator. get resolves the Context provider and constructs a new
 * Configurator, which reads the stored settings immediately in its constructor. This class keeps
 * no instance, so each get or newConfigurator call returns a fresh object.
 */
package com.meltavel.loaddoc.configurator;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Configurator_Factory implements Factory<Configurator> {
  private final Provider<Context> contextProvider;

  public Configurator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Configurator get() {
    return provideInstance(contextProvider);
  }

  public static Configurator provideInstance(Provider<Context> contextProvider) {
    return new Configurator(contextProvider.get());
  }

  public static Configurator_Factory create(Provider<Context> contextProvider) {
    return new Configurator_Factory(contextProvider);
  }

  public static Configurator newConfigurator(Context context) {
    return new Configurator(context);
  }
}
