/*
 * Exposes device and app facts to React Native JavaScript as the DeviceModule native module. On
 * each call, getConstants builds a map from Build fields, the locale and screen layout of the
 * current configuration, the package manager, and a few fixed literals. The bridge methods produce
 * a random UUID, request garbage collection, open this app's system settings page, and play the
 * default notification sound. The private helpers only read state, and they share the React
 * context held since construction.
 */
package com.meltavel.loaddoc.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.inject.Inject;

public final class DeviceModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    @Inject
    public DeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Several values are fixed literals rather than read at run time: app version, build
        // number, the debug flag and the dynamic-island flag.
        HashMap<String, Object> constants = new HashMap<>();
        String packageName = reactContext.getPackageName();
        constants.put("appVersion", "10.8.508");
        constants.put("brand", Build.BRAND.toUpperCase(Locale.US));
        constants.put("buildNumber", 28020704);
        constants.put("bundleId", packageName);
        constants.put("deviceCountry", getCurrentCountry());
        // deviceId holds the board name from Build.BOARD, not a unique identifier.
        constants.put("deviceId", Build.BOARD);
        constants.put("deviceLocale", getCurrentLanguage());
        constants.put("deviceName", getDeviceName());
        constants.put("isDebug", false);
        constants.put("isTablet", isTablet());
        constants.put("model", Build.MODEL.toUpperCase(Locale.US));
        constants.put("systemName", "Android");
        constants.put("systemVersion", Build.VERSION.RELEASE);
        constants.put("systemManufacturer", Build.MANUFACTURER.toUpperCase(Locale.US));
        constants.put("sdkVersion", Build.VERSION.SDK_INT);
        constants.put("timezone", TimeZone.getDefault().getID());
        // Builds a string in the Dalvik user agent format from the VM version, OS release, model
        // and display build id.
        constants.put("userAgent", "Dalvik/" + System.getProperty("java.vm.version") + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.DISPLAY + ")");
        constants.put("hasFlash", hasFlash());
        constants.put("hasPlatformScienceService", hasPlatformScienceService(reactContext));
        constants.put("hasiPhoneDynamicIsland", false);
        return constants;
    }

    @ReactMethod
    public void generateUUID(Promise promise) {
        // Resolves with a random version 4 UUID in its 36-character hyphenated form.
        promise.resolve(UUID.randomUUID().toString());
    }

    @ReactMethod
    public void gc() {
        // This is only a hint, and the VM may ignore it.
        System.gc();
    }

    @ReactMethod
    public void openSettingsLink() {
        // Needs a current activity. The intent is started from its Application context, which is
        // why FLAG_ACTIVITY_NEW_TASK is added.
        Activity activity = reactContext.getCurrentActivity();

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.getApplication().startActivity(intent);
    }

    @ReactMethod
    public void playNotificationSound() {
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mp = MediaPlayer.create(reactContext, notificationSound);
            // The player is released when playback ends, so each call creates and frees its own
            // player. Failures, including a null player returned by create, land in the catch and
            // are only printed.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "DeviceModule";
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the brand when the model already starts with it. For example,
        // manufacturer maker with model maker-x1 gives Maker-x1, while model x1 gives Maker x1.
        // The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }

        return capitalize(manufacturer) + ' ' + model;
    }

    private static String capitalize(String str) {
        // Null or empty input yields an empty string. Otherwise only the first character is
        // uppercased, so tablet becomes Tablet.
        if (Strings.isNullOrEmpty(str)) {
            return "";
        }

        StringBuilder builder = new StringBuilder(str);
        builder.setCharAt(0, Character.toUpperCase(str.charAt(0)));
        return builder.toString();
    }

    private String getCurrentLanguage() {
        Locale current = getReactApplicationContext().getResources().getConfiguration().locale;
        // API 21 and above use the BCP 47 language tag. Older releases join language and country
        // with a hyphen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return current.toLanguageTag();
        }

        StringBuilder builder = new StringBuilder(current.getLanguage());
        String country = current.getCountry();
        if (country != null) {
            builder.append('-').append(country);
        }

        return builder.toString();
    }

    private String getCurrentCountry() {
        Locale current = getReactApplicationContext().getResources().getConfiguration().locale;
        return current.getCountry();
    }

    private Boolean isTablet() {
        int layout = getReactApplicationContext().getResources().getConfiguration().screenLayout;
        // Masks out the size bits of the layout. Large and xlarge layouts count as tablets; small
        // and normal do not.
        int size = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE
                || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private Boolean hasFlash() {
        return reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean hasZonarService(Context context) {
        return true;
    }

    public static boolean hasWelvavexBackboneService(Context context) {
        return true;
    }

    /**
     * Reports whether a specific package is installed by asking for its info.
     * NameNotFoundException means the package is absent.
     */
    public static boolean hasPlatformScienceService(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.talnemex.pscore", PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
