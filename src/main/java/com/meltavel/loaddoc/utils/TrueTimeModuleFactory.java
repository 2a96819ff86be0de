/*
 * Creates TrueTimeModule objects for injection. The @Inject constructor takes no arguments, and
 * create() rejects a null React context before building the module.
 */
package com.meltavel.loaddoc.utils;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds TrueTimeModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class TrueTimeModuleFactory {
  @Inject
  public TrueTimeModuleFactory() {}

  public TrueTimeModule create(ReactApplicationContext reactContext) {
    return new TrueTimeModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      // The argument index only identifies the rejected parameter in the message, here create's
      // first parameter.
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
