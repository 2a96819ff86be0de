/*
 * Builds PushNotificationsModule instances for Dagger from a stored Provider of the React
 * application context. Every get() or provideInstance() call fetches a context and constructs a
 * new module, and each construction registers another broadcast receiver that stays active until
 * that module's invalidate runs. newPushNotificationsModule() builds a module straight from a
 * given context.
 */
package com.meltavel.loaddoc.pushnotifications;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushNotificationsModule_Factory implements Factory<PushNotificationsModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public PushNotificationsModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public PushNotificationsModule get() {
    return provideInstance(reactContextProvider);
  }

  public static PushNotificationsModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
    return new PushNotificationsModule(reactContextProvider.get());
  }

  public static PushNotificationsModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
    return new PushNotificationsModule_Factory(reactContextProvider);
  }

  public static PushNotificationsModule newPushNotificationsModule(ReactApplicationContext reactContext) {
    return new PushNotificationsModule(reactContext);
  }
}
