/*
 * Builds FileManager instances for Dagger's dependency graph from three providers held in final
 * fields. get() and provideInstance() ask each provider for a value on every call and pass the
 * values to the constructor in the order context, configurator, Gson. create() wraps providers
 * into a factory, and newFileManager() skips the providers and builds from values already
 * resolved.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;

import com.meltavel.loaddoc.configurator.Configurator;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileManager_Factory implements Factory<FileManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Configurator> configuratorProvider;

  private final Provider<Gson> defaultGsonProvider;

  public FileManager_Factory(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> defaultGsonProvider) {
    this.contextProvider = contextProvider;
    this.configuratorProvider = configuratorProvider;
    this.defaultGsonProvider = defaultGsonProvider;
  }

  @Override
  public FileManager get() {
    // Providers are resolved only now, not when the factory is built, so each get() returns a new
    // FileManager unless a provider itself returns a cached value.
    return provideInstance(contextProvider, configuratorProvider, defaultGsonProvider);
  }

  public static FileManager provideInstance(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> defaultGsonProvider) {
    return new FileManager(
        contextProvider.get(), configuratorProvider.get(), defaultGsonProvider.get());
  }

  /**
   * The providers are stored as given. Nothing is resolved until get() is called.
   */
  public static FileManager_Factory create(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> defaultGsonProvider) {
    return new FileManager_Factory(contextProvider, configuratorProvider, defaultGsonProvider);
  }

  public static FileManager newFileManager(
      Context context, Configurator configurator, Gson defaultGson) {
    return new FileManager(context, configurator, defaultGson);
  }
}
