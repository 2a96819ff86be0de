package com.meltavel.loaddoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.google.android.gms.CloudMessagingServiceStandIn;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.android.server.net.NetworkStatsServiceStandIn;
import com.android.server.storage.StorageManagerServiceStandIn;
import com.meltavel.loaddoc.firebasebackends.FirebaseBackEndsStandIn;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher: Robolectric plays Android and starts the app; this plays the JavaScript app's part.
 *
 * <pre>mvn -q test -Dtest=Launch                                            (start the app and its activity)
 * mvn -q test -Dtest=Launch -Dcall=DeviceModule.generateUUID -Dargs='[]'  (call one @ReactMethod)</pre>
 *
 * A call takes the packages as the app's ReactNativeHost.getPackages() returns them, builds their native
 * modules and view managers for a ReactApplicationContext whose catalyst instance is a stand-in (it prints
 * the events emitted to JS and runs the queues), calls the method on the native modules thread with the JSON
 * arguments (the Promise or Callback ones left out) and prints what the Promise or Callback gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static final long TIMEOUT_S = Long.getLong("timeout", 30);

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getSuperclass().getName() + " created");
        String call = System.getProperty("call", "");
        if (call.isEmpty()) {
            startActivity(app);
        } else {
            call(app, call, System.getProperty("args", "[]"));
        }
    }

    private static void startActivity(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, launch);
        activity.create();
        System.out.println("[start] " + type.getName() + " created");
        activity.start().postCreate(null).resume().visible();
        System.out.println("[start] " + type.getName() + " started and resumed");
        List<WorkInfo> eviction = WorkManager.getInstance(app).getWorkInfosForUniqueWork(
                "com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker").get();
        System.out.println("[start] eviction work: " + eviction);
        File[] logs = new File(app.getFilesDir(), "logs").listFiles();
        System.out.println("[start] files/logs: " + (logs == null ? "missing" : Arrays.toString(logs)));
        activity.pause().stop();
        System.out.println("[start] " + type.getName() + " paused and stopped");
        activity.destroy();
        System.out.println("[start] " + type.getName() + " destroyed");
    }

    @SuppressWarnings("unchecked")
    public static void call(Application app, String call, String args) throws Exception {
        String[] names = call.split("\\.", 2);
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(host);

        // the host's part: the platform's network statistics and storage services, Play services' register
        // service, the values the Remote Config back end holds for the app, the permissions a person granted
        // and where the device is
        NetworkStatsServiceStandIn.register();
        StorageManagerServiceStandIn.register(app);
        CloudMessagingServiceStandIn.register(app);
        Map<String, String> remoteConfig = new HashMap<>();
        for (Map.Entry<String, JsonElement> value
                : JsonParser.parseString(System.getProperty("remoteConfig", "{}")).getAsJsonObject().entrySet()) {
            remoteConfig.put(value.getKey(), value.getValue().getAsString());
        }
        if (!remoteConfig.isEmpty()) {
            FirebaseBackEndsStandIn.current().holdConfig(
                    FirebaseApp.getInstance().getOptions().getApplicationId(), "firebase", remoteConfig);
        }
        for (String permission : System.getProperty("grant", "").split(",")) {
            if (!permission.isEmpty()) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        String[] position = System.getProperty("location", "").split(",");
        if (position.length == 2) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(position[0]));
            location.setLongitude(Double.parseDouble(position[1]));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        }
        ReactApplicationContext context = new ReactApplicationContext(app);
        NativeModuleRegistry[] registry = new NativeModuleRegistry[1];
        context.initializeWithInstance(StandInCatalystInstance.create(registry, System.out));
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, host.getReactInstanceManager());
        List<String> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            builder.processPackage(reactPackage);
            for (ViewManager<?, ?> viewManager : reactPackage.createViewManagers(context)) {
                viewManagers.add(viewManager.getName());
            }
        }
        registry[0] = builder.build();
        System.out.println("[launch] packages: " + simpleNames(packages));
        System.out.println("[launch] view managers: " + viewManagers);

        if (!registry[0].hasModule(names[0])) {
            throw new IllegalArgumentException("No native module " + names[0]);
        }
        NativeModule module = registry[0].getModule(names[0]);
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(names[1]) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + call);
        }
        // the bridge initialises each module once the JS instance runs; only this one is needed here
        onNativeModulesThread(context, () -> {
            module.initialize();
            return null;
        });
        CountDownLatch answered = new CountDownLatch(1);
        Object[] values = arguments(method, JsonParser.parseString(args).getAsJsonArray(), answered);
        System.out.println("[call] " + call + args);
        Method target = method;
        onNativeModulesThread(context, () -> {
            Object returned = target.invoke(module, values);
            if (target.getReturnType() != void.class) {
                System.out.println("[return] " + printable(returned));
            }
            return null;
        });
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(TIMEOUT_S);
        if (Arrays.stream(values).noneMatch(value -> value instanceof PromiseImpl || value instanceof Callback)) {
            // nothing answers: leave a second for what the call emits to JavaScript
            end = System.currentTimeMillis() + 1000;
            answered.countDown();
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        while (!answered.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (answered.getCount() > 0) {
            System.out.println("[timeout] no answer within " + TIMEOUT_S + " s");
        }
    }

    private interface Step {
        Object run() throws Exception;
    }

    /** Runs the step on the native modules thread, as the bridge calls @ReactMethods, and waits for it. */
    private static void onNativeModulesThread(ReactApplicationContext context, Step step) throws Exception {
        Exception[] failure = new Exception[1];
        CountDownLatch done = new CountDownLatch(1);
        context.runOnNativeModulesQueueThread(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private static Object[] arguments(Method method, JsonArray json, CountDownLatch answered) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == com.facebook.react.bridge.Promise.class) {
                values[i] = new PromiseImpl(
                        result -> answer("[resolve] ", result, answered),
                        result -> answer("[reject] ", result, answered));
            } else if (types[i] == Callback.class) {
                values[i] = (Callback) result -> answer("[callback] ", result, answered);
            } else {
                JsonElement value = next < json.size() ? json.get(next) : null;
                next++;
                values[i] = convert(types[i], value);
            }
        }
        return values;
    }

    private static void answer(String label, Object[] result, CountDownLatch answered) {
        List<Object> printable = new ArrayList<>();
        for (Object value : result) {
            printable.add(printable(value));
        }
        System.out.println(label + new Gson().toJson(printable));
        answered.countDown();
    }

    private static Object printable(Object value) {
        if (value instanceof ReadableMap) {
            Map<String, Object> map = ((ReadableMap) value).toHashMap();
            // a rejection's Java stack, which the bridge hands JavaScript, is left out
            map.remove("nativeStackAndroid");
            return map;
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    private static Object convert(Class<?> type, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return type.isPrimitive() ? (type == boolean.class ? false : 0) : null;
        }
        if (type == String.class) {
            return value.getAsString();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value.getAsBoolean();
        }
        if (type == int.class || type == Integer.class) {
            return value.getAsInt();
        }
        if (type == double.class || type == Double.class) {
            return value.getAsDouble();
        }
        if (type == float.class || type == Float.class) {
            return value.getAsFloat();
        }
        if (type == long.class || type == Long.class) {
            return value.getAsLong();
        }
        if (ReadableMap.class.isAssignableFrom(type)) {
            return map(value.getAsJsonObject());
        }
        if (ReadableArray.class.isAssignableFrom(type)) {
            return array(value.getAsJsonArray());
        }
        throw new IllegalArgumentException("Can't pass JSON as " + type.getName());
    }

    private static WritableMap map(JsonObject json) {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                map.putNull(entry.getKey());
            } else if (value.isJsonObject()) {
                map.putMap(entry.getKey(), map(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                map.putArray(entry.getKey(), array(value.getAsJsonArray()));
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                map.putBoolean(entry.getKey(), value.getAsBoolean());
            } else if (value.getAsJsonPrimitive().isNumber()) {
                map.putDouble(entry.getKey(), value.getAsDouble());
            } else {
                map.putString(entry.getKey(), value.getAsString());
            }
        }
        return map;
    }

    private static WritableArray array(JsonArray json) {
        WritableArray array = Arguments.createArray();
        for (JsonElement value : json) {
            if (value.isJsonNull()) {
                array.pushNull();
            } else if (value.isJsonObject()) {
                array.pushMap(map(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                array.pushArray(array(value.getAsJsonArray()));
            } else if (value.getAsJsonPrimitive().isBoolean()) {
                array.pushBoolean(value.getAsBoolean());
            } else if (value.getAsJsonPrimitive().isNumber()) {
                array.pushDouble(value.getAsDouble());
            } else {
                array.pushString(value.getAsString());
            }
        }
        return array;
    }

    private static List<String> simpleNames(List<?> objects) {
        List<String> names = new ArrayList<>();
        for (Object object : objects) {
            names.add(object.getClass().getSimpleName());
        }
        return names;
    }
}
