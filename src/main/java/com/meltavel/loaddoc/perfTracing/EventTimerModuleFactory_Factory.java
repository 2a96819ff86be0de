/*
 * Supplies EventTimerModuleFactory objects through Dagger's Factory interface. create() always
 * hands back the single shared factory held in INSTANCE, while get(), provideInstance() and
 * newEventTimerModuleFactory() each construct a fresh EventTimerModuleFactory, so no product is
 * cached.
 */
package com.meltavel.loaddoc.perfTracing;

import dagger.internal.Factory;

public final class EventTimerModuleFactory_Factory implements Factory<EventTimerModuleFactory> {
  private static final EventTimerModuleFactory_Factory INSTANCE = new EventTimerModuleFactory_Factory();

  @Override
  public EventTimerModuleFactory get() {
    return provideInstance();
  }

  public static EventTimerModuleFactory provideInstance() {
    return new EventTimerModuleFactory();
  }

  public static EventTimerModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static EventTimerModuleFactory newEventTimerModuleFactory() {
    return new EventTimerModuleFactory();
  }
}
