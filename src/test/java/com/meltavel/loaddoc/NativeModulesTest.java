/*
 * Builds the app's React Native modules from the ReactNativeHost's packages, the way the bridge
 * does, into a NativeModuleRegistry bound to a fresh ReactApplicationContext. Tests then call
 * @ReactMethods through call(), which runs them reflectively on the native-modules thread and
 * supplies a Promise or Callback. It pumps the main looper until the answer comes, and records
 * each answer as a "how value" string in answers and the bare value in answered. Events sent to
 * JavaScript are read from the static StandInCatalystInstance.jsCalls list, which createModules
 * empties. Each test drives one module against Robolectric shadows and the registered service
 * classes.
 */
package com.meltavel.loaddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.shadows.ShadowLocationManager;
import java.util.concurrent.TimeUnit;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.SharedPreferences;
import android.net.NetworkTemplate;
import com.android.server.net.NetworkStatsServiceStandIn;
import com.android.vending.InstallReferrerServiceStandIn;
import java.util.Calendar;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import com.google.firebase.perf.metrics.Trace;
import com.meltavel.loaddoc.perfTracing.TraceModule;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.shadows.ShadowActivity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import org.json.JSONObject;
import android.content.ComponentName;
import android.content.IntentFilter;
import com.google.android.gms.CloudMessagingServiceStandIn;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.meltavel.loaddoc.firebasebackends.FirebaseBackEndsStandIn;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import com.meltavel.loaddoc.pushnotifications.FcmListenerService;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.provider.Settings;
import com.amplitude.api.Amplitude;
import com.meltavel.loaddoc.analytics.AnalyticsModule;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.perfTracing.EventTimerModule;
import com.meltavel.loaddoc.schema.EntityCacheConfig;
import com.meltavel.loaddoc.schema.ImagePostProcessConfig;
import com.meltavel.loaddoc.schema.MobileSettings;
import java.util.Collections;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The native modules as the app's packages create them, called as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private Application app;
    private ReactApplicationContext context;
    private NativeModuleRegistry registry;
    /**
     * One entry per answer or thrown exception, in arrival order across the whole test; call reads
     * its own answer at the index the list had when it started.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Value of the latest answer after answer() converted bridge maps and arrays to Java
     * collections; tests cast it to inspect structure.
     */
    private Object answered;
    /**
     * Kept so tests can record traffic in the registered network statistics service before asking
     * NetworkModule.
     */
    private NetworkStatsServiceStandIn netstats;
    /** How long call waits for a Promise or Callback to get its answer. */
    private long answerWaitMs = 10000;

    @Before
    public void createModules() {
        app = RuntimeEnvironment.getApplication();
        // a new process: no broadcast manager of an earlier app
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // the platform's network statistics service, which Robolectric lacks
        netstats = NetworkStatsServiceStandIn.register();
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        // getPackages is protected on ReactNativeHost, so it is reached by reflection.
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(host, "getPackages");
        context = new ReactApplicationContext(app);
        // One-slot array: the catalyst instance is created before the registry exists and gets to
        // see it once the slot is filled below.
        NativeModuleRegistry[] modules = new NativeModuleRegistry[1];
        context.initializeWithInstance(StandInCatalystInstance.create(modules, System.out));
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, host.getReactInstanceManager());
        // processPackage for each package in host order, so modules come out as the running app
        // would create them.
        packages.forEach(builder::processPackage);
        registry = modules[0] = builder.build();
        // jsCalls is static, so events from module creation or an earlier test are dropped before
        // this test counts any.
        StandInCatalystInstance.jsCalls.clear();
    }

    /**
     * Calls the @ReactMethod on the native modules thread, as the bridge does, with a Promise or Callback
     * after the given arguments if it takes one; returns what that gets, or null.
     */
    private String call(String module, String method, Object... args) throws Exception {
        // getModule looks the module up by its bridge name, such as "DeviceModule".
        NativeModule target = registry.getModule(module);
        for (Method candidate : target.getClass().getMethods()) {
            // The first public method with this name and enough parameters wins; argument types
            // are not checked, so the test must pass values the method accepts.
            if (candidate.getName().equals(method) && candidate.getParameterCount() >= args.length) {
                // copyOf pads with nulls up to the parameter count, leaving a slot for the Promise
                // or Callback.
                Object[] values = Arrays.copyOf(args, candidate.getParameterCount());
                int before = answers.size();
                // This boolean shadows the list field, which is why the list is reached as
                // this.answers below; it is true when the method has a parameter beyond the given
                // arguments.
                boolean answers = values.length > args.length;
                if (answers) {
                    // A Callback parameter gets a lambda; any other trailing parameter gets a
                    // PromiseImpl whose resolve and reject both report through answer with their
                    // own kind.
                    values[args.length] = candidate.getParameterTypes()[args.length] == Callback.class
                            ? (Callback) r -> answer("callback", r)
                            : new PromiseImpl(r -> answer("resolve", r), r -> answer("reject", r));
                }
                CountDownLatch done = new CountDownLatch(1);
                // Runs on the context's native-modules queue thread, as the bridge does, so
                // modules that check or post to threads behave as in the app.
                context.runOnNativeModulesQueueThread(() -> {
                    try {
                        candidate.invoke(target, values);
                    } catch (ReflectiveOperationException e) {
                        // invoke wraps the module's own exception in InvocationTargetException;
                        // its cause is recorded as a "throw" answer so the test sees it as a
                        // result.
                        answer("throw", new Object[] {e.getCause()});
                    } finally {
                        // Counting down in finally ends the wait even when the method threw.
                        done.countDown();
                    }
                });
                // With answerWaitMs at 0 the loop body never runs and call returns at once,
                // possibly before invoke has even started; the call still finishes on its thread
                // later.
                long end = System.currentTimeMillis() + answerWaitMs;
                // Keeps waiting while the method has not returned, or, when a Promise or Callback
                // was passed, until a new answer appears, whichever finishes last, up to the
                // deadline.
                while ((done.getCount() > 0 || answers && this.answers.size() == before)
                        && System.currentTimeMillis() < end) {
                    // Idling the main looper runs whatever the module posted to the main thread,
                    // which many answers depend on.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
                // Only the first answer since this call started is returned; null when none came
                // in time.
                return this.answers.size() > before ? this.answers.get(before) : null;
            }
        }
        // No method with that name and enough parameters on the module.
        throw new IllegalArgumentException(method);
    }

    private void answer(String how, Object[] result) {
        // A Callback invoked with no arguments gives an empty array, recorded as "callback null".
        Object value = result.length == 0 ? null : result[0];
        if (how.equals("reject")) {
            // PromiseImpl hands reject an error map; only its code and message are kept, so a
            // rejection reads like "reject LocationModule: No permission".
            ReadableMap error = (ReadableMap) value;
            value = error.getString("code") + ": " + error.getString("message");
        } else if (value instanceof ReadableMap) {
            // Bridge maps become HashMaps so the recorded text uses Java's toString, for example
            // "{resultCode=-1.0, data={path=/d/1.pdf}}"; bridge numbers come out as doubles.
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        }
        answered = value;
        answers.add(how + " " + value);
    }

    @Test
    public void updateConfigStoresSettingsWithDefaults() throws Exception {
        call("ConfiguratorModule", "updateConfig",
                "{\"mobileSettings\":{\"entityCacheConfig\":{\"expirationTimeMs\":0,\"evictionIntervalMs\":60000}}}");
        // A new Configurator built from the app reads what the module persisted, not the module's
        // own instance.
        EntityCacheConfig cache = new Configurator(app).getEntityCacheConfig();
        assertEquals(EntityCacheConfig.DEFAULT_EXPIRATION_TIME_MS, cache.getExpirationTimeMs());
        assertEquals(60000, cache.getEvictionIntervalMs());
        call("ConfiguratorModule", "updateConfig", "{\"mobileSettings\":{\"imagePostProcessConfig\":{\"uploadImage\":\"cropped\"}}}");
        // a payload that is not JSON is logged and not stored
        call("ConfiguratorModule", "updateConfig", "{\"mobileSettings\":");
        MobileSettings settings = new Configurator(app).getMobileSettings();
        assertEquals(ImagePostProcessConfig.UploadImage.CROPPED, settings.getImagePostProcessConfig().getUploadImage());
        // The second update carried no entity cache config, and the interval is back to its
        // default rather than the 60000 from before.
        assertEquals(EntityCacheConfig.DEFAULT_EVICTION_INTERVAL_MS, settings.getEntityCacheConfig().getEvictionIntervalMs());
        // settings without mobile settings leave those in use whole
        call("ConfiguratorModule", "updateConfig", "{}");
        // The module's own Configurator, read from its private field, shows the settings in memory
        // after the empty update.
        Configurator inUse = ReflectionHelpers.getField(registry.getModule("ConfiguratorModule"), "configurator");
        assertEquals(ImagePostProcessConfig.UploadImage.CROPPED, inUse.getMobileSettings().getImagePostProcessConfig().getUploadImage());
    }

    @Test
    public void deviceFactsAndActions() throws Exception {
        Map<String, Object> constants = ((BaseJavaModule) registry.getModule("DeviceModule")).getConstants();
        assertEquals("Android", constants.get("systemName"));
        // False until the package checked for is installed below.
        assertEquals(false, constants.get("hasPlatformScienceService"));
        PackageInfo psCore = new PackageInfo();
        psCore.packageName = "com.talnemex.pscore";
        shadowOf(app.getPackageManager()).installPackage(psCore);
        // Reading the constants again reflects the install, so they are worked out on each
        // getConstants call.
        assertEquals(true, ((BaseJavaModule) registry.getModule("DeviceModule")).getConstants().get("hasPlatformScienceService"));
        // 36 characters of lowercase hex digits and dashes, the text form of a UUID.
        assertTrue(call("DeviceModule", "generateUUID").matches("resolve [0-9a-f-]{36}"));
        call("DeviceModule", "gc");

        // The context is given a current activity before the settings screen is opened.
        context.onHostResume(Robolectric.setupActivity(Activity.class));
        call("DeviceModule", "openSettingsLink");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // no notification sound to play: the failure is caught
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the player of the second call can be checked
        // below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        call("DeviceModule", "playNotificationSound");
        // Media info for the default notification sound: 400 ms long, no preparation delay; only
        // the second call can start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(400, 0));
        call("DeviceModule", "playNotificationSound");
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void locationFromTheDeviceThroughPlayServices() throws Exception {
        // Without location permissions the promise is rejected before any location is looked up.
        assertEquals("reject LocationModule: No permission", call("LocationModule", "getCurrentPosition", JavaOnlyMap.of()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions granted, but the device has no location yet.
        assertEquals("reject LocationModule: Unable to get location", call("LocationModule", "getCurrentPosition", JavaOnlyMap.of()));
        ShadowLocationManager device = shadowOf(app.getSystemService(LocationManager.class));
        // The simulated fix becomes the device's location that the next getCurrentPosition
        // reports.
        device.simulateLocation(location(45.52, -122.68, 1000));
        call("LocationModule", "getCurrentPosition", JavaOnlyMap.of("enableHighAccuracy", true));
        // heading comes from the bearing, and altitude, accuracy and speed from the values
        // location() sets; numbers arrive as doubles.
        assertEquals(Map.of("coords", Map.of("latitude", 45.52, "longitude", -122.68, "altitude", 61.0, "accuracy", 4.0,
                "heading", 90.0, "speed", 12.0), "timestamp", 1000.0, "mocked", false), answered);

        // updates once MainActivity's start has connected the app's GoogleApiClient, until stopObserving
        call("LocationModule", "startObserving", JavaOnlyMap.of());
        // Creating and starting MainActivity connects the app's GoogleApiClient, which lets the
        // observation started above begin delivering updates.
        Robolectric.buildActivity(MainActivity.class).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        device.simulateLocation(location(45.53, -122.67, 11000));
        device.simulateLocation(location(45.54, -122.66, 21000));
        shadowOf(Looper.getMainLooper()).idle();
        call("LocationModule", "stopObserving");
        // Sent after stopObserving, so it must not reach JavaScript.
        device.simulateLocation(location(45.55, -122.65, 31000));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> moves = new ArrayList<>(StandInCatalystInstance.jsCalls);
        moves.removeIf(event -> !event.contains("geolocation"));
        // Exactly the two fixes between start and stop, in order.
        assertEquals(2, moves.size());
        assertTrue(moves.get(0).contains("geolocationDidChange, {coords={latitude=45.53")
                && moves.get(1).contains("geolocationDidChange, {coords={latitude=45.54"));
        // the device's location providers off: the settings check tells JavaScript
        device.setLocationEnabled(false);
        // Observing with providers off produces the error message checked next.
        call("LocationModule", "startObserving", JavaOnlyMap.of());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.join("", StandInCatalystInstance.jsCalls).contains("No location provider available."));
    }

    /**
     * Fixed altitude 61, accuracy 4, bearing 90 and speed 12 match the map expected above; elapsed
     * realtime is set from the same time, so 1000 ms gives 1000000000 ns.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(61);
        location.setAccuracy(4);
        location.setBearing(90);
        location.setSpeed(12);
        location.setTime(time);
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(time));
        return location;
    }

    @Test
    public void pushTokenAndMessages() throws Exception {
        // Play services on the device asks Cloud Messaging's back end for the app install's token, once
        CloudMessagingServiceStandIn.register(app);
        // Asked twice; the same answer both times and one token issued shows the second request
        // did not go to the back end.
        String token = call("PushNotificationModule", "getDeviceToken");
        assertEquals(token, call("PushNotificationModule", "getDeviceToken"));
        assertEquals(Collections.singletonList(token.substring("resolve ".length())),
                FirebaseBackEndsStandIn.current().registrationTokensIssued());
        // Registered here so a broadcast RECEIVE intent reaches the library's receiver, which then
        // forwards it to the messaging service.
        app.registerReceiver(new FirebaseInstanceIdReceiver(), new IntentFilter("com.google.android.c2dm.intent.RECEIVE"),
                Context.RECEIVER_EXPORTED);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("url", "vector://app/documents/d1").putExtra("action", "doc_comment")
                .putExtra("comment", "torn page").putExtra("commentor", "Ann").putExtra("title", "Load 12");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Marking the app's process as foreground importance makes the service treat the message
        // as arriving while the app is in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        deliver(message);
        assertEquals(1, foregroundEvents().size());
        // The regex keeps the text after "onForegroundNotification, " up to the closing bracket,
        // which is parsed as a URI.
        Uri foreground = Uri.parse(foregroundEvents().get(0).replaceAll(".*onForegroundNotification, (.*)]$", "$1"));
        assertEquals("/notification", foreground.getPath());
        // The payload parameter holds JSON whose url carries the message's comment and a
        // notificationTimestamp added on receipt.
        Uri url = Uri.parse(new JSONObject(foreground.getQueryParameter("payload")).getString("url"));
        assertEquals("torn page", url.getQueryParameter("comment"));
        assertTrue(Long.parseLong(url.getQueryParameter("notificationTimestamp")) > 0);

        // in the background: a notification in the share group; a message without a url is dropped
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        deliver(new Intent(message).putExtra("action", "doc_share"));
        Intent noUrl = new Intent(message);
        noUrl.removeExtra("url");
        deliver(noUrl);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the doc_share message produced a notification; the one without a url showed
        // nothing.
        assertEquals(1, shown.size());
        assertEquals("vector_share", shown.get(0).getGroup());
        assertEquals("Load 12", shadowOf(shown.get(0)).getContentTitle());
        // tapping it opens the message's link
        Intent[] opened = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        // The last saved intent of the pending intent is the one the tap starts, and it carries
        // the message's vector: link.
        assertEquals("vector", opened[opened.length - 1].getData().getScheme());
        // Still one: messages in the background sent no foreground event to JavaScript.
        assertEquals(1, foregroundEvents().size());
    }

    private static List<String> foregroundEvents() {
        List<String> events = new ArrayList<>();
        for (String call : StandInCatalystInstance.jsCalls) {
            if (call.contains("onForegroundNotification")) {
                events.add(call);
            }
        }
        return events;
    }

    /**
     * The message as Play services hands it over: Firebase's receiver (the library's manifest declares it; the host
     * registers it here) binds to the app's messaging service and passes the message through the service's binder.
     */
    private void deliver(Intent message) throws Exception {
        Intent bind = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // A created service whose binder is registered for the bind intent, so the receiver's
        // bindService reaches this instance.
        FcmListenerService service = Robolectric.buildService(FcmListenerService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FcmListenerService.class), service.onBind(bind));
        app.sendBroadcast(message);
        // About a second of main looper idling in 10 ms steps; no completion signal is awaited.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void landscapeFromSensors() throws Exception {
        // Before startObserving, and with no sensors present, the rejection carries no message.
        assertEquals("reject EUNSPECIFIED: null", call("SensorModule", "getOrientation"));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        // startObserving resolves with no value once both sensors exist.
        assertEquals("resolve null", call("SensorModule", "startObserving"));
        // No readings yet: orientation 0.
        assertEquals("resolve 0", call("SensorModule", "getOrientation"));
        // The magnetometer reading comes first so the accelerometer readings below have a field to
        // combine with.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {0, 30, -20}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {9.8f, 0, 0.1f}).build());
        // Gravity along +x reads as 270, along -x as 90 below, along +y as 0.
        assertEquals("resolve 270", call("SensorModule", "getOrientation"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {-9.8f, 0, 0.1f}).build());
        assertEquals("resolve 90", call("SensorModule", "getOrientation"));
        // upright in portrait
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 9.8f, 0.1f}).build());
        assertEquals("resolve 0", call("SensorModule", "getOrientation"));
        assertEquals("resolve null", call("SensorModule", "stopObserving"));
        assertFalse(shadowOf(sensors).hasListener(null));
        // Stopping again with no observation running is rejected.
        assertEquals("reject EUNSPECIFIED: null", call("SensorModule", "stopObserving"));
    }

    @Test
    public void analyticsToAmplitudeCrashlyticsAndTheLog() throws Exception {
        // before initialize only Crashlytics and the log get them
        call("AnalyticsModule", "log", "Started", null);
        call("AnalyticsModule", "initialize", "amplitude-key");
        call("AnalyticsModule", "setUserInfo", JavaOnlyMap.of("userId", "u1", "fleet", "F7", "age", 3));
        call("AnalyticsModule", "log", "Opened", JavaOnlyMap.of("screen", "home"));
        // analyticLog is static, so events can be logged without the module instance.
        AnalyticsModule.analyticLog("Upload_Entity_Successful", Collections.singletonMap("bytes", 5));
        // Polled up to 200 times 10 ms apart for the Amplitude user id set by setUserInfo.
        for (int i = 0; i < 200 && Amplitude.getInstance().getUserId() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals("u1", Amplitude.getInstance().getUserId());
        String log = diskLog(app, "Upload_Entity_Successful");
        // The event logged before initialize is on disk too, and properties are written as JSON
        // right after the event name.
        assertTrue(log, log.contains("Started") && log.contains("Opened{\"screen\":\"home\"}"));
        assertTrue(log, log.contains("Analytics.Log:eventName=Upload_Entity_Successful,eventProps={\"bytes\":5}"));
    }

    /** The app's log files once a line with the text has been written. */
    public static String diskLog(Application app, String text) throws Exception {
        StringBuilder all = new StringBuilder();
        // Up to 200 tries, each idling the main looper and sleeping 10 ms; returns what was read
        // even if the text never appeared, leaving the check to the caller.
        for (int i = 0; i < 200 && all.indexOf(text) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            // The buffer is rebuilt on each try so file contents are never counted twice.
            all.setLength(0);
            File[] files = new File(app.getFilesDir(), "logs").listFiles();
            // listFiles gives null when the logs directory does not exist yet, read as no files;
            // file order is whatever listFiles returns.
            for (File file : files == null ? new File[0] : files) {
                all.append(new String(Files.readAllBytes(file.toPath())));
            }
        }
        return all.toString();
    }

    @Test
    public void tracesByNameAndEventTimer() throws Exception {
        // The module's static map from trace name to Trace; starting adds an entry and stopping
        // removes it.
        Map<String, Trace> traces = ReflectionHelpers.getStaticField(TraceModule.class, "sTraces");
        call("TraceModule", "start", "load");
        Trace load = traces.get("load");
        call("TraceModule", "start", "load");
        // A second start under the same name keeps the running trace rather than replacing it.
        assertSame(load, traces.get("load"));
        call("TraceModule", "addAttributes", "load", JavaOnlyMap.of("screen", "home"));
        // The double 2.0 is stored as the long metric 2.
        call("TraceModule", "addMetrics", "load", JavaOnlyMap.of("pages", 3, "images", 2.0));
        // a value that is not a number ends the metrics
        call("TraceModule", "addMetrics", "load", JavaOnlyMap.of("name", "x"));
        // A trace never started under this name; load's attributes are not touched.
        call("TraceModule", "addAttributes", "other", JavaOnlyMap.of("screen", "home"));
        assertEquals("home", load.getAttribute("screen"));
        assertEquals(3, load.getLongMetric("pages"));
        assertEquals(2, load.getLongMetric("images"));
        call("TraceModule", "stop", "load");
        assertFalse(traces.containsKey("load"));

        // touchBegan is static and sets hardcodedTime in the static hardcodedClock.
        EventTimerModule.touchBegan();
        Object touched = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(EventTimerModule.class, "hardcodedClock"),
                "hardcodedTime");
        call("EventTimerModule", "handleEvent", "Tap");
        // handleEvent leaves a different object in hardcodedTime than touchBegan put there.
        assertNotSame(touched, ReflectionHelpers.getField(ReflectionHelpers.getStaticField(EventTimerModule.class,
                "hardcodedClock"), "hardcodedTime"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void networkStatisticsSinceStartAndMonthToDate() throws Exception {
        // One second past midnight on the first of this month, local time: inside month-to-date
        // but before the module was created.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 1);
        // before the module was created, then since
        netstats.record(NetworkTemplate.MATCH_MOBILE, month.getTimeInMillis(), 500, 50);
        long now = System.currentTimeMillis();
        // Mobile traffic after the module's start: since-start mobile rx is 100 and month-to-date
        // is 500 + 100 = 600, with tx 10 and 60 likewise.
        netstats.record(NetworkTemplate.MATCH_MOBILE, now, 100, 10);
        // Wi-Fi traffic falls only after the start, so since-start and month-to-date both read
        // 7000 and 700.
        netstats.record(NetworkTemplate.MATCH_WIFI, now, 7000, 700);
        Thread.sleep(2); // the query's window ends, exclusive, at the time it is asked
        call("NetworkModule", "getNetworkStatistics");
        Map<String, Object> stats = (Map<String, Object>) answered;
        assertEquals(Arrays.asList(100.0, 10.0, 7000.0, 700.0, 600.0, 60.0, 7000.0, 700.0), Arrays.asList(
                stats.get("rxMobile"), stats.get("txMobile"), stats.get("rxWifi"), stats.get("txWifi"),
                stats.get("rxMobileMonthToDate"), stats.get("txMobileMonthToDate"),
                stats.get("rxWifiMonthToDate"), stats.get("txWifiMonthToDate")));
        // The reset's time is then strictly later than the traffic recorded at now.
        Thread.sleep(2);
        call("NetworkModule", "resetNetworkStatistics");
        call("NetworkModule", "getNetworkStatistics");
        stats = (Map<String, Object>) answered;
        // After the reset the since-start counts are 0 while month-to-date keeps its 600.
        assertEquals(Arrays.asList(0.0, 0.0, 600.0), Arrays.asList(stats.get("rxMobile"), stats.get("rxWifi"),
                stats.get("rxMobileMonthToDate")));
    }

    @Test
    public void remoteConfigsFromTheBackEnd() throws Exception {
        // the back end's values for the app, activated over the defaults MainApplication set, and a new
        // installation token
        FirebaseBackEndsStandIn backEnd = FirebaseBackEndsStandIn.current();
        // Values held for the app's Firebase application id in the "firebase" namespace, which the
        // next fetch returns.
        backEnd.holdConfig(FirebaseApp.getInstance().getOptions().getApplicationId(), "firebase",
                Map.of("useLegacySSOHandler", "true", "apiTimeoutMs", "20000"));
        String configs = call("RemoteConfigModule", "getConfigs");
        List<String> tokens = backEnd.authTokensIssued();
        // Each config is a [key, value] pair, and the token is the latest installation auth token
        // the back end issued.
        assertEquals("resolve {configs=[[apiTimeoutMs, 20000], [useLegacySSOHandler, true]], token="
                + tokens.get(tokens.size() - 1) + "}", configs);
    }

    @Test
    public void trueTimeNowIsTheDeviceClockUntilSynced() throws Exception {
        long before = System.currentTimeMillis();
        double now = Double.parseDouble(call("TrueTime", "now").substring("resolve ".length()));
        // Before any sync, now falls between two readings of the device clock taken around the
        // call.
        assertTrue(now >= before && now <= System.currentTimeMillis());
    }

    @Test
    public void installReferrerFromThePlayStore() throws Exception {
        // The referrer is percent-encoded; the invite code DRV42 below shows it is decoded before
        // utm_source is read, while getReferrerUrl returns it as given.
        new InstallReferrerServiceStandIn("utm_source%3DDRV42", 1700000000, 1700000100).register(app);
        // asked before the referrer came: the answer waits for it
        answerWaitMs = 0;
        call("PlayInstall", "getInviteCode");
        assertTrue(answers.isEmpty());
        connectReferrer();
        // Connecting delivered the referrer, and the callback held since before then was answered
        // with the invite code.
        assertEquals(Arrays.asList("callback DRV42"), answers);
        answerWaitMs = 10000;
        assertEquals("callback utm_source%3DDRV42", call("PlayInstall", "getReferrerUrl"));
        // Stores X1 under inviteCode in place of the referrer's value.
        call("PlayInstall", "setReferrerValue", "inviteCode", "X1");
        // stored values stop the next query
        new InstallReferrerServiceStandIn("utm_source=other", 1700000000, 1700000100).register(app);
        connectReferrer();
        assertEquals("callback X1", call("PlayInstall", "getInviteCode"));

        // the invite code is the value of a first utm_source; another first key gives none
        String[][] cases = {{"utm_source=abc", "abc"}, {"campaign=7", null}, {"utm_source=abc&utm_medium=cpc", "abc"}};
        for (String[] referrer : cases) {
            // clear drops the stored values, so each case queries the referrer anew.
            call("PlayInstall", "clear");
            new InstallReferrerServiceStandIn(referrer[0], 1700000000, 1700000100).register(app);
            connectReferrer();
            SharedPreferences stored = app.getSharedPreferences("referrer", Context.MODE_PRIVATE);
            assertEquals(referrer[0], stored.getString("url", null));
            // campaign=7 has no utm_source first, so no invite code is stored; with a second key
            // after utm_source the first value is still used.
            assertEquals(referrer[1], stored.getString("inviteCode", null));
        }
    }

    /** What MainActivity's start does: connect the install referrer connection the app's component gives it. */
    private void connectReferrer() throws Exception {
        // get() only builds the activity, without create, so nothing but injection and connect
        // below runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        ((MainApplication) app).getAppComponent().inject(activity);
        activity.installReferrerConnection.connect();
        // About 100 ms of main looper idling in 5 ms steps for the connection's answer to be
        // stored.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void intentBroadcastToEachReceiver() throws Exception {
        // Two receivers in different packages, each with a filter for the same action.
        for (String name : new String[] {"com.fleet.a/.Receiver", "com.fleet.b/.Receiver"}) {
            ComponentName receiver = ComponentName.unflattenFromString(name);
            shadowOf(app.getPackageManager()).installPackage(packageInfo(receiver.getPackageName()));
            ActivityInfo info = new ActivityInfo();
            info.name = receiver.getClassName();
            info.packageName = receiver.getPackageName();
            info.applicationInfo = packageInfo(receiver.getPackageName()).applicationInfo;
            shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
            shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter("com.fleet.SYNC"));
        }
        // Two maps of extras: the first broadcast carries n as 5.0 together with s and b from the
        // second map, so the maps are merged and a later map's value replaces an earlier one's.
        assertEquals("resolve null", call("IntentModule", "sendBroadcast", "com.fleet.SYNC",
                JavaOnlyArray.of(JavaOnlyMap.of("n", 5, "s", "x"), JavaOnlyMap.of("b", true, "s", "y"))));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One intent per matching receiver, the second addressed to com.fleet.b's receiver.
        assertEquals(2, sent.size());
        assertEquals("com.fleet.b", sent.get(1).getComponent().getPackageName());
        assertEquals(5.0, sent.get(0).getDoubleExtra("n", 0), 0);
        assertEquals("y", sent.get(0).getStringExtra("s"));
        assertTrue(sent.get(0).getBooleanExtra("b", false));
        // no action, or an extra JavaScript can't send as one: nothing is sent
        assertEquals("reject EUNSPECIFIED: Invalid Action: ", call("IntentModule", "sendBroadcast", "", null));
        // A nested map is not a supported extra, so the whole call is rejected although n was
        // valid.
        assertEquals("reject EUNSPECIFIED: Extra type for m not supported.", call("IntentModule", "sendBroadcast",
                "com.fleet.SYNC", JavaOnlyArray.of(JavaOnlyMap.of("n", 1, "m", JavaOnlyMap.of()))));
        // Still the two from the first call: neither rejected call sent anything.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Each call makes a new PackageInfo with an ApplicationInfo named for the same package.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void activityResult() throws Exception {
        // With no current activity nothing is started and the promise is rejected.
        assertEquals("reject E_NO_ACTIVITY: No current activity",
                call("ActivityResult", "startActivityForResult", 7, "a.b.PICK", JavaOnlyMap.of()));
        Activity activity = Robolectric.setupActivity(Activity.class);
        context.onHostResume(activity);
        // The promise is left open: call returns at once and the result arrives later through
        // onActivityResult.
        answerWaitMs = 0;
        call("ActivityResult", "startActivityForResult", 7, "a.b.PICK", JavaOnlyMap.of("kind", "pdf"));
        ShadowActivity.IntentForResult started = null;
        // Polled up to 200 times, idling the main looper, since the start happens after call has
        // returned.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
            Thread.sleep(5);
        }
        // The map's entries are put on the started intent as extras.
        assertEquals("pdf", started.intent.getStringExtra("kind"));
        // the host hands the activity's results to React Native: another request's result is not this one's
        context.onActivityResult(activity, 8, Activity.RESULT_OK, null);
        context.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, new Intent().putExtra("path", "/d/1.pdf"));
        // Index 0 holds the rejection from the first call; after it comes only the matching
        // result, with RESULT_OK as -1.0.
        assertEquals(Collections.singletonList("resolve {resultCode=-1.0, data={path=/d/1.pdf}}"), answers.subList(1, answers.size()));
        // an action that no installed activity handles is rejected
        answerWaitMs = 10000;
        // Robolectric then resolves each started intent and throws ActivityNotFoundException when
        // nothing handles it.
        shadowOf(app).checkActivities(true);
        assertTrue(call("ActivityResult", "startActivityForResult", 9, "a.b.NO_SUCH", JavaOnlyMap.of())
                .startsWith("reject E_ACTIVITY_NOT_FOUND"));
    }

    @Test
    public void analyticsPropertiesFlattenForFirebase() throws Exception {
        Bundle bundle = AnalyticsModule.jsonObjectToSimplifiedBundle(new JSONObject(
                "{\"pages\":3,\"ratio\":0.5,\"big\":12345678901,\"name\":\"doc\",\"meta\":{\"a\":1},"
                        + "\"ids\":[1],\"none\":null,\"ok\":true}"));
        assertEquals(3, bundle.getInt("pages"));
        assertEquals(0.5, bundle.getDouble("ratio"), 0);
        // a number too big for an int is cut to one
        assertEquals((int) 12345678901L, bundle.getInt("big"));
        assertEquals("doc", bundle.getString("name"));
        // Nested objects and arrays become placeholder strings rather than nested bundles.
        assertEquals("[Object]", bundle.getString("meta"));
        assertEquals("[Array]", bundle.getString("ids"));
        // A JSON null keeps its key with a null string value.
        assertTrue(bundle.containsKey("none") && bundle.getString("none") == null);
        // Booleans are left out of the bundle.
        assertFalse(bundle.containsKey("ok"));
    }
}
