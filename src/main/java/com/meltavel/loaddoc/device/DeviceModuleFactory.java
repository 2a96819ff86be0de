/*
 * Creates a DeviceModule from a React context and refuses a null context with a
 * NullPointerException that names its position.
 */
package com.meltavel.loaddoc.device;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds DeviceModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class DeviceModuleFactory {
  @Inject
  public DeviceModuleFactory() {}

  public DeviceModule create(ReactApplicationContext reactContext) {
    // The 1 is reactContext's position in create, and it appears in the error message.
    return new DeviceModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
