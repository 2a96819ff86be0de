package com.meltavel.loaddoc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.EntityCacheModule;
import com.meltavel.loaddoc.file.EntityCacheModuleFactory;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.file.ImagePostProcessing;
import com.meltavel.loaddoc.jobScheduler.HttpUploadJobRequests;
import com.meltavel.loaddoc.jobScheduler.JobSchedulerModule;
import com.meltavel.loaddoc.jobScheduler.JobSchedulerModuleFactory;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;
import com.meltavel.loaddoc.utils.NetworkModule;
import com.meltavel.loaddoc.utils.Serializers;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The entity cache and job pieces joined as the app joins them: AppModule's bindings and DaggerAppComponent's
 * graph, MainApplication's WorkManager with VectorJobCreator, and the modules as AppReactPackage creates them
 * for a React context whose catalyst instance stands in (rnruntime).
 */
public final class AppPieces {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Configurator configurator = new Configurator(app);
    public final DatabaseHelper database = new DatabaseHelper(app, "vector.db");
    public final FileManager fileManager = new FileManager(app, configurator, Serializers.defaultGson);
    public final FileCache fileCache = new FileCache(app, database, fileManager,
            new ImagePostProcessing(app, configurator, Serializers.defaultGson), configurator);
    public final EntityCache entityCache = new EntityCache(app, database, fileCache, configurator, executor);
    public final HttpUploadJobRequests jobRequests = new HttpUploadJobRequests(app);
    public final VectorJobCreator jobCreator = new VectorJobCreator(entityCache, fileCache,
            new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build(),
            Serializers.defaultGson, jobRequests, configurator);
    public final ReactApplicationContext reactContext = new ReactApplicationContext(app);
    public final EntityCacheModule entityCacheModule;
    public final JobSchedulerModule jobSchedulerModule;

    public AppPieces() throws Exception {
        if (!(app instanceof ReactApplication)) {
            startAsTheAppWould();
        }
        reactContext.initializeWithInstance(StandInCatalystInstance.create(new NativeModuleRegistry[1], System.out));
        jobCreator.initialize(reactContext, new NetworkModule(reactContext));
        entityCacheModule = new EntityCacheModuleFactory(() -> entityCache, () -> fileCache).create(reactContext);
        jobSchedulerModule = new JobSchedulerModuleFactory(() -> fileCache, () -> fileManager,
                () -> Serializers.defaultGson, () -> jobRequests, () -> executor).create(reactContext);
    }

    /** A worker as WorkManager gets it from the app's factory. */
    public ListenableWorker worker(Class<?> type, Data input, Set<String> tags) {
        return jobCreator.createWorker(app, type.getName(), new WorkerParameters(UUID.randomUUID(), input, tags,
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, jobCreator, null, null));
    }

    /** The stored request of enqueued work (WorkManager's own database answers off the main thread). */
    public WorkSpec spec(WorkInfo info) throws Exception {
        return offMainThread(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString()));
    }

    public <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /** What JavaScript's promise gets, once settled. */
    public static final class Answer {
        private final CountDownLatch settled = new CountDownLatch(1);
        private volatile Object value;
        public final PromiseImpl promise = new PromiseImpl(args -> settle(args[0]), args -> settle(args[0]));

        private void settle(Object value) {
            this.value = value;
            settled.countDown();
        }

        public Object get() throws InterruptedException {
            assertTrue(settled.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    /**
     * Until MainApplication starts under Robolectric, the test does what its start does for these jobs:
     * FirebaseApp set up as its provider would (the registrars of the library manifests; an API key of the
     * form Firebase Installations checks), and WorkManager
     * initialised with the app's job creator. Nothing is left from an earlier test in the same sandbox.
     */
    private void startAsTheAppWould() throws Exception {
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        FirebaseApp.clearInstancesForTest();
        // Android's runtime always has a default handler for uncaught exceptions; with none, Crashlytics' handler
        // ends the VM after recording one (Firebase's background threads meet play-services' Preconditions here).
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        Bundle registrars = new Bundle();
        Pattern service = Pattern.compile("<service[^>]*\"com.google.firebase.components.ComponentDiscoveryService\""
                + ".*?</service>", Pattern.DOTALL);
        Pattern registrar = Pattern.compile("\"(com\\.google\\.firebase\\.components:[\\w.$]+)\"");
        File[] libraries = new File("target/res-work/ex").listFiles();
        for (File library : libraries == null ? new File[0] : libraries) {
            File manifest = new File(library, "AndroidManifest.xml");
            Matcher services = service.matcher(manifest.isFile() ? new String(Files.readAllBytes(manifest.toPath())) : "");
            while (services.find()) {
                Matcher names = registrar.matcher(services.group());
                while (names.find()) {
                    registrars.putString(names.group(1), "com.google.firebase.components.ComponentRegistrar");
                }
            }
        }
        ServiceInfo discovery = new ServiceInfo();
        discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
        discovery.packageName = app.getPackageName();
        discovery.applicationInfo = app.getApplicationInfo();
        discovery.metaData = registrars;
        shadowOf(app.getPackageManager()).addOrUpdateService(discovery);
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setApiKey("AIzaHostKeyOfThisMachineForLocalRuns000").setProjectId("loaddoc-host").build());
        WorkManager.initialize(app, new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.INFO)
                .setWorkerFactory(jobCreator).build());
    }
}
