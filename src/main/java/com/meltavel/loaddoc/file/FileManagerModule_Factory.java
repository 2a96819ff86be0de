package com.meltavel.loaddoc.file;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies FileManagerModule instances by resolving the FileManager and ReactApplicationContext
 * providers at call time.
 */
public final class FileManagerModule_Factory implements Factory<FileManagerModule> {
  private final Provider<FileManager> imageManagerProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  public FileManagerModule_Factory(
      Provider<FileManager> imageManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public FileManagerModule get() {
    return provideInstance(imageManagerProvider, reactContextProvider);
  }

  public static FileManagerModule provideInstance(
      Provider<FileManager> imageManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    // Both providers are resolved on every call, so their own scoping decides whether the
    // FileManager is shared.
    return new FileManagerModule(imageManagerProvider.get(), reactContextProvider.get());
  }

  public static FileManagerModule_Factory create(
      Provider<FileManager> imageManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new FileManagerModule_Factory(imageManagerProvider, reactContextProvider);
  }

  /**
   * Builds the module from ready instances without going through providers.
   */
  public static FileManagerModule newFileManagerModule(
      FileManager imageManager, ReactApplicationContext reactContext) {
    return new FileManagerModule(imageManager, reactContext);
  }
}
