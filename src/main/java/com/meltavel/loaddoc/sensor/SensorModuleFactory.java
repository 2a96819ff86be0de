/*
 * Creates a SensorModule from a React context and rejects a null context with a
 * NullPointerException giving its position.
 */
package com.meltavel.loaddoc.sensor;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds SensorModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class SensorModuleFactory {
  @Inject
  public SensorModuleFactory() {}

  public SensorModule create(ReactApplicationContext reactContext) {
    // Index 1 marks reactContext as create's first parameter in the error message.
    return new SensorModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
