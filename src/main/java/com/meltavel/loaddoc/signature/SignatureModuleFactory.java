/*
 * Creates a SignatureModule from a React context plus a FileManager fetched from its provider. The
 * provider is null-checked when the factory is built, and the value and the context on each
 * create.
 */
package com.meltavel.loaddoc.signature;

import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds SignatureModule instances on demand. Each dependency is fetched from its provider at create
 * time, not at construction.
 */
@SuppressWarnings("generated")
public final class SignatureModuleFactory {
  private final Provider<FileManager> fileManagerProvider;

  @Inject
  public SignatureModuleFactory(
      Provider<FileManager> fileManagerProvider) {
    // A null provider fails during injection of the factory, not at the first create.
    this.fileManagerProvider = checkNotNull(fileManagerProvider, 1);
  }

  public SignatureModule create(ReactApplicationContext reactContext) {
    // fileManagerProvider.get() runs on every call, so whether modules share a FileManager depends
    // on that binding's scope. A null value reports index 1, a null context index 2.
    return new SignatureModule(
        checkNotNull(fileManagerProvider.get(), 1),
        checkNotNull(reactContext, 2));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
