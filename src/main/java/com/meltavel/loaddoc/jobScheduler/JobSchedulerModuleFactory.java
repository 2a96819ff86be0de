/*
 * Builds JobSchedulerModule instances on request from a React context. The injected providers are
 * checked for null once, at construction. create then resolves each provider afresh and checks
 * both the resolved values and the context before calling the module constructor.
 */
package com.meltavel.loaddoc.jobScheduler;

import com.meltavel.loaddoc.file.FileCache;
import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Provider;

public final class JobSchedulerModuleFactory {
  private final Provider<FileCache> fileCacheProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<HttpUploadJobRequests> httpUploadJobRequestsProvider;

  private final Provider<Executor> enqueueExecutorProvider;

  @Inject
  public JobSchedulerModuleFactory(Provider<FileCache> fileCache,
                                   Provider<FileManager> fileManager,
                                   Provider<Gson> gson,
                                   Provider<HttpUploadJobRequests> httpUploadJobRequests,
                                   Provider<Executor> enqueueExecutor) {
    this.fileCacheProvider = checkNotNull(fileCache, 1);
    this.fileManagerProvider = checkNotNull(fileManager, 2);
    this.gsonProvider = checkNotNull(gson, 3);
    this.httpUploadJobRequestsProvider = checkNotNull(httpUploadJobRequests, 4);
    this.enqueueExecutorProvider = checkNotNull(enqueueExecutor, 5);
  }

  /**
   * Each call builds a new module; whether dependencies are shared between modules depends on how
   * each provider is scoped.
   */
  public JobSchedulerModule create(ReactApplicationContext reactContext) {
    return new JobSchedulerModule(checkNotNull(fileCacheProvider.get(), 1),
    checkNotNull(fileManagerProvider.get(), 2),
    checkNotNull(gsonProvider.get(), 3),
    checkNotNull(httpUploadJobRequestsProvider.get(), 4),
    checkNotNull(enqueueExecutorProvider.get(), 5),
    checkNotNull(reactContext, 6));
  }

  /**
   * Fails fast with an index that names the argument: 1 to 5 for the providers in constructor
   * order and 6 for the React context, so a null Gson reports index 3.
   */
  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException(
              "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                      + argumentIndex);
    }
    return reference;
  }
}
