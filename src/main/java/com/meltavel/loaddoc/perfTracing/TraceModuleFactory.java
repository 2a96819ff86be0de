/*
 * Creates a TraceModule from a React context; a null context stops creation with a
 * NullPointerException naming its position.
 */
package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds TraceModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class TraceModuleFactory {
  @Inject
  public TraceModuleFactory() {}

  public TraceModule create(ReactApplicationContext reactContext) {
    // The 1 is reactContext's position among create's parameters, carried into the error text.
    return new TraceModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
