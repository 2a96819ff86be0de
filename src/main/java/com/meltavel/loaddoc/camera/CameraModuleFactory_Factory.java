/*
 * A Dagger Factory that supplies CameraModuleFactory instances built from three providers: the
 * file manager, Gson and the configurator. Both get and newCameraModuleFactory pass the providers
 * themselves, not their values. Nothing is resolved until that factory's create runs.
 */
package com.meltavel.loaddoc.camera;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.FileManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraModuleFactory_Factory implements Factory<CameraModuleFactory> {
  private final Provider<FileManager> imageManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Configurator> configuratorProvider;

  public CameraModuleFactory_Factory(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.gsonProvider = gsonProvider;
    this.configuratorProvider = configuratorProvider;
  }

  // Returns a new CameraModuleFactory on every call; nothing is cached here.
  @Override
  public CameraModuleFactory get() {
    return provideInstance(imageManagerProvider, gsonProvider, configuratorProvider);
  }

  public static CameraModuleFactory provideInstance(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider) {
    return new CameraModuleFactory(imageManagerProvider, gsonProvider, configuratorProvider);
  }

  // Wraps the providers in a factory without calling them. They are stored as given, and nulls are
  // first rejected by CameraModuleFactory's constructor when get runs.
  public static CameraModuleFactory_Factory create(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider) {
    return new CameraModuleFactory_Factory(imageManagerProvider, gsonProvider, configuratorProvider);
  }

  // Same result as provideInstance; it takes the providers directly, for callers without a factory
  // instance.
  public static CameraModuleFactory newCameraModuleFactory(
      Provider<FileManager> imageManagerProvider, Provider<Gson> gsonProvider,
      Provider<Configurator> configuratorProvider) {
    return new CameraModuleFactory(imageManagerProvider, gsonProvider, configuratorProvider);
  }
}
