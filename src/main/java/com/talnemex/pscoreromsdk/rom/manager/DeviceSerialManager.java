/*
 * Resolves a device identifier and caches it in SharedPreferences named after the package plus
 * ".DeviceSerial". The constructor resolves it straight away, and checkUpDeviceSerial overwrites
 * the stored value on every call. The lookup tries a fallback chain: three system properties read
 * through reflection on android.os.SystemProperties, then Build.SERIAL, then the Secure ANDROID_ID
 * setting. getDeviceSerial only reads the cached value, and returns "" when nothing has been
 * stored.
 */
package com.talnemex.pscoreromsdk.rom.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Deprecated
public class DeviceSerialManager {
   private static final String PREFERENCES_NAME = "DeviceSerial";
   private static final String DEVICE_SERIAL_KEY = "device.serial.key";
   private static final String EMPTY = "";
   private final SharedPreferences preferences;
   private final Context context;

   public DeviceSerialManager(Context context) {
      this.context = context;
      this.preferences = context.getSharedPreferences(context.getPackageName() + ".DeviceSerial", 0);
      this.checkUpDeviceSerial();
   }

   public void checkUpDeviceSerial() {
      String serial = null;
      String deviceSerial;
      try {
         Class<?> c = Class.forName("android.os.SystemProperties");
         Method get = c.getMethod("get", String.class, String.class);
         // Reading is done by reflective calls to the get(key, default) method, with "" as the
         // default. For example, if ril.serialnumber yields "", the next property, ro.serialno, is
         // tried.
         serial = (String)get.invoke(c, "ril.serialnumber", "");
         if (TextUtils.isEmpty(serial)) {
            serial = (String)get.invoke(c, "ro.serialno", "");
         }

         if (TextUtils.isEmpty(serial)) {
            serial = (String)get.invoke(c, "sys.serialnumber", "");
         }
      } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
         // A reflection failure is only printed; serial stays null, and the code falls through to
         // Build.SERIAL.
         e.printStackTrace();
      }

      deviceSerial = serial;
      if (TextUtils.isEmpty(serial)) {
         deviceSerial = Build.SERIAL;
      }

      if (TextUtils.isEmpty(deviceSerial)) {
         deviceSerial = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
      }

      this.saveDeviceSerial(deviceSerial);

   }

   private void saveDeviceSerial(String deviceSerial) {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putString("device.serial.key", deviceSerial);
      // apply updates the in-memory preferences at once and writes to disk asynchronously, so
      // getDeviceSerial sees the new value immediately.
      editor.apply();
   }

   public String getDeviceSerial() {
      return this.preferences.getString("device.serial.key", "");
   }
}
