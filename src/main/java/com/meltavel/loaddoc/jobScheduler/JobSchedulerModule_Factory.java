/*
 * Supplies JobSchedulerModule through Dagger's Factory interface from six providers, one of them
 * for the React application context. Unlike JobSchedulerModuleFactory, it resolves every provider
 * on each get and passes the values straight to the module constructor, with no null checks of its
 * own.
 */
package com.meltavel.loaddoc.jobScheduler;

import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class JobSchedulerModule_Factory implements Factory<JobSchedulerModule> {
  private final Provider<FileCache> fileCacheProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider;

  private final Provider<Executor> enqueueExecutorProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  /**
   * Only stores the providers; none is read until get is called.
   */
  public JobSchedulerModule_Factory(Provider<FileCache> fileCacheProvider,
      Provider<FileManager> fileManagerProvider, Provider<Gson> gsonProvider,
      Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
      Provider<Executor> enqueueExecutorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.fileCacheProvider = fileCacheProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.gsonProvider = gsonProvider;
    this.httpUploadJobRequestsProvider = httpUploadJobRequestsProvider;
    this.enqueueExecutorProvider = enqueueExecutorProvider;
    this.reactContextProvider = reactContextProvider;
  }

  /**
   * Each call builds a new module and fetches all six dependencies again from their providers.
   */
  @Override
  public JobSchedulerModule get() {
    return provideInstance(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider, reactContextProvider);
  }

  /**
   * The provider order must match the JobSchedulerModule constructor parameters, with the React
   * context last; a null value from any provider is passed to the constructor as is.
   */
  public static JobSchedulerModule provideInstance(Provider<FileCache> fileCacheProvider,
                                            Provider<FileManager> fileManagerProvider,
                                            Provider<Gson> gsonProvider,
                                            Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
                                            Provider<Executor> enqueueExecutorProvider,
                                            Provider<ReactApplicationContext> reactContextProvider) {
    return new JobSchedulerModule(fileCacheProvider.get(), fileManagerProvider.get(), gsonProvider.get(), httpUploadJobRequestsProvider.get(), enqueueExecutorProvider.get(), reactContextProvider.get());
  }

  /**
   * Wraps the providers without building a module.
   */
  public static JobSchedulerModule_Factory create(Provider<FileCache> fileCacheProvider,
      Provider<FileManager> fileManagerProvider, Provider<Gson> gsonProvider,
      Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
      Provider<Executor> enqueueExecutorProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new JobSchedulerModule_Factory(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider, reactContextProvider);
  }

  /**
   * Builds a module from dependencies that are already resolved, without going through any
   * provider.
   */
  public static JobSchedulerModule newJobSchedulerModule(FileCache fileCache,
      FileManager fileManager, Gson gson, HttpUploadJobRequests httpUploadJobRequests,
      Executor enqueueExecutor, ReactApplicationContext reactContext) {
    return new JobSchedulerModule(fileCache, fileManager, gson, httpUploadJobRequests, enqueueExecutor, reactContext);
  }
}
