/*
 * Reads device settings and an IoT certificate from another app's content provider and tells
 * registered runnables when either table changes. Static getters query the first row and map its
 * columns into plain holder objects; instance getters do the same with the stored context. Each
 * table has its own listener list and ContentObserver: adding the first listener registers the
 * observer and the install watcher, and removing the last one undoes both. Install and removal
 * callbacks re-register or drop the observers, so notifications resume once the provider app
 * returns.
 */
package com.talnemex.pscoresdk.config.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.talnemex.ipc.core.AppInstallHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsClient {
    private static final String TAG = DeviceSettingsClient.class.getSimpleName();
    private final Context context;
    private final AppInstallHelper appInstallHelper;
    /**
     * True only after registerContentObserver succeeded; this stops double registration and lets
     * unregistering skip an observer that was never registered.
     */
    private boolean isSettingsCORegistered = false;
    private boolean isIotCertCORegistered = false;

    public DeviceSettingsClient(Context context) {
        // new Handler() binds to the calling thread's Looper, so observer callbacks run on that
        // thread.
        this(context, new Handler());
    }

    public DeviceSettingsClient(Context context, Handler handler) {
        this.context = context;
        // When the provider package appears, each observer whose listener list is non-empty is
        // registered. The flags prevent a second registration.
        appInstallHelper = new AppInstallHelper(DeviceSettingsCPContract.PACKAGE_NAME, context, new AppInstallHelper.AppInstallStateUpdate() {
            @Override
            public void onAppAdded() {
                // Observers whose earlier registration failed get another try here, because their
                // flags stayed false.
                if (!settingsChangeListener.isEmpty()) {
                    registerSettingsContentProviderObserver();
                }
                if (!iotCertChangeListner.isEmpty()) {
                    registerIotCertContentProviderObserver();
                }
                Log.d(TAG, "Application $packageName was installed. Registering listener...");
            }

            @Override
            public void onAppRemoved() {
                Log.d(TAG, "Application $packageName was removed. Unregistering listener...");
                // The listener lists are kept, so the next onAppAdded re-registers observers for
                // them without callers registering again.
                unregisterSettingsContentProviderObserver();
                unregisterIotCertContentProviderObserver();
            }
        });

        // Passing the handler makes onChange run on the handler's thread.
        settingsContentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                Log.d(TAG, "Content provider changed");

                // Each runnable runs in its own try, so one that throws does not stop the ones
                // after it.
                for (Runnable runnable : settingsChangeListener) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        iotCertContentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                Log.d(TAG, "IoT Cert Content provider changed");

                for (Runnable runnable : iotCertChangeListner) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Assigned in the constructor; every register and unregister call passes these same instances.
     */
    private final ContentObserver settingsContentObserver;
    private final ContentObserver iotCertContentObserver;

    /**
     * Duplicates are allowed: adding the same runnable twice runs it twice per change and needs
     * two removals.
     */
    private List<Runnable> iotCertChangeListner = new ArrayList<>();

    private List<Runnable> settingsChangeListener = new ArrayList<>();

    /**
     * Same steps as registerSettingsListener; CachedDeviceSettingsClient.startClient calls this
     * one.
     */
    @Deprecated
    public void registerListener(Runnable runnable) {
        // The empty check comes before the add, so only the change from no listeners to one starts
        // install watching and registers the observer.
        if (settingsChangeListener.isEmpty()) {
            appInstallHelper.registerAppInstallListener();
            registerSettingsContentProviderObserver();
        }
        settingsChangeListener.add(runnable);
    }

    @Deprecated
    public void unregisterListener(Runnable runnable) {
        settingsChangeListener.remove(runnable);
        // Runs whenever the list ends up empty, including when the removed runnable was never
        // present.
        if (settingsChangeListener.isEmpty()) {
            unregisterSettingsContentProviderObserver();
            appInstallHelper.unregisterAppInstallListener();
        }
    }

    public void registerSettingsListener(Runnable runnable) {
        if (settingsChangeListener.isEmpty()) {
            appInstallHelper.registerAppInstallListener();
            registerSettingsContentProviderObserver();
        }
        settingsChangeListener.add(runnable);
    }

    public void unregisterSettingsListener(Runnable runnable) {
        settingsChangeListener.remove(runnable);
        if (settingsChangeListener.isEmpty()) {
            unregisterSettingsContentProviderObserver();
            appInstallHelper.unregisterAppInstallListener();
        }
    }

    /**
     * Mirrors the settings path for the certificate table. appInstallHelper is shared by both
     * lists, and each list's empty and non-empty changes call its register and unregister methods.
     */
    public void registerIotCertListener(Runnable runnable) {
        if (iotCertChangeListner.isEmpty()) {
            appInstallHelper.registerAppInstallListener();
            registerIotCertContentProviderObserver();
        }
        iotCertChangeListner.add(runnable);
    }

    public void unregisterIotCertListener(Runnable runnable) {
        iotCertChangeListner.remove(runnable);
        if (iotCertChangeListner.isEmpty()) {
            unregisterIotCertContentProviderObserver();
            appInstallHelper.unregisterAppInstallListener();
        }
    }

    /**
     * Each call runs a fresh provider query; nothing is cached here.
     */
    public DeviceSettings getDeviceSettings() {
        return getDeviceSettings(context);
    }

    public AwsIotCert getAwsIotCert() {
        return getAwsIotCert(context);
    }

    private void registerSettingsContentProviderObserver() {
        if (!isSettingsCORegistered) {
            try {
                // notifyForDescendants is false, so only changes reported for exactly this URI
                // reach the observer.
                context.getContentResolver().registerContentObserver(DeviceSettingsCPContract.CONTENT_URI_SETTINGS, false, settingsContentObserver);
                isSettingsCORegistered = true;
            } catch (Exception e) {
                Log.d(TAG, "Failed to register content observer (probably the application is not installed)", e);
            }
        }
    }

    private void unregisterSettingsContentProviderObserver() {
        if (isSettingsCORegistered) {
            context.getContentResolver().unregisterContentObserver(settingsContentObserver);
            isSettingsCORegistered = false;
        }
    }

    private void registerIotCertContentProviderObserver() {
        if (!isIotCertCORegistered) {
            try {
                context.getContentResolver().registerContentObserver(DeviceSettingsCPContract.CONTENT_URI_AWS_IOT_CERT, false, iotCertContentObserver);
                isIotCertCORegistered = true;
            } catch (Exception e) {
                Log.d(TAG, "Failed to register content observer (probably the application is not installed)", e);
            }
        }
    }

    private void unregisterIotCertContentProviderObserver() {
        if (isIotCertCORegistered) {
            context.getContentResolver().unregisterContentObserver(iotCertContentObserver);
            isIotCertCORegistered = false;
        }
    }


    static public DeviceSettings getDeviceSettings(Context context) {
        // Try-with-resources closes the cursor on every path, and a null cursor is skipped by the
        // close step.
        try (Cursor cursor = context.getContentResolver().query(DeviceSettingsCPContract.CONTENT_URI_SETTINGS, DeviceSettingsCPContract.getDeviceSettingsAllColumns(), null, null, null)) {
            // Only the first row is read; a null cursor or an empty table gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return createDeviceSettings(cursor);
            }

        }
        return null;
    }

    static public AwsIotCert getAwsIotCert(Context context) {
        try (Cursor cursor = context.getContentResolver().query(DeviceSettingsCPContract.CONTENT_URI_AWS_IOT_CERT, DeviceSettingsCPContract.getAwsIotCertAllColumns(), null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return createAwsIotCert(cursor);
            }

        }
        return null;
    }


    private static AwsIotCert createAwsIotCert(Cursor cursor) {
        AwsIotCert awsIotCert = new AwsIotCert();

        // The class version is taken only from a Long; any other object, including null, leaves
        // the default of 1.
        Object awsIotCertClassVersion = CursorParser.getObject(cursor, (DeviceSettingsCPContract.AwsIotCertColumns.CLASS_VERSION));
        if (awsIotCertClassVersion instanceof Long) {
            awsIotCert.classVersion =  ((Long) awsIotCertClassVersion).intValue();
        }

        // String fields stay null when the column value is not a String.
        Object publicCert = CursorParser.getObject(cursor, DeviceSettingsCPContract.AwsIotCertColumns.PUBLIC_CERT);
        if (publicCert instanceof String) {
            awsIotCert.publicCert = (String) publicCert;
        }

        Object privateKey = CursorParser.getObject(cursor, DeviceSettingsCPContract.AwsIotCertColumns.PRIVATE_KEY);
        if (privateKey instanceof String) {
            awsIotCert.privateKey = (String) privateKey;
        }

        Object awsIotHostUrl = CursorParser.getObject(cursor, DeviceSettingsCPContract.AwsIotCertColumns.AWS_IOT_HOST_URL);
        if (awsIotHostUrl instanceof String) {
            awsIotCert.awsIotHostUrl = (String) awsIotHostUrl;
        }

        return awsIotCert;
    }


    private static DeviceSettings createDeviceSettings(Cursor cursor) {
        DeviceSettings deviceSettings = new DeviceSettings();

        Object classVersion = CursorParser.getObject(cursor, (DeviceSettingsCPContract.SettingsColumns.CLASS_VERSION));
        if (classVersion instanceof Long) {
            // For example, a Long of 4 becomes the int 4; a non-Long keeps the default of 4.
            deviceSettings.classVersion =  ((Long) classVersion).intValue();
        }

        Object isTTsEnabled = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.IS_TTS_ENABLED);
        // Booleans arrive as text: "true" in any letter case gives true, any other string gives
        // false, and a non-String leaves the field null.
        if (isTTsEnabled instanceof String) {
            deviceSettings.isTextToSpeechEnabled = Boolean.parseBoolean((String) isTTsEnabled);
        }

        Object isAudioMuted = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.IS_AUDIO_MUTED);
        if (isAudioMuted instanceof String) {
            deviceSettings.isAudioMuted = Boolean.parseBoolean((String) isAudioMuted);
        }

        Object psApiHost = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.PS_API_HOST);
        if (psApiHost instanceof String) {
            deviceSettings.psApiHost = (String) psApiHost;
        }

        Object isSsoConfiguration = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.IS_SSO_CONFIGURATION);
        if (isSsoConfiguration instanceof String) {
            deviceSettings.isSsoConfiguration = Boolean.parseBoolean((String) isSsoConfiguration);
        }

        Object isHttpsEnabled = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.IS_HTTPS_ENABLED);
        if (isHttpsEnabled instanceof String) {
            deviceSettings.isHttpsEnabled = Boolean.parseBoolean((String) isHttpsEnabled);
        }

        Object apiKey = CursorParser.getObject(cursor, DeviceSettingsCPContract.SettingsColumns.API_KEY);
        if (apiKey instanceof String) {
            deviceSettings.apiKey = (String) apiKey;
        }

        return deviceSettings;
    }

    /**
     * Holder for one device_settings row; each Boolean stays null when the provider gave no text
     * value for its column.
     */
    static public class DeviceSettings {
        public int classVersion = 4;
        public Boolean isTextToSpeechEnabled;
        public Boolean isAudioMuted;
        public String psApiHost;
        public Boolean isSsoConfiguration;
        public Boolean isHttpsEnabled;
        public String apiKey;

        public DeviceSettings() {
        }

        /**
         * Copies every field from the argument, nulls included, while a null argument leaves this
         * object unchanged. Returns this for chaining, as in new DeviceSettings().assign(other).
         */
        public DeviceSettings assign(DeviceSettings devSettings) {
            if (devSettings != null) {
                this.classVersion = devSettings.classVersion;
                this.isTextToSpeechEnabled = devSettings.isTextToSpeechEnabled;
                this.isAudioMuted = devSettings.isAudioMuted;
                this.psApiHost = devSettings.psApiHost;
                this.isSsoConfiguration = devSettings.isSsoConfiguration;
                this.isHttpsEnabled = devSettings.isHttpsEnabled;
                this.apiKey = devSettings.apiKey;
            }

            return this;
        }

    }

    /**
     * Holder for one aws_iot_cert row; each string field is null when its column value was not a
     * String.
     */
    static public class AwsIotCert {
        public int classVersion = 1;
        public String publicCert;
        public String privateKey;
        public String awsIotHostUrl;
    }

}
