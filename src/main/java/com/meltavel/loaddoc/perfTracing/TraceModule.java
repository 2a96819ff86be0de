/*
 * Exposes named Firebase Performance traces to React. start creates a trace, stores it under its
 * name and starts it; addAttributes and addMetrics annotate the stored trace; stop removes it and
 * stops it. The traces live in one static map shared by every module instance, so a name maps to
 * at most one running trace. A call for a name with no stored trace does nothing, a second start
 * for a running name is ignored, and start must come before the other three calls for them to have
 * any effect.
 */
package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;

import javax.inject.Inject;

public class TraceModule extends ReactContextBaseJavaModule {
  /**
   * Keyed by trace name; every write happens while holding this map's own lock.
   */
  private static HashMap<String, Trace> sTraces = new HashMap<String, Trace>();

  @Inject
  public  TraceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void start(String name) {
    // Checking once before taking the lock returns early in the common case; the recheck inside
    // the lock keeps two concurrent start calls for one name from both creating a trace.
    if (sTraces.containsKey(name)) {
      return;
    }

    Trace trace;
    synchronized (sTraces) {
      if (sTraces.containsKey(name)) {
        return;
      }
      trace = FirebasePerformance.getInstance().newTrace(name);
      sTraces.put(name, trace);
    }

    if (trace == null) {
      return;
    }
    trace.start();
  }

  @ReactMethod
  public void stop(String name) {
    if (!sTraces.containsKey(name)) {
      return;
    }

    Trace trace;
    synchronized (sTraces) {
      if (!sTraces.containsKey(name)) {
        return;
      }
      trace = sTraces.get(name);
      // Removing the entry under the lock means a second stop for the same name returns at the
      // check, so a trace is stopped once.
      sTraces.remove(name);
    }

    if (trace == null) {
      return;
    }
    trace.stop();
  }

  @ReactMethod
  public void addAttributes(String name, ReadableMap m) {
		if (!sTraces.containsKey(name)) {
      return;
    }

    Trace trace;
    synchronized (sTraces) {
      if (!sTraces.containsKey(name)) {
        return;
      }
      trace = sTraces.get(name);
    }

    if (trace == null) {
      return;
    }

    HashMap<String, Object> values = m.toHashMap();
    for (String key : values.keySet()) {
      Object value = values.get(key);
      // Non-null values are stored as their String.valueOf text; for example, a boolean true
      // becomes "true".
      trace.putAttribute(key, value == null ? null : String.valueOf(value));
    }
  }

  @ReactMethod
  public void addMetrics(String name, ReadableMap m) {
		if (!sTraces.containsKey(name)) {
      return;
    }

    Trace trace;
    synchronized (sTraces) {
      if (!sTraces.containsKey(name)) {
        return;
      }
      trace = sTraces.get(name);
    }

    if (trace == null) {
      return;
    }

    for (String key : m.toHashMap().keySet()) {
      // The loop returns at the first key whose value is not a number, so metrics for keys visited
      // earlier stay set and later ones are skipped; the visit order follows HashMap iteration,
      // not the order of the JavaScript object.
      if (m.getType(key) != ReadableType.Number) {
        return;
      }
      trace.putMetric(key, m.getInt(key));
    }
  }

  @Override
  public String getName() {
    return "TraceModule";
  }
}
