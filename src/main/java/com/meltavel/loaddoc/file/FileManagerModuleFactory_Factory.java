package com.meltavel.loaddoc.file;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies FileManagerModuleFactory instances, passing the FileManager provider itself rather than
 * a resolved FileManager, so the factory decides when to obtain one.
 */
public final class FileManagerModuleFactory_Factory implements Factory<FileManagerModuleFactory> {
  private final Provider<FileManager> imageManagerProvider;

  public FileManagerModuleFactory_Factory(Provider<FileManager> imageManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
  }

  @Override
  public FileManagerModuleFactory get() {
    return provideInstance(imageManagerProvider);
  }

  public static FileManagerModuleFactory provideInstance(
      Provider<FileManager> imageManagerProvider) {
    return new FileManagerModuleFactory(imageManagerProvider);
  }

  public static FileManagerModuleFactory_Factory create(
      Provider<FileManager> imageManagerProvider) {
    return new FileManagerModuleFactory_Factory(imageManagerProvider);
  }

  /**
   * Direct construction path with the same result as provideInstance.
   */
  public static FileManagerModuleFactory newFileManagerModuleFactory(
      Provider<FileManager> imageManagerProvider) {
    return new FileManagerModuleFactory(imageManagerProvider);
  }
}
