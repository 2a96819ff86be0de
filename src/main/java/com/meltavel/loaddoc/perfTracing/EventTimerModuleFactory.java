/*
 * Creates an EventTimerModule from a React context, throwing a NullPointerException that gives the
 * argument position when the context is null.
 */
package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds EventTimerModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class EventTimerModuleFactory {
  @Inject
  public EventTimerModuleFactory() {}

  public EventTimerModule create(ReactApplicationContext reactContext) {
    // Index 1 is reactContext, the only parameter of create, and it appears in the message on
    // failure.
    return new EventTimerModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
