package com.meltavel.loaddoc;

import android.content.Context;

import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.referrer.InstallReferrerConnection;
import com.meltavel.loaddoc.utils.Serializers;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

/**
 * The application-wide bindings. Everything here is built from the application context, never from
 * an activity.
 */
@Module
public class AppModule {
    static final String DATABASE_NAME = "vector.db";

    private final MainApplication application;

    public AppModule(MainApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context providesContext() {
        return application.getApplicationContext();
    }

    /**
     * LocationModule reads FusedLocationApi and SettingsApi through this client, so it carries the
     * location API. MainActivity connects it on start and disconnects it on stop.
     */
    @Provides
    @Singleton
    GoogleApiClient providesGoogleClient(Context context) {
        return new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
    }

    @Provides
    @Singleton
    DatabaseHelper providesDatabaseHelper(Context context) {
        return new DatabaseHelper(context, DATABASE_NAME);
    }

    /**
     * Writes and reads Transformation and VisionSettings subclasses by their "type".
     */
    @Provides
    @Singleton
    Gson providesGson() {
        return Serializers.defaultGson;
    }

    /**
     * One thread: EntityCache blocks on it and relies on its tasks running one at a time, in order.
     */
    @Provides
    @Singleton
    Executor providesExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    /**
     * Follows redirects; HttpLogoutWorker reads the redirect that led to the final response.
     */
    @Provides
    @Singleton
    OkHttpClient providesOkHttpClient() {
        return new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    @Provides
    InstallReferrerConnection installReferrerConnection(Context context) {
        return new InstallReferrerConnection(context);
    }
}
