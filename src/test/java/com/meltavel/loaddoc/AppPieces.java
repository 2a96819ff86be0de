/*
 * Test helper that reaches the started application's entity cache, its job creator and their
 * private collaborators. It builds a React context and collects the EntityCacheModule and
 * JobSchedulerModule that the app's package creates for it. Tests also use it to build workers
 * through the app's worker factory, to read the stored WorkSpec of enqueued work on another
 * thread, and to wait for a promise's answer through Answer.
 */
package com.meltavel.loaddoc;

import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.EntityCacheModule;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.jobScheduler.HttpUploadJobRequests;
import com.meltavel.loaddoc.jobScheduler.JobSchedulerModule;
import com.meltavel.loaddoc.jobScheduler.VectorJobCreator;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The started app's entity cache and job pieces, and its modules as the launcher creates them: AppReactPackage's
 * native modules for a React context whose catalyst instance stands in (rnruntime).
 */
public final class AppPieces {
    public final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    public final EntityCache entityCache = app.entityCache;
    public final VectorJobCreator jobCreator = app.vectorJobCreator;
    /**
     * Fields initialize in declaration order, so each reflective read relies on the object read
     * above it. fileManager needs fileCache, and the four fields from here to fileCache need
     * entityCache.
     */
    public final ExecutorService executor = ReflectionHelpers.getField(entityCache, "singleThreadExecutor");
    public final Configurator configurator = ReflectionHelpers.getField(entityCache, "configurator");
    public final DatabaseHelper database = ReflectionHelpers.getField(entityCache, "databaseHelper");
    public final FileCache fileCache = ReflectionHelpers.getField(entityCache, "fileCache");
    public final FileManager fileManager = ReflectionHelpers.getField(fileCache, "fileManager");
    public final HttpUploadJobRequests jobRequests = ReflectionHelpers.getField(jobCreator, "httpUploadJobRequests");
    public final ReactApplicationContext reactContext = new ReactApplicationContext(app);
    /**
     * Stays null if the package creates no module of that type.
     */
    public EntityCacheModule entityCacheModule;
    public JobSchedulerModule jobSchedulerModule;

    public AppPieces() {
        // The context is given its catalyst instance before createNativeModules runs, so the
        // modules are built against an initialized context.
        reactContext.initializeWithInstance(StandInCatalystInstance.create(new NativeModuleRegistry[1], System.out));
        // If the package returned two modules of one type, the later one would be kept.
        for (NativeModule module : app.appReactPackage.createNativeModules(reactContext)) {
            if (module instanceof EntityCacheModule) {
                entityCacheModule = (EntityCacheModule) module;
            } else if (module instanceof JobSchedulerModule) {
                jobSchedulerModule = (JobSchedulerModule) module;
            }
        }
    }

    /** A worker as WorkManager gets it from the app's factory. */
    public ListenableWorker worker(Class<?> type, Data input, Set<String> tags) {
        // jobCreator goes in as the worker factory and Runnable::run as the executor, so work the
        // worker hands to that executor runs on the calling thread. Each call gets a fresh random
        // id.
        return jobCreator.createWorker(app, type.getName(), new WorkerParameters(UUID.randomUUID(), input, tags,
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, jobCreator, null, null));
    }

    /** The stored request of enqueued work (WorkManager's own database answers off the main thread). */
    public WorkSpec spec(WorkInfo info) throws Exception {
        return offMainThread(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString()));
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        // Uses a new single-thread executor per call. get waits at most 10 seconds and throws
        // TimeoutException, or ExecutionException wrapping whatever the call threw.
        return Executors.newSingleThreadExecutor().submit(call).get(10, TimeUnit.SECONDS);
    }

    /** What JavaScript's promise gets, once settled. */
    public static final class Answer {
        private final CountDownLatch settled = new CountDownLatch(1);
        private volatile Object value;
        /**
         * Resolve and reject both settle with their first argument, so get returns either the
         * resolved value or the rejection's first argument.
         */
        public final PromiseImpl promise = new PromiseImpl(args -> settle(args[0]), args -> settle(args[0]));

        /**
         * Only the first settle releases get. A later one overwrites value, since countDown on a
         * zero latch does nothing.
         */
        private void settle(Object value) {
            this.value = value;
            settled.countDown();
        }

        public Object get() throws InterruptedException {
            // Fails the test if nothing settles within 10 seconds.
            assertTrue(settled.await(10, TimeUnit.SECONDS));
            return value;
        }
    }
}
