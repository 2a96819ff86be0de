/*
 * A Dagger Factory for CameraModule itself, holding one provider per constructor argument. get
 * resolves all four providers, in the order file manager, Gson, configurator, React context, and
 * constructs a new module on each call. Unlike CameraModuleFactory.create, which takes the context
 * as an argument and checks every value for null, nothing here is null-checked.
 */
package com.meltavel.loaddoc.camera;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CameraModule_Factory implements Factory<CameraModule> {
  private final Provider<FileManager> imageManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Configurator> configuratorProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  public CameraModule_Factory(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.gsonProvider = gsonProvider;
    this.configuratorProvider = configuratorProvider;
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public CameraModule get() {
    return provideInstance(imageManagerProvider, gsonProvider, configuratorProvider, reactContextProvider);
  }

  public static CameraModule provideInstance(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    // Each provider's get runs once per module built. A provider that returns null passes it
    // straight into the constructor.
    return new CameraModule(imageManagerProvider.get(), gsonProvider.get(), configuratorProvider.get(), reactContextProvider.get());
  }

  // Only stores the providers; none is called until get.
  public static CameraModule_Factory create(Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider, Provider<Configurator> configuratorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new CameraModule_Factory(imageManagerProvider, gsonProvider, configuratorProvider, reactContextProvider);
  }

  // Skips providers entirely, for callers that already hold all four dependencies.
  public static CameraModule newCameraModule(FileManager imageManager, Gson gson,
      Configurator configurator, ReactApplicationContext reactContext) {
    return new CameraModule(imageManager, gson, configurator, reactContext);
  }
}
