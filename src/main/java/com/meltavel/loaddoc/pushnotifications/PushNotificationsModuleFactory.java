/*
 * Creates a PushNotificationsModule from a React context, refusing a null context with a
 * NullPointerException that names the argument position.
 */
package com.meltavel.loaddoc.pushnotifications;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Inject;

/**
 * Builds PushNotificationsModule instances on demand; the module needs only the React context.
 */
@SuppressWarnings("generated")
public final class PushNotificationsModuleFactory {
  @Inject
  public PushNotificationsModuleFactory() {}

  public PushNotificationsModule create(ReactApplicationContext reactContext) {
    // reactContext is argument 1 of create, so a null context reports index 1 in the exception
    // message.
    return new PushNotificationsModule(checkNotNull(reactContext, 1));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
