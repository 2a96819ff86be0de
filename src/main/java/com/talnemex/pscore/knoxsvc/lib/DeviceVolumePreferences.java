/*
 * Persists one set of five stream volume levels in a private SharedPreferences file and reads it
 * back as a DeviceVolume. saveLastDeviceVolume overwrites all five keys together;
 * getLastDeviceVolume builds a new DeviceVolume on each call and fills any key never written with
 * NO_VALUE, which callers check to tell an absent level apart from a stored level of 0.
 */
package com.talnemex.pscore.knoxsvc.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A class used to help store and extract volume values.
 */
public class DeviceVolumePreferences {

    private static final String PREFERENCES_NAME = "com.talnemex.talnemex.app.preferences.DeviceVolumePreferences";
    private static final String KEY_MEDIA_VOLUME = "KEY_MEDIA_VOLUME";
    private static final String KEY_RING_VOLUME = "KEY_RING_VOLUME";
    private static final String KEY_NOTIFICATION_VOLUME = "KEY_NOTIFICATION_VOLUME";
    private static final String KEY_ALARM_VOLUME = "KEY_ALARM_VOLUME";
    private static final String KEY_SYSTEM_VOLUME = "KEY_SYSTEM_VOLUME";


    public static class DeviceVolume {

        /**
         * Marks a level that was never saved; being below 0, it cannot be mistaken for a muted
         * level of 0.
         */
        public static final int NO_VALUE = -1;

        public int ring;
        public int media;
        public int notification;
        public int alarm;
        public int systemVolume;

        /**
         * Leaves every field at 0; getLastDeviceVolume uses it and then sets all five fields.
         */
        DeviceVolume() {}

        public DeviceVolume(int ring, int media, int notification, int alarm, int systemVolume) {
            this.ring = ring;
            this.media = media;
            this.notification = notification;
            this.alarm = alarm;
            this.systemVolume = systemVolume;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            // Comparing exact classes makes an instance of a subclass unequal to a DeviceVolume
            // even with the same levels.
            if (object == null || getClass() != object.getClass()) return false;

            DeviceVolume deviceVolume = (DeviceVolume) object;

            if (this.ring != deviceVolume.ring) return false;
            if (this.media != deviceVolume.media) return false;
            if (this.notification != deviceVolume.notification) return false;
            if (this.alarm != deviceVolume.alarm) return false;
            if (this.systemVolume != deviceVolume.systemVolume) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the five fields with multiplier 31 over the same fields equals compares, so
            // equal objects give equal hashes.
            int result = ring;
            result = 31 * result + media;
            result = 31 * result + notification;
            result = 31 * result + alarm;
            result = 31 * result + systemVolume;
            return result;
        }
    }

    public static void saveLastDeviceVolume(Context context, DeviceVolume deviceVolume) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getLastDeviceVolume sees the new values even if the write has not finished.
        getPreferences(context).edit()
                .putInt(KEY_MEDIA_VOLUME, deviceVolume.media)
                .putInt(KEY_RING_VOLUME, deviceVolume.ring)
                .putInt(KEY_NOTIFICATION_VOLUME, deviceVolume.notification)
                .putInt(KEY_ALARM_VOLUME, deviceVolume.alarm)
                .putInt(KEY_SYSTEM_VOLUME, deviceVolume.systemVolume)
                .apply();
    }

    public static DeviceVolume getLastDeviceVolume(Context context) {
        DeviceVolume deviceVolume = new DeviceVolume();
        SharedPreferences preferences = getPreferences(context);
        deviceVolume.media = preferences.getInt(KEY_MEDIA_VOLUME, DeviceVolume.NO_VALUE);
        deviceVolume.ring = preferences.getInt(KEY_RING_VOLUME, DeviceVolume.NO_VALUE);
        deviceVolume.notification = preferences.getInt(KEY_NOTIFICATION_VOLUME, DeviceVolume.NO_VALUE);
        deviceVolume.alarm = preferences.getInt(KEY_ALARM_VOLUME, DeviceVolume.NO_VALUE);
        deviceVolume.systemVolume = preferences.getInt(KEY_SYSTEM_VOLUME, DeviceVolume.NO_VALUE);
        return deviceVolume;
    }

    private static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is accessible only to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, 0);
    }
}
