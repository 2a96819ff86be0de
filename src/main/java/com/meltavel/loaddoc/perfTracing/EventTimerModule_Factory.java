/*
 * Builds EventTimerModule instances for Dagger from a stored Provider of the React application
 * context. get() and provideInstance() ask the provider for a context on every call and wrap it in
 * a new module, so nothing is cached here. create() wraps a provider in a new factory, and
 * newEventTimerModule() skips the provider when a context is already at hand.
 */
package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventTimerModule_Factory implements Factory<EventTimerModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public EventTimerModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public EventTimerModule get() {
    return provideInstance(reactContextProvider);
  }

  public static EventTimerModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
    return new EventTimerModule(reactContextProvider.get());
  }

  public static EventTimerModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
    return new EventTimerModule_Factory(reactContextProvider);
  }

  public static EventTimerModule newEventTimerModule(ReactApplicationContext reactContext) {
    return new EventTimerModule(reactContext);
  }
}
