/*
 * Supplies TraceModuleFactory objects through Dagger's Factory interface. create() returns the one
 * shared INSTANCE, and get(), provideInstance() and newTraceModuleFactory() each build a new
 * TraceModuleFactory.
 */
package com.meltavel.loaddoc.perfTracing;

import dagger.internal.Factory;

public final class TraceModuleFactory_Factory implements Factory<TraceModuleFactory> {
  private static final TraceModuleFactory_Factory INSTANCE = new TraceModuleFactory_Factory();

  @Override
  public TraceModuleFactory get() {
    return provideInstance();
  }

  public static TraceModuleFactory provideInstance() {
    return new TraceModuleFactory();
  }

  public static TraceModuleFactory_Factory create() {
    return INSTANCE;
  }

  public static TraceModuleFactory newTraceModuleFactory() {
    return new TraceModuleFactory();
  }
}
