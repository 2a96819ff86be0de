/*
 * Dagger factory that builds HttpUploadJobRequests from a Context provider. get() and
 * provideInstance construct a new instance on each call, create wraps a provider, and
 * newHttpUploadJobRequests takes a Context directly.
 */
package com.meltavel.loaddoc.jobScheduler;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpUploadJobRequests_Factory implements Factory<HttpUploadJobRequests> {
  private final Provider<Context> contextProvider;

  public HttpUploadJobRequests_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HttpUploadJobRequests get() {
    return provideInstance(contextProvider);
  }

  public static HttpUploadJobRequests provideInstance(Provider<Context> contextProvider) {
    // Calls contextProvider.get() every time and keeps nothing, so each call yields a separate
    // object.
    return new HttpUploadJobRequests(contextProvider.get());
  }

  public static HttpUploadJobRequests_Factory create(Provider<Context> contextProvider) {
    return new HttpUploadJobRequests_Factory(contextProvider);
  }

  public static HttpUploadJobRequests newHttpUploadJobRequests(Context context) {
    return new HttpUploadJobRequests(context);
  }
}
