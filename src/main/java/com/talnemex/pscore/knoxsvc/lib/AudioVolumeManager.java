/*
 * Mutes and restores the ring, music, notification, alarm and system streams through the platform
 * AudioManager, keeping the pre-mute levels in DeviceVolumePreferences between calls.
 * turnOffAudioVolume saves the current levels and sets each non-zero stream to 0;
 * turnOnAudioVolume later reads those saved levels, raises only streams still at 0, then saves
 * what it aimed for. isAudioVolumeEnabled reads the same five streams without changing them. Each
 * public method logs and returns false when no AudioManager is available, and when a single
 * platform call throws it logs, records false and still tries the remaining streams.
 */
package com.talnemex.pscore.knoxsvc.lib;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * A class containing the logic for interacting with the android audio system.
 */
public class AudioVolumeManager {
    private static final String TAG = AudioVolumeManager.class.getSimpleName();

    private final Context context;
    /**
     * When true, turnOffAudioVolume leaves the ringer mode as it is and only zeroes stream
     * volumes.
     */
    private final boolean isJacsPlatform;
    private AudioManager audioManager;

    /**
     * Looks up the system service on first use and caches it; a null result is not cached, so the
     * lookup runs again on the next call.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public AudioVolumeManager(Context context, boolean isJacsPlatform ) {
        this.context = context;
        this.isJacsPlatform = isJacsPlatform;
    }

    /**
     * Will turn on device audio by setting the normal ringer mode and restoring the previously
     * stored volume of every muted ring, media, notification, alarm and system stream. Streams
     * without a stored volume are set to half of their maximum.
     *
     * @return true when all volumes have been set, or might already have the correct volume.
     */
    public boolean turnOnAudioVolume() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            Log.e(TAG, "AudioManager is null");
            return false;
        }

        boolean isSuccessful = true;

        DeviceVolumePreferences.DeviceVolume lastDeviceVolume;
        DeviceVolumePreferences.DeviceVolume volumeToSet;

        // Current levels are read before any change so a stream is raised only if it is muted
        // right now, leaving streams already turned up untouched.
        int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        // Loaded twice to get two separate objects: volumeToSet takes defaults and targets, while
        // lastDeviceVolume keeps the stored values, NO_VALUE included, for rolling back a stream
        // that fails.
        lastDeviceVolume = DeviceVolumePreferences.getLastDeviceVolume(context);
        volumeToSet = DeviceVolumePreferences.getLastDeviceVolume(context);

        if (volumeToSet.ring == DeviceVolumePreferences.DeviceVolume.NO_VALUE) {
            // A stream with no stored level gets half its maximum, truncated by the int cast; a
            // maximum of 7 gives 3.5, which becomes 3.
            volumeToSet.ring = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * 0.5f);
        }
        if (volumeToSet.media == DeviceVolumePreferences.DeviceVolume.NO_VALUE) {
            volumeToSet.media = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f);
        }
        if (volumeToSet.notification == DeviceVolumePreferences.DeviceVolume.NO_VALUE) {
            volumeToSet.notification = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) * 0.5f);
        }
        if (volumeToSet.alarm == DeviceVolumePreferences.DeviceVolume.NO_VALUE) {
            volumeToSet.alarm = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) * 0.5f);
        }
        if (volumeToSet.systemVolume == DeviceVolumePreferences.DeviceVolume.NO_VALUE) {
            volumeToSet.systemVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) * 0.5f);
        }

        try {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
        }

        try {
            // A stored 0 leaves the stream muted, because turnOffAudioVolume saves 0 for streams
            // that were already silent. The ring stream alone shows the system volume UI; the
            // others pass no flags.
            if (ringVolume == 0 && volumeToSet.ring != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING, volumeToSet.ring, AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
            // On failure the target reverts to the stored value, so the save below keeps the old
            // entry, possibly NO_VALUE, instead of persisting a half-maximum default that was
            // never applied.
            volumeToSet.ring = lastDeviceVolume.ring;
        }

        try {
            if (mediaVolume == 0 && volumeToSet.media != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet.media, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
            volumeToSet.media = lastDeviceVolume.media;
        }

        try {
            if (notificationVolume == 0 && volumeToSet.notification != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, volumeToSet.notification, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
            volumeToSet.notification = lastDeviceVolume.notification;
        }

        try {
            if (alarmVolume == 0 && volumeToSet.alarm != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, volumeToSet.alarm, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
            volumeToSet.alarm = lastDeviceVolume.alarm;
        }

        try {
            if (systemVolume == 0 && volumeToSet.systemVolume != 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volumeToSet.systemVolume, 0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            isSuccessful = false;
            volumeToSet.systemVolume = lastDeviceVolume.systemVolume;
        }

        // Saving the targets makes the defaults computed above the stored levels for the next
        // call; a ring stream with nothing stored and a maximum of 7 is saved as 3.
        DeviceVolumePreferences.saveLastDeviceVolume(context, volumeToSet);

        return isSuccessful;
    }

    /**
     * Will store the current volume levels and mute the ring, media, notification, alarm and
     * system streams. The ringer mode is set to silent unless on JACS.
     *
     * @return true when all streams have been muted or were already muted.
     */
    public boolean turnOffAudioVolume(){
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            Log.e(TAG, "AudioManager is null");
            return false;
        }

        boolean isSuccessful = true;

        int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);


        // Returning here without saving keeps the levels stored by an earlier mute, so a second
        // call does not overwrite them with zeros.
        if (ringVolume == 0 && mediaVolume == 0 && notificationVolume == 0 && alarmVolume == 0
                && systemVolume == 0) {
            return true;
        }

        // Saving previous volume levels and broadcasting mute to all volume levels
        DeviceVolumePreferences.saveLastDeviceVolume(context, new DeviceVolumePreferences.DeviceVolume(
                 ringVolume, mediaVolume, notificationVolume, alarmVolume, systemVolume));

        // The save above records every stream, zeros included; with ring 5 and media 0 it stores 5
        // and 0, so turnOnAudioVolume later restores ring to 5 and leaves media muted.
        if(ringVolume != 0) {
            try{
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, AudioManager.FLAG_SHOW_UI);
            }catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }
        if(mediaVolume != 0){
            try{
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }
        if(notificationVolume != 0) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }
        if(alarmVolume != 0){
            try{
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
            }catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }
        if(systemVolume != 0){
            try{
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            }catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }

        // Will not set the RINGER_MODE_SILENT on JACS.
        if (!isJacsPlatform) {
            try {
                // The mode is read first so setRingerMode is called only when the device is not
                // already silent.
                if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                isSuccessful = false;
            }
        }
        return isSuccessful;
    }

    /**
     * Will check if any audio stream is enabled by getting its value. This is done with the ring,
     * media, notification, alarm and system volumes.
     *
     * @return true if any audio stream is on, else false
     */
    public boolean isAudioVolumeEnabled() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            Log.e(TAG, "AudioManager is null");
            return false;
        }

        int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

        // True if at least one of the five streams is above 0; a missing AudioManager gives false,
        // the same answer as all streams muted.
        return ringVolume != 0
                || mediaVolume != 0
                || notificationVolume != 0
                || alarmVolume != 0
                || systemVolume != 0;
    }
}
