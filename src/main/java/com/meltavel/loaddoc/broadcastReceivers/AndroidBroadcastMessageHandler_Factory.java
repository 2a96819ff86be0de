/*
 * Builds AndroidBroadcastMessageHandler instances for dependency injection. get and
 * provideInstance take an Executor and an OkHttpClient from their providers and pass them to the
 * constructor. create wraps two providers in a factory, and newAndroidBroadcastMessageHandler
 * builds a handler from ready values. The factory keeps no instance, so each get call constructs a
 * new handler.
 */
package com.meltavel.loaddoc.broadcastReceivers;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AndroidBroadcastMessageHandler_Factory implements Factory<AndroidBroadcastMessageHandler> {
  private final Provider<Executor> executorProvider;

  private final Provider<OkHttpClient> clientProvider;

  public AndroidBroadcastMessageHandler_Factory(
      Provider<Executor> executorProvider, Provider<OkHttpClient> clientProvider) {
    this.executorProvider = executorProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public AndroidBroadcastMessageHandler get() {
    // The providers are asked each time get runs, not when the factory is created.
    return provideInstance(executorProvider, clientProvider);
  }

  public static AndroidBroadcastMessageHandler provideInstance(
      Provider<Executor> executorProvider, Provider<OkHttpClient> clientProvider) {
    return new AndroidBroadcastMessageHandler(executorProvider.get(), clientProvider.get());
  }

  public static AndroidBroadcastMessageHandler_Factory create(
      Provider<Executor> executorProvider, Provider<OkHttpClient> clientProvider) {
    return new AndroidBroadcastMessageHandler_Factory(executorProvider, clientProvider);
  }

  public static AndroidBroadcastMessageHandler newAndroidBroadcastMessageHandler(Executor executor,
      OkHttpClient client) {
    return new AndroidBroadcastMessageHandler(executor, client);
  }
}
