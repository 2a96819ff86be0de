/*
 * Runs on a worker thread to bring the session configurator up to date from a remote service. It
 * first checks or stores the system configuration, then fetches authorization data for all users,
 * then runs a freshly created queue of configuration tasks for each user not yet configured. Every
 * remote call goes through one SyncRemoteConfigLoader, which blocks until the service answers or
 * times out. Results reach LoaderCallback only as posts to MainHandler.HANDLER, with error details
 * posted before onDone. cancel may be called from another thread; it sets a volatile flag and
 * cancels the queued tasks, and the loading steps check that flag between steps.
 */
package com.talnemex.pscoresdk.config.setup;

import android.content.Context;
import android.util.Log;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.util.ISystemTime;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.R;
import com.talnemex.pscoresdk.config.IUserSessionConfig;
import com.talnemex.pscoresdk.config.IUserSessionConfigurator;
import com.talnemex.pscoresdk.config.task.IUserConfigTask;
import com.talnemex.pscoresdk.config.task.IUserConfigTaskFactory;
import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.storage.converter.AuthDataConverter;
import com.talnemex.pscoresdk.storage.converter.SystemConfigConverter;
import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;
import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Loader for configuring session.
 * Load User Sessions and configure them.
 */
public class ConfigLoader<C extends IUserSessionConfigurator> implements Runnable {

    /**
     * Ten seconds (10,000 ms); a runtime exception within this window after the last recorded
     * crash is only logged instead of crashing again.
     */
    private static final long RUNTIME_EXCEPTION_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    private final Context appContext;
    private final String loggerTag;
    private final C sessionConfigurator;
    /**
     * Holds the remaining tasks for the user being configured; it is shared with cancel on another
     * thread, so every access locks on the queue itself.
     */
    private final Queue<IUserConfigTask> tasksQueue = new LinkedList<>();
    private final LoaderCallback callback;
    private final IUserConfigTaskFactory<C> taskFactory;
    private final IPsCoreIpcApiServices ipcApiServices;
    private final ISystemTime systemTime;

    /**
     * Volatile so a cancel from another thread is seen by the loader thread at its next check.
     */
    private volatile boolean isCancelled = false;

    /**
     * @param sessionConfigurator The implementation of {@link IUserSessionConfigurator}
     * @param callback            the callback after load session is finished
     */
    public ConfigLoader(final Context context,
                        final String loggerTag,
                        final C sessionConfigurator,
                        final IPsCoreIpcApiServices ipcApiServices,
                        final ISystemTime systemTime,
                        final IUserConfigTaskFactory<C> taskFactory,
                        final LoaderCallback callback) {
        // Only the application context is kept, not the context passed in.
        appContext = context.getApplicationContext();
        this.loggerTag = loggerTag;
        this.sessionConfigurator = sessionConfigurator;
        this.ipcApiServices = ipcApiServices;
        this.systemTime = systemTime;
        this.taskFactory = taskFactory;
        this.callback = callback;
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected String getLoggerTag() {
        return loggerTag;
    }

    protected C getSessionConfigurator() {
        return sessionConfigurator;
    }

    protected IPsCoreIpcApiServices getIpcApiServices() {
        return ipcApiServices;
    }

    protected ISystemTime getSystemTime() {
        return systemTime;
    }

    /**
     * Cancel load user session
     */
    public void cancel() {
        isCancelled = true;
        // The queue is copied under its lock and the tasks are cancelled after the lock is
        // released, so task.cancel runs outside the lock and cannot hold up the loader thread's
        // poll.
        final Queue<IUserConfigTask> tasksQueue;
        synchronized (this.tasksQueue) {
            tasksQueue = new LinkedList<>(this.tasksQueue);
        }
        for (IUserConfigTask task : tasksQueue) {
            task.cancel();
        }
    }

    /**
     * Load all user accounts from service and configure them
     */
    @Override
    public void run() {
        // Any exception from the loading steps ends in a LOADER_ERROR callback; whether it also
        // crashes the app depends on the stored time of the last crash.
        try {
            runInternal();
        } catch (final Exception e) {
            postLoaderErrorNotification(LoaderTask.LOADER_RUNTIME_EXCEPTION,
                    String.format(appContext.getString(R.string.config_load_failed_exception),
                            e.getClass()));
            postCallback(LoaderCallback.ResultType.LOADER_ERROR);

            // Defaults to 0 when nothing is stored, so on a first exception the delta is the whole
            // current time, far above the timeout, and the crash path is taken.
            final long lastRuntimeExceptionTime =
                    ExceptionDataStorage.getLastRuntimeExceptionTime(appContext);
            final long currentTime = systemTime.currentTimeMillis();

            long lastRuntimeExceptionDelta = currentTime - lastRuntimeExceptionTime;
            if (lastRuntimeExceptionDelta < 0) {
                // Use worst-case scenario if system time was moved backwards
                lastRuntimeExceptionDelta = RUNTIME_EXCEPTION_TIMEOUT;
            }

            // Example: a last crash stored at 100,000 and a current time of 104,000 give a delta
            // of 4,000, below 10,000, so the exception is only logged; at 112,000 the delta is
            // 12,000, the app is crashed and 112,000 is stored. The stored time changes only on
            // the crash path.
            if (lastRuntimeExceptionDelta < RUNTIME_EXCEPTION_TIMEOUT) {
                // Do not crash application if exception fired within given timeout
                final String msg = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
                Log.e(loggerTag, msg, e);
            } else {
                // Crash application if exception occurred and no previous exception within timeout
                ExceptionDataStorage.setLastRuntimeExceptionTime(appContext, currentTime);
                // The exception is rethrown from a task posted to MainHandler.HANDLER, so it is
                // thrown on that handler's thread after the error notification and LOADER_ERROR
                // callback posted above.
                MainHandler.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        throw this.<RuntimeException>rethrow(e);
                    }

                    // Rethrows the caught exception unchanged on the main thread
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        // The cast to T is erased at runtime, so any Throwable, checked or not, is
                        // thrown unchanged without wrapping; the method never returns normally,
                        // and its return type only lets the caller write throw.
                        throw (T) thrown;
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runInternal() {
        // A cancel before start or a missing configurator reports LAUNCH and stops before any
        // remote call.
        if (isCancelled || sessionConfigurator == null) {
            postLoaderErrorNotification(LoaderTask.LAUNCH, appContext.getString(R.string.config_load_failed));
            postCallback(LoaderCallback.ResultType.LOADER_ERROR);
            return;
        }

        // One loader instance serves all steps below and is handed to the task factory for the
        // per-user tasks.
        final SyncRemoteConfigLoader serviceLoader = new SyncRemoteConfigLoader(ipcApiServices);

        // configSystem and configAuthData post their own error callbacks, so on failure
        // runInternal returns without posting anything more.
        if (!configSystem(sessionConfigurator.getSessionConfig(), serviceLoader)) return;
        final List<UserAuthInfo> usersAuthInfo = configAuthData(serviceLoader);
        if (usersAuthInfo.isEmpty()) return;
        configureUsers(usersAuthInfo, sessionConfigurator, serviceLoader);

        // Posted once every user has been visited, whatever the individual task results; task
        // failures reach the callback only through notifyConfigTaskError.
        postCallback(LoaderCallback.ResultType.SUCCESS);
    }

    /**
     * config system info
     *
     * @return true if success
     */
    private boolean configSystem(final IUserSessionConfig sessionConfig,
                                 final SyncRemoteConfigLoader serviceLoader) {
        boolean result = true;
        // Without a stored config, the service config must be fetched, converted and valid before
        // it is stored; a null result (disconnected, non-OK status or timeout) or a cancel fails
        // the step with LOADER_ERROR.
        if (!sessionConfig.isSystemConfigConfigured()) {
            final SystemConfigData systemConfigData = serviceLoader.getSystemConfigInfoSync();
            Log.d(loggerTag, "System Config result: " + (systemConfigData != null) + ". NOTE: *false* == no config");
            if (isCancelled || systemConfigData == null) {
                postLoaderErrorNotification(LoaderTask.SYSTEM_CONFIG, appContext.getString(R.string.system_config_failed));
                postCallback(LoaderCallback.ResultType.LOADER_ERROR);
                result = false;
            } else {
                final SystemConfigInfo systemConfigInfo = SystemConfigConverter.convertSystemConfig(systemConfigData);
                if (systemConfigInfo.isConfigValid()) {
                    sessionConfigurator.configureSystemConfig(systemConfigInfo);
                } else {
                    postLoaderErrorNotification(LoaderTask.SYSTEM_CONFIG, appContext.getString(R.string.system_config_failed));
                    postCallback(LoaderCallback.ResultType.LOADER_ERROR);
                    result = false;
                }
            }
        } else {
            Log.d(loggerTag, "System Config already configured");
            final SystemConfigInfo savedConfigInfo = sessionConfig.getSystemConfigInfo();
            // With a config already stored, the service config is fetched only for comparison; the
            // stored config is not replaced here.
            final SystemConfigData systemConfigData = serviceLoader.getSystemConfigInfoSync();
            // If either the stored or the fetched config is missing, the step succeeds and the
            // stored config is left as is.
            if (savedConfigInfo != null && systemConfigData != null) {
                final SystemConfigInfo newConfigInfo = SystemConfigConverter.convertSystemConfig(systemConfigData);
                // Only a valid service config that isServerConfigChanged reports as different
                // fails this branch, and it posts SERVER_CONFIG_CHANGED_ERROR rather than
                // LOADER_ERROR.
                if (systemConfigData.isConfigValid() && savedConfigInfo.isServerConfigChanged(newConfigInfo)) {
                    Log.d(loggerTag, "System Config error: server config changed");
                    postLoaderErrorNotification(LoaderTask.SYSTEM_CONFIG, appContext.getString(R.string.system_config_failed_with_server_change));
                    postCallback(LoaderCallback.ResultType.SERVER_CONFIG_CHANGED_ERROR);
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * get config status
     */
    private Status getStatus(final Map<Status, List<AuthData>> serviceAuthData) {
        // An empty map, as returned when the service is disconnected or no answer arrives in time,
        // maps to UNDEFINED_EXCEPTION; otherwise the first key from the map's iterator is taken.
        return serviceAuthData.isEmpty() ? Status.UNDEFINED_EXCEPTION : serviceAuthData.keySet().iterator().next();
    }

    /**
     * get error notification for config status
     */
    private int getErrorNotification(final Status status, final boolean isEmptyAuthData) {
        // Returns a string resource id, with 0 meaning no message; a message is chosen only when
        // no user data was converted.
        if (!isEmptyAuthData) {
            return 0;
        }

        // Example: empty data with API_IS_NOT_REQUESTED gives unable_connect_to_server, empty data
        // with OK gives 0, and empty data with any other status gives undefined_exception.
        switch (status) {
            case OK:
                return 0;
            case API_IS_NOT_REQUESTED:
                return R.string.unable_connect_to_server;
            default:
                return R.string.undefined_exception;
        }
    }

    /**
     * Load authorization data for all user accounts
     *
     * @return List of user authorization data, if error occurred and not found accounts for login
     * empty list returned
     */
    private List<UserAuthInfo> configAuthData(final SyncRemoteConfigLoader serviceLoader) {
        final Map<Status, List<AuthData>> serviceAuthData = serviceLoader.getAuthDataSync();

        final Status status = getStatus(serviceAuthData);

        final List<UserAuthInfo> data = AuthDataConverter.convertAuthDataList(serviceAuthData, systemTime.currentTimeMillis());
        Log.d(loggerTag, "User Auth config result: " + !data.isEmpty() + ". NOTE: *false* == no users");

        // Data is returned only when not cancelled; a cancel with data present falls through, gets
        // message 0, and ends in LOADER_ERROR with an empty list.
        if (!isCancelled && !data.isEmpty()) {
            return data;
        }

        final int msg = getErrorNotification(status, data.isEmpty());
        if (!isCancelled && msg > 0) {
            Log.d(loggerTag, "Status of Config Auth Data: " + appContext.getString(msg));
            final Status asyncStatus = status;

            // UNDEFINED_EXCEPTION, which includes the empty-map case, is logged but sends no
            // loader error notification; the LOADER_ERROR callback below is still posted.
            if (asyncStatus != Status.UNDEFINED_EXCEPTION) {
                postLoaderErrorNotification(LoaderTask.AUTH_DATA_CONFIG, appContext.getString(msg));
            }
        }

        postCallback(LoaderCallback.ResultType.LOADER_ERROR);
        // The empty list tells runInternal to stop, since the callback has already been posted
        // here.
        return new ArrayList<>();
    }

    /**
     * Load Session and Features data for each user configuration
     */
    private void configureUsers(final List<UserAuthInfo> usersAuthInfo,
                                final C sessionConfigurator,
                                final SyncRemoteConfigLoader serviceLoader) {
        // Users are handled one after another on this thread; a failing task for one user does not
        // stop the loop for later users.
        for (final UserAuthInfo info : usersAuthInfo) {
            final long userId = info.getUserId();
            // The session config is fetched again for each user, so state written while
            // configuring the previous user is seen.
            final IUserSessionConfig sessionConfig = sessionConfigurator.getSessionConfig();
            // A fully configured user is skipped and no tasks run for it.
            if (sessionConfig.isConfigured(userId)) {
                Log.d(loggerTag, "Session already configured for " + userId);
            } else {
                if (!sessionConfig.isUserAuthConfigured(userId)) {
                    // Auth info is stored, marked authorized, only when none is stored yet; an
                    // existing record is left untouched.
                    info.setAuthorized(true);
                    sessionConfigurator.configureUserAuthInfo(info);
                } else {
                    Log.d(loggerTag, "Auth Info already configured for " + userId);
                }

                // A new task set is created for each user and replaces the queue before it runs,
                // so tasks left over after the previous user's failure are dropped.
                addUserConfigTasks(serviceLoader);
                runUserConfigTasks(userId, sessionConfigurator);
            }
        }
    }

    /**
     * add task for execution user features config
     */
    private void addUserConfigTasks(final SyncRemoteConfigLoader serviceLoader) {
        // Tasks are created outside the lock; only the swap of queue contents happens under it, so
        // cancel sees either the old set or the new one.
        final Queue<IUserConfigTask> tasks = taskFactory.createTasks(sessionConfigurator, serviceLoader);
        synchronized (tasksQueue) {
            tasksQueue.clear();
            tasksQueue.addAll(tasks);
        }
    }

    /**
     * Run tasks for user configuration
     */
    private void runUserConfigTasks(long userId, final C sessionConfigurator) {
        // Starts true so an empty task queue counts as done.
        boolean isDone = true;
        while (true) {
            final IUserConfigTask configTask;
            synchronized (tasksQueue) {
                // Polling under the lock lets cancel take a consistent copy at any moment, while
                // the task itself runs outside the lock.
                configTask = tasksQueue.poll();
            }
            if (configTask == null || isCancelled) {
                break;
            }

            // Blocking call; cancel may call cancel on this task from another thread while it
            // runs.
            final IUserConfigTask.TaskResult taskResult = configTask.run(userId, sessionConfigurator);

            // Checked again after the run so a result from a cancelled task is not reported as a
            // failure.
            if (isCancelled) {
                break;
            }

            isDone = taskResult.isSuccess();
            // The first failing task stops the remaining ones for this user and is reported with
            // its message; the tasks after it stay queued until the next user's set replaces them.
            if (!isDone) {
                postErrorNotification(configTask, taskResult.getErrorMessage());
                break;
            }
        }

        // After a failure neither message is logged, since the failure was already reported above.
        if (isCancelled) {
            Log.d(loggerTag, "Configuration cancelled for " + userId);
        } else if (isDone) {
            Log.d(loggerTag, "Features are configured for " + userId);
        }
    }

    /**
     * Callback from session loader
     */
    public interface LoaderCallback {
        /**
         * The type of result passed to {@link #onDone(ResultType)}.
         */
        enum ResultType {
            /**
             * Method on done of the loading user session is succeeded
             */
            SUCCESS,
            /**
             * Method on done of the loading user session is failed
             */
            LOADER_ERROR,

            /**
             * Posted when a stored system config differs from a valid one newly fetched from the
             * service.
             */
            SERVER_CONFIG_CHANGED_ERROR
        }

        /**
         * Method which is called when configuration of all sessions is done.
         */
        void onDone(ResultType type);

        /**
         * Method which is called when error occurred during execution of particular {@link IUserConfigTask}
         */
        void notifyConfigTaskError(IUserConfigTask taskError, String detailedError);

        /**
         * Method which is called when error occurred during execution of {@link LoaderTask}
         */
        void notifyLoaderTaskError(LoaderTask task, String detailedError);
    }


    /**
     * All three post helpers run the callback on MainHandler.HANDLER's thread; posts to one
     * handler run in the order made, so an error notification posted before onDone is delivered
     * first.
     */
    private void postCallback(final LoaderCallback.ResultType type) {
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(type);
            }
        });
    }

    private void postErrorNotification(final IUserConfigTask configTask,
                                       final String msg) {
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.notifyConfigTaskError(configTask, msg);
            }
        });
    }

    private void postLoaderErrorNotification(final LoaderTask task, final String msg) {
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.notifyLoaderTaskError(task, msg);
            }
        });
    }

    /**
     * Preliminary tasks for configuration.
     * There are calls to Service.
     * After all tasks are done successfully, onDone is called.
     * If any of tasks is failed, notifyLoaderTaskError is called.
     */
    public enum LoaderTask {
        /**
         * Task on loading user session configuration
         */
        LAUNCH,
        /**
         * Task on loading system configuration
         */
        SYSTEM_CONFIG,
        /**
         * Task on loading authentication data
         */
        AUTH_DATA_CONFIG,
        /**
         * Task which is called when runtime exception happens during user session configuration
         */
        LOADER_RUNTIME_EXCEPTION
    }
}
