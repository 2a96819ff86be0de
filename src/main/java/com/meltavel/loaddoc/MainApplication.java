/*
 * Sets up process-wide services at app start and supplies the React Native host. The constructor
 * installs console logging first. onCreate then loads native libraries, starts Branch and
 * Crashlytics, and begins an asynchronous Remote Config chain. It also builds the component, which
 * injects this object's fields, adds a CSV disk log sink, initializes WorkManager with the
 * injected worker factory, and cleans the entity cache and schedules its eviction. getAppComponent
 * builds the component lazily and is shared by onCreate, the React host's package list and
 * MainActivity, so the injected fields stay null until its first call.
 */
package com.meltavel.loaddoc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.authentication.zonar.ZonarUtilities;
import com.meltavel.loaddoc.broadcastReceivers.AndroidBroadcastMessageHandler;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;
import com.meltavel.loaddoc.utils.DiskLogWriteHandler;
import com.meltavel.loaddoc.utils.TrueTimeUtils;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.Logger;

import io.branch.rnbranch.RNBranchModule;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MainApplication extends MultiDexApplication implements ReactApplication, CameraXConfig.Provider {

    private final ReactNativeHost mReactNativeHost = new LoadDocsReactNativeHost();

    @Inject
    AppReactPackage appReactPackage;
    @Inject
    VectorJobCreator vectorJobCreator;
    @Inject
    EntityCache entityCache;
    @Inject
    AndroidBroadcastMessageHandler androidBroadcastMessageHandler;

    private AppComponent appComponent;

    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {
    }

    /**
     * Local Remote Config defaults, applied before any fetch, so this key reads false until a
     * fetched value is activated.
     */
    private static final Map<String, Object> configDefaults = ImmutableMap.of(
            "useLegacySSOHandler", false
    );

    public MainApplication() {
        // Placing initialization here ensures it is created before any other logs can be emitted
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public AppComponent getAppComponent() {
        // Builds once per process; later calls return the same component and leave the already
        // injected fields as they are.
        if (appComponent == null) {
            // Building the component also injects this application's own fields
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
            appComponent.inject(this);
        }
        return appComponent;
    }

    private void configWorkManager() {
        // The worker factory is the injected vectorJobCreator, so this must run after
        // getAppComponent, an order onCreate keeps; WorkManager logs only INFO and above.
        Configuration configuration =
                new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO).setWorkerFactory(vectorJobCreator).build();
        // WorkManager accepts one initialize call per process, and onCreate is the only caller
        // here.
        WorkManager.initialize(this, configuration);
    }

    /**
     * Returns the injected AppReactPackage, injecting this application first if needed.
     *
     * @return AppReactPackage application react package instance
     */
    private AppReactPackage getAppReactPackage() {
        // Called to build the component and inject appReactPackage first, because the React host
        // can ask for packages before onCreate reaches its own getAppComponent call.
        getAppComponent();
        return appReactPackage;
    }

    private final class LoadDocsReactNativeHost extends ReactNativeHost {
        LoadDocsReactNativeHost() {
            super(MainApplication.this);
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // The app's own package is appended after the autolinked packages from PackageList.
            packages.add(getAppReactPackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, /* native exopackage */ false);
        // Getting the instance manager creates it on first use, which builds the package list and,
        // through getAppReactPackage, the component.
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
        RNBranchModule.getAutoInstance(this);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        initializeRemoteConfig();

        TrueTimeUtils.handleConnectivity(getApplicationContext());
        ZonarUtilities.initializeZonar(
                getApplicationContext(),
                getPackageName(),
                (String) getPackageManager().getApplicationLabel(getApplicationInfo()));
        // Guarantees the injected fields exist before the disk sink, WorkManager and the entity
        // cache use them.
        getAppComponent();
        configDiskLogSink();
        configWorkManager();
        entityCache.cleanupFiles();
        entityCache.scheduleEviction();
    }

    private void initializeRemoteConfig() {
        //Initialize Firebase Remote Config
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600L)
                        .build();
        firebaseRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);
        // Each step starts from the previous step's completion listener: defaults, then fetch,
        // then activate. Completion listeners fire on failure as well as success, so a failed step
        // does not stop the next one.
        firebaseRemoteConfig.setDefaultsAsync(configDefaults)
                .addOnCompleteListener(this::onDefaultsLoaded);
    }

    /**
     * Once the defaults are set, fetches the remote config values.
     */
    private void onDefaultsLoaded(Task<Void> theResults) {
        Log.info("Defaults set");
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        firebaseRemoteConfig.fetch().addOnCompleteListener(this::onFetchCompleted);
    }

    private void onFetchCompleted(Task<Void> theResults) {
        Log.info("Fetch returned");
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.activate().addOnCompleteListener(this::onConfigActivated);
    }

    private void onConfigActivated(Task<Boolean> theResults) {
        try {
            // getResult throws if activate failed, and the catch turns that into an error log
            // instead of a crash; true means newly fetched values were activated.
            Log.info("Activate returned %s", theResults.getResult());
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            Map<String, FirebaseRemoteConfigValue> allValues = firebaseRemoteConfig.getAll();
            // getAll includes default values, so the defaults key is logged even when nothing was
            // fetched.
            for (String key : allValues.keySet()) {
                String stringValue = allValues.get(key).asString();
                Log.debug("Key %s value %s", key, stringValue);
            }
        } catch (Exception ex) {
            Log.error(ex, "Failed to read results from activate");
        }
    }

    /**
     * Returns null until getAppComponent has injected the field.
     */
    public AndroidBroadcastMessageHandler getAndroidBroadcastMessageHandler() {
        return androidBroadcastMessageHandler;
    }

    /**
     * Also writes the logs to CSV files in the app's "logs" directory.
     */
    private void configDiskLogSink() {
        try {
            // getFilesDir returns an existing directory, so mkdir only has to create the last
            // "logs" level.
            File logDir = new File(getApplicationContext().getFilesDir().getAbsoluteFile(), "logs");
            if (!logDir.exists()) {
                logDir.mkdir();
            }

            // Disk writes run on this thread's looper, so callers of the logger do not wait on
            // file I/O.
            HandlerThread handlerThread = new HandlerThread("AndroidFileLogger." + logDir.getAbsolutePath());
            handlerThread.start();

            final Handler handler = new DiskLogWriteHandler(handlerThread.getLooper(),
                    logDir.getAbsolutePath(),
                    1024 * 1024,
                    5);

            DiskLogStrategy logStrategy =
                    new DiskLogStrategy(handler) {
                        @Override public void log(int level, String tag, String message) {
                            // Only INFO and above are written to disk
                            if (level < android.util.Log.INFO) {
                                return;
                            }

                            // A null message throws NullPointerException into the logging caller.
                            // The level becomes the message's what field and the text its obj, for
                            // DiskLogWriteHandler to write.
                            Preconditions.checkNotNull(message);
                            handler.sendMessage(handler.obtainMessage(level, message));
                        }
                    };

            CsvFormatStrategy formatStrategy =
                    CsvFormatStrategy.newBuilder()
                            .logStrategy(logStrategy)
                            .build();

            // Added alongside the console adapter from the constructor, so each later log goes to
            // both.
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        } catch (Exception ex) {
            // If setup fails, only console logging remains and onCreate carries on.
            Logger.e(ex, "Unable to config disk logger sink");
        }
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        return CameraXConfig.Builder.fromConfig(
                Camera2Config.defaultConfig()).setMinimumLoggingLevel(android.util.Log.ERROR)
                .build();
    }
}
