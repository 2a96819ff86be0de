/*
 * Supplies PushNotificationsModuleFactory objects through Dagger's Factory interface. create()
 * returns the single shared INSTANCE, and get(), provideInstance() and
 * newPushNotificationsModuleFactory() each construct a new PushNotificationsModuleFactory without
 * any caching.
 */
package com.meltavel.loaddoc.pushnotifications;

import dagger.internal.Factory;

public final class PushNotificationsModuleFactory_Factory implements Factory<PushNotificationsModuleFactory> {
  private static final PushNotificationsModuleFactory_Factory INSTANCE = new PushNotificationsModuleFactory_Factory();

  @Override
  public PushNotificationsModuleFactory get() {
    return provideInstance();
  }

  public static PushNotificationsModuleFactory provideInstance() {
    return new PushNotificationsModuleFactory();
  }

  public static PushNotificationsModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static PushNotificationsModuleFactory newPushNotificationsModuleFactory() {
    return new PushNotificationsModuleFactory();
  }
}
