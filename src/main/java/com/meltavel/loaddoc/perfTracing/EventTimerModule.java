package com.meltavel.loaddoc.perfTracing;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.perf.application.AppStateMonitor;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.util.Clock;
import com.google.firebase.perf.util.Timer;

import javax.inject.Inject;

/**
 * Instrument arbitrary callbacks from React, with an eye towards user-event input helpers
 */
public class EventTimerModule extends ReactContextBaseJavaModule {
  /**
   * Fake out google's clock so we can trace start and end time of an arbitrary block of code running with time from elsewhere
   */
  static class HardcodedClock extends Clock {
    /**
     * Holds the time the next getTime call returns. It stays set after handleEvent, so a trace
     * with no touchBegan before it starts from the previous trace's end.
     */
    public Timer hardcodedTime;

    @Override
    public Timer getTime(){
      // Until a time has been set, each call returns the current time.
      if (this.hardcodedTime != null)
        return this.hardcodedTime;
      else
        return new Timer();
    }
  };

  /**
   * Static, so touchBegan needs no module instance and all instances share one start time.
   */
  private static HardcodedClock hardcodedClock = new HardcodedClock();

  @Inject
  public  EventTimerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Records the current time as the start of the next traced event
   */
  public static void touchBegan(){
    hardcodedClock.hardcodedTime = new Timer();
  }


  @ReactMethod
  public void handleEvent(String name) {
    Trace trace = new Trace("Event_" + name + "_Time", TransportManager.getInstance(), hardcodedClock, AppStateMonitor.getInstance());
    // The start time comes from hardcodedClock: the touchBegan time, or now if none was ever set.
    trace.start();

    // This must come between start and stop, because stop reads it as the end time. The trace then
    // spans from touchBegan to this call.
    hardcodedClock.hardcodedTime = new Timer();
    trace.stop();
  }

  @Override
  public String getName() {
    return "EventTimerModule";
  }
}
