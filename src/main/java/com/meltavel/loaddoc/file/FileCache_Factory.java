/*
 * Builds FileCache instances from Dagger providers for its five dependencies. create only stores
 * the providers, and a FileCache is built each time get is called.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so the injector can ask for a FileCache through get.
 */
public final class FileCache_Factory implements Factory<FileCache> {
  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<ImagePostProcessing> imagePostProcessingProvider;

  private final Provider<Configurator> configuratorProvider;

  public FileCache_Factory(
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<ImagePostProcessing> imagePostProcessingProvider,
      Provider<Configurator> configuratorProvider) {
    this.contextProvider = contextProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.imagePostProcessingProvider = imagePostProcessingProvider;
    this.configuratorProvider = configuratorProvider;
  }

  @Override
  public FileCache get() {
    // Each call fetches fresh values from all five providers and builds a new FileCache.
    return provideInstance(
        contextProvider,
        databaseHelperProvider,
        fileManagerProvider,
        imagePostProcessingProvider,
        configuratorProvider);
  }

  public static FileCache provideInstance(
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<ImagePostProcessing> imagePostProcessingProvider,
      Provider<Configurator> configuratorProvider) {
    // Provider values are fetched in constructor parameter order, so a provider that fails stops
    // the build before later providers run.
    return new FileCache(
        contextProvider.get(),
        databaseHelperProvider.get(),
        fileManagerProvider.get(),
        imagePostProcessingProvider.get(),
        configuratorProvider.get());
  }

  /**
   * Only wraps the providers; nothing is fetched until get is called.
   */
  public static FileCache_Factory create(
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<ImagePostProcessing> imagePostProcessingProvider,
      Provider<Configurator> configuratorProvider) {
    return new FileCache_Factory(
        contextProvider,
        databaseHelperProvider,
        fileManagerProvider,
        imagePostProcessingProvider,
        configuratorProvider);
  }

  /**
   * Takes ready dependencies and skips the providers entirely.
   */
  public static FileCache newFileCache(
      Context context,
      DatabaseHelper databaseHelper,
      FileManager fileManager,
      ImagePostProcessing imagePostProcessing,
      Configurator configurator) {
    return new FileCache(context, databaseHelper, fileManager, imagePostProcessing, configurator);
  }
}
