package com.meltavel.loaddoc.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meltavel.loaddoc.AppReactPackage;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The JavaScript app's side of the app's own views and modules: the app's package as its ReactNativeHost
 * returns it, its native modules on a ReactApplicationContext with the stand-in catalyst instance, React
 * Native's UIManagerModule holding its view managers, and views created and updated by tag the way React
 * does it (in UI blocks, run at the end of each batch).
 */
public final class ReactViews {
    public final ReactApplicationContext context;
    public final ThemedReactContext themed;
    public final UIManagerModule uiManager;
    private final NativeModuleRegistry[] registry = new NativeModuleRegistry[1];
    private final View[] resolved = new View[1];
    private int batches;

    @SuppressWarnings("rawtypes")
    public ReactViews(Application app) {
        // frames come when the test lets time pass: React Native's frame callbacks post themselves again each frame
        ShadowChoreographer.setPaused(true);
        // as React Native's instance manager does at start, on this test's main thread (a new process would
        // not hold the one of a test before)
        ReflectionHelpers.setStaticField(ReactChoreographer.class, "sInstance", null);
        ReactChoreographer.initialize();
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(host, "getPackages");
        ReactPackage appPackage = packages.stream().filter(p -> p instanceof AppReactPackage).findFirst().get();
        context = new ReactApplicationContext(app);
        context.initializeWithInstance(StandInCatalystInstance.create(registry, System.out));
        themed = new ThemedReactContext(context, app);
        uiManager = new UIManagerModule(context, new ArrayList<ViewManager>(appPackage.createViewManagers(context)), 0);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, null);
        builder.processPackage(appPackage);
        builder.processPackage(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.singletonList(uiManager);
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
        registry[0] = builder.build();
    }

    @SuppressWarnings("unchecked")
    public <M extends NativeModule> M module(String name) {
        return (M) registry[0].getModule(name);
    }

    /**
     * Ends the JS batch: the UI blocks queued so far run on the UI thread. (UIManagerModule.onBatchComplete
     * does this once a root view is mounted; a root view needs Yoga's native library.)
     */
    public void batch() {
        uiManager.getUIImplementation().dispatchViewUpdates(batches++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public void run(UIBlock block) {
        uiManager.addUIBlock(block);
        batch();
    }

    /** Creates view `tag` of the view manager named `className`, with props given as key, value pairs. */
    @SuppressWarnings("unchecked")
    public <V extends View> V create(int tag, String className, Object... props) {
        run(views -> {
            views.createView(themed, tag, className, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
            resolved[0] = views.resolveView(tag);
        });
        return (V) resolved[0];
    }

    /** Drops view `tag`, as React Native does when JS unmounts it. */
    public void drop(int tag) {
        run(views -> ReflectionHelpers.callInstanceMethod(views, "dropView",
                ReflectionHelpers.ClassParameter.from(View.class, views.resolveView(tag))));
    }

    public void update(int tag, Object... props) {
        run(views -> views.updateProperties(tag, new ReactStylesDiffMap(JavaOnlyMap.of(props))));
    }

    /** Runs the main looper until the condition holds (other threads post to it), for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
