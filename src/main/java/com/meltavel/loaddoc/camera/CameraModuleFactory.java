/*
 * Builds CameraModule instances for a given React context, drawing the file manager, Gson and
 * configurator from injected providers on each create call. Every provider and every provided
 * value is null-checked. The NullPointerException names the argument by index: 1 file manager, 2
 * Gson, 3 configurator, 4 context.
 */
package com.meltavel.loaddoc.camera;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Provider;

@SuppressWarnings("generated")
public final class CameraModuleFactory {
  private final Provider<FileManager> imageManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Configurator> configuratorProvider;

  @Inject
  public CameraModuleFactory(
      Provider<FileManager> imageManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<Configurator> configuratorProvider) {
    this.imageManagerProvider = checkNotNull(imageManagerProvider, 1);
    this.gsonProvider = checkNotNull(gsonProvider, 2);
    this.configuratorProvider = checkNotNull(configuratorProvider, 3);
  }

  /**
   * Each call asks the providers again, so whether modules share these dependencies depends on how
   * the providers are scoped.
   */
  public CameraModule create(ReactApplicationContext reactContext) {
    return new CameraModule(
        checkNotNull(imageManagerProvider.get(), 1),
        checkNotNull(gsonProvider.get(), 2),
        checkNotNull(configuratorProvider.get(), 3),
        checkNotNull(reactContext, 4));
  }

  /**
   * Returns reference unchanged when it is not null, so it can wrap an argument inline.
   */
  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
