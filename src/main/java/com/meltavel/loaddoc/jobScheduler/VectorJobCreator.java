/*
 * Builds WorkManager workers for three worker classes, handing each the shared caches, HTTP
 * client, Gson instance, upload request store, configurator and, for the HTTP workers, the React
 * context and network module. createWorker matches the requested class name against each worker's
 * canonical name and passes the request to a builder for that worker. Each builder loads the class
 * through makeClass and then calls, by reflection, a declared constructor whose parameter list
 * must match exactly. The constructor-injected dependencies are fixed, but reactContext and
 * networkModule arrive later through initialize, so workers created before that call receive null
 * for them.
 */
package com.meltavel.loaddoc.jobScheduler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.utils.NetworkModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
public class VectorJobCreator extends WorkerFactory {
    private final EntityCache entityCache;
    private final FileCache fileCache;
    private final OkHttpClient client;
    private final Gson gson;
    private final HttpUploadJobRequests httpUploadJobRequests;
    private final Configurator configurator;
    /**
     * Volatile because initialize may write these on a different thread from the one WorkManager
     * uses to call createWorker, and a volatile write makes the new references visible there.
     */
    private volatile NetworkModule networkModule;
    private volatile ReactApplicationContext reactContext;

    @Inject
    public VectorJobCreator(EntityCache entityCache, FileCache fileCache, OkHttpClient client, Gson gson, HttpUploadJobRequests httpUploadJobRequests, Configurator configurator) {
        this.entityCache = entityCache;
        this.fileCache = fileCache;
        this.client = client;
        this.gson = gson;
        this.httpUploadJobRequests = httpUploadJobRequests;
        this.configurator = configurator;
    }

    /**
     * Must run before upload or logout workers are built if they are to receive a real React
     * context and network module; calling it again replaces both for workers created afterwards.
     */
    public void initialize(ReactApplicationContext reactContext, NetworkModule networkModule) {
        this.reactContext = reactContext;
        this.networkModule = networkModule;
    }

    @Nullable
    @Override
    public ListenableWorker createWorker(@NonNull Context appContext, @NonNull String workerClassName, @NonNull WorkerParameters workerParameters) {
        if (workerClassName.equals(HttpUploadWorker.class.getCanonicalName())) {
            return createUploadWorker(appContext, workerParameters);
        } else if (workerClassName.equals(HttpLogoutWorker.class.getCanonicalName())) {
            return createLogoutWorker(appContext, workerParameters);
        } else if (workerClassName.equals(EntityCacheEvictionWorker.class.getCanonicalName())) {
            return createEntityCacheEvictionWorker(appContext, workerParameters);
        }
        // Unrecognised class names get null, which tells WorkManager this factory does not handle
        // them, so it can fall back to its default way of creating the worker.
        return null;
    }

    private ListenableWorker createUploadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        Class<? extends ListenableWorker> workerClass = makeClass(HttpUploadWorker.class);
        if (workerClass == null) {
            return null;
        }
        try {
            // The parameter types and their order must match the worker's declared constructor
            // exactly, and the argument list passed to newInstance must follow the same order;
            // otherwise getDeclaredConstructor throws NoSuchMethodException, which the catch logs
            // and turns into null.
            Constructor<? extends ListenableWorker> constructor =
                    workerClass.getDeclaredConstructor(
                            Context.class, ReactApplicationContext.class, WorkerParameters.class,
                            EntityCache.class, FileCache.class, Gson.class, OkHttpClient.class,
                            HttpUploadJobRequests.class, NetworkModule.class
                    );
            return constructor.newInstance(
                    appContext, reactContext, workerParameters,
                    entityCache, fileCache, gson, client, httpUploadJobRequests, networkModule
            );
        } catch (Exception e) {
            Log.error(e, "Could not instantiate: " + workerClass.getSimpleName());
            return null;
        }
    }

    private ListenableWorker createLogoutWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        Class<? extends ListenableWorker> workerClass = makeClass(HttpLogoutWorker.class);
        if (workerClass == null) {
            return null;
        }
        try {
            // The logout worker takes no caches or network module, only Gson, the HTTP client and
            // the upload request store besides the two contexts and parameters.
            Constructor<? extends ListenableWorker> constructor =
                    workerClass.getDeclaredConstructor(
                            Context.class, ReactApplicationContext.class, WorkerParameters.class,
                            Gson.class, OkHttpClient.class,
                            HttpUploadJobRequests.class
                    );
            return constructor.newInstance(
                    appContext, reactContext, workerParameters,
                    gson, client, httpUploadJobRequests
            );
        } catch (Exception e) {
            Log.error(e, "Could not instantiate: " + workerClass.getSimpleName());
            return null;
        }
    }

    private ListenableWorker createEntityCacheEvictionWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParameters) {
        Class<? extends ListenableWorker> workerClass = makeClass(EntityCacheEvictionWorker.class);

        if (workerClass == null) {
            return null;
        }
        try {
            // This worker needs neither the React context nor the HTTP pieces, so it gets real
            // dependencies even before initialize has run.
            Constructor<? extends ListenableWorker> constructor =
                    workerClass.getDeclaredConstructor(
                            Context.class, WorkerParameters.class,
                            EntityCache.class, Configurator.class
                    );
            return constructor.newInstance(appContext, workerParameters, entityCache, configurator);
        } catch (Exception exception) {
            Log.error(exception, "Could not instantiate: " + workerClass.getSimpleName());
        }
        // Reached only when construction threw, since the success path returns from inside the
        // try.
        return null;
    }

    /**
     * Loads the class by its canonical name with Class.forName and narrows it with asSubclass; a
     * ClassNotFoundException is logged at info level and becomes null, which every caller checks
     * before going on.
     */
    private Class<? extends Worker> makeClass(Class<? extends Worker> workerClass) {
        String canonicalName = workerClass.getCanonicalName();
        try {
            Class<?> rawClass = Class.forName(canonicalName);
            return rawClass.asSubclass(workerClass);
        } catch (ClassNotFoundException e) {
            Log.info("class not found: " + canonicalName);
        }
        return null;
    }
}
