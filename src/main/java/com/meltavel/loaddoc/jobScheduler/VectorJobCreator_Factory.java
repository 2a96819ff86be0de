/*
 * Supplies VectorJobCreator instances from six providers, one per constructor parameter. get
 * delegates to provideInstance, which resolves every provider with get() and passes the results to
 * a new VectorJobCreator, so each call builds a fresh object and this class keeps no instance of
 * its own. create wraps a set of providers in a factory, while newVectorJobCreator builds directly
 * from dependencies the caller has already resolved.
 */
package com.meltavel.loaddoc.jobScheduler;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.EntityCache;
import com.meltavel.loaddoc.file.FileCache;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class VectorJobCreator_Factory implements Factory<VectorJobCreator> {
    /**
     * Held unresolved; nothing is fetched from these providers until get or provideInstance runs.
     */
    private final Provider<EntityCache> entityCacheProvider;
    private final Provider<FileCache> fileCacheProvider;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider;
    private final Provider<Configurator> configuratorProvider;

    public VectorJobCreator_Factory(
            Provider<EntityCache> entityCacheProvider,
            Provider<FileCache> fileCacheProvider,
            Provider<OkHttpClient> clientProvider,
            Provider<Gson> gsonProvider,
            Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
            Provider<Configurator> configuratorProvider) {
        this.entityCacheProvider = entityCacheProvider;
        this.fileCacheProvider = fileCacheProvider;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
        this.httpUploadJobRequestsProvider = httpUploadJobRequestsProvider;
        this.configuratorProvider = configuratorProvider;
    }

    @Override
    public VectorJobCreator get() {
        return provideInstance(
                entityCacheProvider,
                fileCacheProvider,
                clientProvider,
                gsonProvider,
                httpUploadJobRequestsProvider,
                configuratorProvider);
    }

    /**
     * Static so a caller holding the providers can build an instance without creating a factory
     * object; the resolved values go to the constructor by position, so this argument order must
     * stay aligned with VectorJobCreator's parameter list.
     */
    public static VectorJobCreator provideInstance(
            Provider<EntityCache> entityCacheProvider,
            Provider<FileCache> fileCacheProvider,
            Provider<OkHttpClient> clientProvider,
            Provider<Gson> gsonProvider,
            Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
            Provider<Configurator> configuratorProvider) {
        return new VectorJobCreator(
                entityCacheProvider.get(),
                fileCacheProvider.get(),
                clientProvider.get(),
                gsonProvider.get(),
                httpUploadJobRequestsProvider.get(),
                configuratorProvider.get());
    }

    public static VectorJobCreator_Factory create(
            Provider<EntityCache> entityCacheProvider,
            Provider<FileCache> fileCacheProvider,
            Provider<OkHttpClient> clientProvider,
            Provider<Gson> gsonProvider,
            Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
            Provider<Configurator> configuratorProvider) {
        return new VectorJobCreator_Factory(entityCacheProvider, fileCacheProvider, clientProvider, gsonProvider, httpUploadJobRequestsProvider, configuratorProvider);
    }

    /**
     * Skips providers entirely: the caller supplies resolved dependencies, so the result is the
     * same as calling the injected constructor directly.
     */
    public static VectorJobCreator newVectorJobCreator(
            EntityCache entityCache,
            FileCache fileCache,
            OkHttpClient client,
            Gson gson,
            HttpUploadJobRequests httpUploadJobRequests,
            Configurator configurator) {
        return new VectorJobCreator(
                entityCache,
                fileCache,
                client,
                gson,
                httpUploadJobRequests,
                configurator);
    }
}
