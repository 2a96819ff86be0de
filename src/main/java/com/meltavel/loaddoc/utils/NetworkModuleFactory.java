/*
 * Creates a NetworkModule from a React context, throwing a NullPointerException that names the
 * argument position when the context is null.
 */
package com.meltavel.loaddoc.utils;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds NetworkModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class NetworkModuleFactory {
  @Inject
  public NetworkModuleFactory() {}

  public NetworkModule create(ReactApplicationContext reactContext) {
    // The 1 is reactContext's position in create and shows up in the message on failure.
    return new NetworkModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
