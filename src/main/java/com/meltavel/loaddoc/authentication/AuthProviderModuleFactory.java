/*
 * Creates an AuthProviderModule from a React context; a null context stops creation with a
 * NullPointerException giving the argument's position.
 */
package com.meltavel.loaddoc.authentication;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds AuthProviderModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class AuthProviderModuleFactory {
  @Inject
  public AuthProviderModuleFactory() {}

  public AuthProviderModule create(ReactApplicationContext reactContext) {
    // Index 1 marks reactContext as the first parameter of create, so a failure points at it.
    return new AuthProviderModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
