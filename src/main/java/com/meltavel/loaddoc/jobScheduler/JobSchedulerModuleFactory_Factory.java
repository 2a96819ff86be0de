/*
 * Supplies JobSchedulerModuleFactory through Dagger's Factory interface. It holds the five
 * providers and passes them on unresolved, so the factory receives the providers themselves and
 * reads them only when it creates a module. get, provideInstance and newJobSchedulerModuleFactory
 * each construct a new JobSchedulerModuleFactory from the same five providers, while create only
 * wraps the providers in this class.
 */
package com.meltavel.loaddoc.jobScheduler;

import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class JobSchedulerModuleFactory_Factory implements Factory<JobSchedulerModuleFactory> {
  private final Provider<FileCache> fileCacheProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider;

  private final Provider<Executor> enqueueExecutorProvider;

  /**
   * Stores the providers without null checks; the JobSchedulerModuleFactory constructor checks
   * them when get runs.
   */
  public JobSchedulerModuleFactory_Factory(Provider<FileCache> fileCacheProvider,
                                    Provider<FileManager> fileManagerProvider,
                                    Provider<Gson> gsonProvider,
                                    Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
                                    Provider<Executor> enqueueExecutorProvider) {
    this.fileCacheProvider = fileCacheProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.gsonProvider = gsonProvider;
    this.httpUploadJobRequestsProvider = httpUploadJobRequestsProvider;
    this.enqueueExecutorProvider = enqueueExecutorProvider;
  }

  /**
   * Each call returns a new factory instance, since nothing is cached here.
   */
  @Override
  public JobSchedulerModuleFactory get() {
    return provideInstance(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider);
  }

  /**
   * Static form that needs no instance of this class; the argument order matches the
   * JobSchedulerModuleFactory constructor, which throws with the index of any null provider.
   */
  public static JobSchedulerModuleFactory provideInstance(Provider<FileCache> fileCacheProvider,
                                                   Provider<FileManager> fileManagerProvider,
                                                   Provider<Gson> gsonProvider,
                                                   Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
                                                   Provider<Executor> enqueueExecutorProvider) {
    return new JobSchedulerModuleFactory(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider);
  }

  /**
   * Entry point that wraps the providers without building a factory yet.
   */
  public static JobSchedulerModuleFactory_Factory create(Provider<FileCache> fileCacheProvider,
                                          Provider<FileManager> fileManagerProvider,
                                          Provider<Gson> gsonProvider,
                                          Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
                                          Provider<Executor> enqueueExecutorProvider) {
    return new JobSchedulerModuleFactory_Factory(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider);
  }

  /**
   * Same construction as provideInstance under another name, taking the providers in the same
   * order.
   */
  public static JobSchedulerModuleFactory newJobSchedulerModuleFactory(Provider<FileCache> fileCacheProvider,
                                                                Provider<FileManager> fileManagerProvider,
                                                                Provider<Gson> gsonProvider,
                                                                Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider,
                                                                Provider<Executor> enqueueExecutorProvider) {
    return new JobSchedulerModuleFactory(fileCacheProvider, fileManagerProvider, gsonProvider, httpUploadJobRequestsProvider, enqueueExecutorProvider);
  }
}
