/*
 * Creates an AnalyticsModule from a React context, after rejecting a null context with a
 * NullPointerException that names the argument's position.
 */
package com.meltavel.loaddoc.analytics;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds AnalyticsModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class AnalyticsModuleFactory {
  @Inject
  public AnalyticsModuleFactory() {}

  public AnalyticsModule create(ReactApplicationContext reactContext) {
    // The 1 is reactContext's position among create's parameters, so the error names which
    // argument was null.
    return new AnalyticsModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
