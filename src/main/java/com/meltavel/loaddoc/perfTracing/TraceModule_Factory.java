/*
 * Builds TraceModule instances for Dagger from a stored Provider of the React application context.
 * Each get() or provideInstance() call fetches a context and returns a new TraceModule. Because
 * TraceModule keeps its traces in a static map, these separate instances still share every running
 * trace. newTraceModule() builds one directly from a given context.
 */
package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TraceModule_Factory implements Factory<TraceModule> {
  private final Provider<ReactApplicationContext> reactContextProvider;

  public TraceModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public TraceModule get() {
    return provideInstance(reactContextProvider);
  }

  public static TraceModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
    return new TraceModule(reactContextProvider.get());
  }

  public static TraceModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
    return new TraceModule_Factory(reactContextProvider);
  }

  public static TraceModule newTraceModule(ReactApplicationContext reactContext) {
    return new TraceModule(reactContext);
  }
}
