/*
 * Static logging helpers that send each message to the Logger library and, except for debug, also
 * to Firebase Crashlytics. Formatted messages go through Guava's lenientFormat, which fills %s
 * placeholders and does not throw on a mismatched argument count. The Throwable overloads also
 * record the exception as a Crashlytics non-fatal.
 */
package com.meltavel.loaddoc.analytics;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public final class Log {
  /**
   * The private constructor means the class is used only through its static methods.
   */
  private Log() {
  }

  public static void debug(String fmt, Object... args) {
    // Debug output goes to Logger only, not to Crashlytics.
    Logger.d(fmt, args);
  }

  public static void info(String fmt, Object... args) {
    String s = Strings.lenientFormat(fmt, args);
    Logger.i(s);
    FirebaseCrashlytics.getInstance().log(s);
  }

  public static void info(String message, JSONObject extras) {
    String s = message + extras.toString();
    Logger.i(s);
    FirebaseCrashlytics.getInstance().log(s);
  }

  public static void warn(String fmt, Object... args) {
    String s = Strings.lenientFormat(fmt, args);
    Logger.w(s);
    FirebaseCrashlytics.getInstance().log(s);
  }

  public static void error(Throwable tr) {
    Logger.e(tr, tr.getMessage());
    FirebaseCrashlytics.getInstance().recordException(tr);
  }

  public static void error(Throwable tr, String fmt, Object... args) {
    String s = Strings.lenientFormat(fmt, args);
    Logger.e(tr, s);
    FirebaseCrashlytics.getInstance().log(s);
    FirebaseCrashlytics.getInstance().recordException(tr);
  }

  public static void error(String fmt, Object... args) {
    String s = Strings.lenientFormat(fmt, args);
    Logger.e(s);
    FirebaseCrashlytics.getInstance().log(s);
  }
}
