/*
 * Creates a FileManagerModule from a React context plus a FileManager supplied by a provider. The
 * provider is checked at construction, and its value and the context at each create.
 */
package com.meltavel.loaddoc.file;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds FileManagerModule instances on demand. Each dependency is fetched from its provider at create
 * time, not at construction.
 */
@SuppressWarnings("generated")
public final class FileManagerModuleFactory {
  private final Provider<FileManager> imageManagerProvider;

  @Inject
  public FileManagerModuleFactory(
      Provider<FileManager> imageManagerProvider) {
    // A null provider fails here, when the factory itself is injected.
    this.imageManagerProvider = checkNotNull(imageManagerProvider, 1);
  }

  public FileManagerModule create(ReactApplicationContext reactContext) {
    // imageManagerProvider.get() runs per call, so each module gets whatever the FileManager
    // binding's scope yields. A null value reports index 1 and a null context index 2.
    return new FileManagerModule(
        checkNotNull(imageManagerProvider.get(), 1),
        checkNotNull(reactContext, 2));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
