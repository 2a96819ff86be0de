/*
 * Builds ImagePostProcessing instances for Dagger from providers of its context, configurator and
 * Gson dependencies. get() and provideInstance() resolve each provider on every call and pass the
 * values to the constructor in that order. create() wraps the providers into a factory, and
 * newImagePostProcessing() builds from values already resolved.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;

import com.meltavel.loaddoc.configurator.Configurator;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImagePostProcessing_Factory implements Factory<ImagePostProcessing> {
  private final Provider<Context> contextProvider;

  private final Provider<Configurator> configuratorProvider;

  private final Provider<Gson> gsonProvider;

  public ImagePostProcessing_Factory(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.configuratorProvider = configuratorProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ImagePostProcessing get() {
    // Always calls the constructor. Any single-instance scope has to be applied by whatever wraps
    // this factory.
    return provideInstance(contextProvider, configuratorProvider, gsonProvider);
  }

  public static ImagePostProcessing provideInstance(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> gsonProvider) {
    return new ImagePostProcessing(
        contextProvider.get(), configuratorProvider.get(), gsonProvider.get());
  }

  /**
   * Stores the providers without resolving any of them.
   */
  public static ImagePostProcessing_Factory create(
      Provider<Context> contextProvider,
      Provider<Configurator> configuratorProvider,
      Provider<Gson> gsonProvider) {
    return new ImagePostProcessing_Factory(contextProvider, configuratorProvider, gsonProvider);
  }

  /**
   * Builds directly from resolved values and bypasses the providers.
   */
  public static ImagePostProcessing newImagePostProcessing(
      Context context, Configurator configurator, Gson gson) {
    return new ImagePostProcessing(context, configurator, gson);
  }
}
