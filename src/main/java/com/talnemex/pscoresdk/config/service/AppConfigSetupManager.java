/*
 * Runs application config loading as a queue of loader actions over a remote IPC connection, one
 * action at a time. performSetupAction stores the configurator. If the services are not connected,
 * it counts the request and connects on the first one. If they are connected, it queues an action
 * at once. When the connection arrives, the counted requests become queued actions. runNext starts
 * the head of the queue under a 10-minute watchdog, and the action's results come back through the
 * main handler, where completion starts the next action and a server config change terminates the
 * manager. An empty queue ends the run with onFinished, and destroy must be called before the
 * object is dropped.
 */
package com.talnemex.pscoresdk.config.service;

import android.content.Context;
import android.util.Log;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.util.ISystemTime;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.UserProfile;
import com.talnemex.pscoresdk.config.IUserSessionConfigurator;
import com.talnemex.pscoresdk.config.setup.ConfigLoader;
import com.talnemex.pscoresdk.config.setup.ConfigSetupFinalizer;
import com.talnemex.pscoresdk.config.task.IUserConfigTask;
import com.talnemex.pscoresdk.config.task.IUserConfigTaskFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Class for managing the setup of application configuration data. The setup action starts
 * when the {@link #performSetupAction(IUserSessionConfigurator)} method is called,
 * which can be done any amount of times on the same instance of the object. Each call
 * adds a new setup action to the actions queue, and the queued actions are run one at a time.
 * </p>
 * <p>
 * NOTE: The Manager has to be destroyed (using the {@link #destroy()} method) before
 * disposing the object.
 * <p>
 * NOTE: This class is not thread-safe.
 * <p>
 */
public class AppConfigSetupManager<C extends IUserSessionConfigurator> {

    /**
     * Connection watchdog of 2 minutes (120000 ms); if onConnect has not fired by then,
     * timeoutAction drops the pending requests and shuts down.
     */
    private static final long CONNECTION_TIMEOUT = TimeUnit.MINUTES.toMillis(2);

    /**
     * Limit for one running loader action, 10 minutes (600000 ms); after it the action is
     * cancelled and the next queued one starts.
     */
    private static final long ACTIVE_LOADER_ACTION_TIMEOUT = TimeUnit.MINUTES.toMillis(10);

    private final Context appContext;

    private final IUserConfigTaskFactory<C> taskFactory;

    private final ISystemTime systemTime;

    private final ICallback managerCallback;

    private final String loggerTag;

    /**
     * One listener instance, reused by every connection that connectToServices builds.
     */
    private final OnConnectListener onConnectListener = new OnConnectListenerImpl();

    /**
     * Posted by connectToServices and removed by onConnect and destroyServices, so it only fires
     * when a connection stalls.
     */
    private final Runnable timeoutAction = new Runnable() {
        @Override
        public void run() {
            // Zeroing the counter makes the next performSetupAction see 0 and start a fresh
            // connection instead of only incrementing.
            pendingSetupActions = 0;
            shutdown();
        }
    };

    /**
     * FIFO of waiting actions; the running one is polled out into activeLoaderAction, so it is
     * never also in the queue.
     */
    private final Queue<LoaderAction> loaderActionQueue = new LinkedList<>();

    /**
     * Cancels the stuck action, so its late callbacks are ignored, and moves on to the next queued
     * action or to shutdown.
     */
    private final Runnable activeLoaderActionTimeout = new Runnable() {
        @Override
        public void run() {
            clearActiveLoaderAction();
            runNext();
        }
    };

    /**
     * Cleared by shutdown, terminate and destroy; while false, runNext starts nothing and
     * onConnect ignores the connection.
     */
    private boolean isLaunched = false;

    private LoaderAction activeLoaderAction = null;

    private C sessionConfigurator;

    private IPsCoreIpcApiServices ipcServices;

    /**
     * Counts setup requests made while disconnected; only the first one connects, and onConnect
     * turns the count into actions. Example: three calls before connecting give 3, so three
     * actions are queued.
     */
    private int pendingSetupActions = 0;

    /**
     * Constructs a new manager object.
     * @param context Application context is used for connecting remote services
     * @param loggerTag Logger tag for logging within methods
     * @param callback A callback for handling manager actions (for example in cases
     *                 when setup fails)
     */
    public AppConfigSetupManager(Context context, IUserConfigTaskFactory<C> taskFactory,
                                 ISystemTime systemTime, String loggerTag, ICallback callback) {

        this.appContext = context.getApplicationContext();
        this.taskFactory = taskFactory;
        this.systemTime = systemTime;
        this.managerCallback = callback;
        this.loggerTag = loggerTag;
    }

    /**
     * Cancelling the running action suppresses its remaining callbacks; with no active action only
     * the watchdog is removed.
     */
    private void clearActiveLoaderAction() {
        if (activeLoaderAction != null) {
            activeLoaderAction.cancel();
        }

        this.activeLoaderAction = null;
        stopActiveLoaderActionTimeout();
    }

    /**
     * Convenience method to know if the Manager was launched.
     * @return <code>true</code> if the Manager was launched, <code>false</code> otherwise.
     * @see #performSetupAction(IUserSessionConfigurator)
     */
    public boolean isLaunched() {
        return isLaunched;
    }

    /**
     * <p>
     * Convenience method to perform setup action. This will launch the Manager if it wasn't
     * already when calling this method. Each call of this method will add another setup
     * action to the queue.
     * </p>
     * @param sessionConfigurator Session configurator object to use for the setup, or
     *                            <code>null</code> to keep the previously provided one.
     */
    public void performSetupAction(C sessionConfigurator) {
        Log.d(loggerTag, "App Config Setup manager - performing new setup action");

        if (!isLaunched) {
            isLaunched = true;
        }

        // With null the previous configurator stays; if none was ever given, addLoaderAction
        // queues nothing and the run shuts down once the queue is empty.
        if (sessionConfigurator != null) {
            this.sessionConfigurator = sessionConfigurator;
        }

        handleStartAction();
    }

    /**
     * Permanently destroys the Manager. Any ongoing setup actions are aborted and the
     * remote services are destroyed.
     */
    public void destroy() {
        Log.d(loggerTag, "App Config Setup manager - destroying");
        isLaunched = false;
        // Queued actions are cancelled as well as the running one, so no loader callback of theirs
        // reaches the manager after destruction.
        List<LoaderAction> queueClone = new LinkedList<>(loaderActionQueue);
        for (LoaderAction loaderAction : queueClone) {
            loaderAction.cancel();
        }

        loaderActionQueue.clear();
        // Reset so a later performSetupAction starts a new connection instead of waiting on the
        // old one.
        pendingSetupActions = 0;
        clearActiveLoaderAction();
        destroyServices();
    }

    private void destroyServices() {
        // The reference is not cleared here, so handleStartAction relies on isConnected() to
        // decide whether to reconnect.
        if (ipcServices != null) {
            Log.d(loggerTag, "Destroying Remote Services");
            ipcServices.destroy();
        }

        // Also drops the connection watchdog, so a torn-down connection cannot trigger a late
        // shutdown.
        MainHandler.HANDLER.removeCallbacks(timeoutAction);
    }

    private void handleStartAction() {
        // The post-increment returns the old value, so only the request that moves the count from
        // 0 to 1 connects; later ones only add to the count until onConnect.
        if (ipcServices == null || !ipcServices.isConnected()) {
            if (pendingSetupActions++ == 0) {
                connectToServices();
            }
        } else {
            addLoaderAction();
        }
    }

    private void connectToServices() {
        // Tears down any earlier connection and its watchdog before building a new one.
        destroyServices();
        Log.d(loggerTag, "Connecting Remote Services");
        ipcServices = new IPsCoreIpcApiServices.Builder(appContext)
                .addApi(UserProfile.API)
                .addApi(SystemConfig.API)
                .addOnConnectListener(onConnectListener)
                .build();
        ipcServices.connect();
        MainHandler.HANDLER.postDelayed(timeoutAction, CONNECTION_TIMEOUT);
    }

    private void addLoaderAction() {
        Log.d(loggerTag, "Adding new Loader Action task");

        // Without a configurator nothing is queued, yet runNext still runs and shuts down if the
        // queue is empty.
        if (sessionConfigurator != null) {
            LoaderAction loaderAction = new LoaderAction<C>(appContext, sessionConfigurator, taskFactory,
                    ipcServices, systemTime, loggerTag) {
                @Override
                void onServerConfigChanged() {
                    // A server config change stops the whole manager through terminate; runNext is
                    // not called, so queued actions are not started.
                    clearActiveLoaderAction();
                    terminate(ICallback.ErrorType.SERVER_CONFIG_CHANGED_ERROR);
                }

                @Override
                void onLoaderActionDone() {
                    // Frees the single running slot, then starts the next queued action or shuts
                    // down.
                    clearActiveLoaderAction();
                    runNext();
                }

                @Override
                void handleErrorNotification(IUserConfigTask configTask, String message) {
                    if (managerCallback != null) {
                        managerCallback.handleErrorNotification(configTask, message);
                    }
                }

                @Override
                void handleErrorNotification(ConfigLoader.LoaderTask loaderTask, String message) {
                    if (managerCallback != null) {
                        managerCallback.handleErrorNotification(loaderTask, message);
                    }
                }
            };

            loaderActionQueue.offer(loaderAction);
        } else {
            Log.d(loggerTag, "Unable to add new Loader task: appFacade=null");
        }

        // If an action is already running, runNext returns and the new action waits its turn.
        runNext();
    }

    private void runNext() {
        // Keeps one action at a time: a running action or a stopped manager leaves the queue
        // untouched.
        if (activeLoaderAction != null || !isLaunched) {
            Log.d(loggerTag, "Unable to run next loader task: isLaunched=" + isLaunched +
                    ", activeLoaderAction=" + activeLoaderAction);
            return;
        }

        if (!loaderActionQueue.isEmpty()) {
            Log.d(loggerTag, "Starting next Loader Action");
            // The watchdog is armed before the action starts, so an action that never reports back
            // is still bounded.
            startActiveLoaderActionTimeout();
            activeLoaderAction = loaderActionQueue.poll();

            if (activeLoaderAction != null) {
                activeLoaderAction.run();
            }
        } else {
            Log.d(loggerTag, "No Loader Actions");
            // An empty queue ends the run, and onFinished is posted to the callback.
            shutdown();
        }
    }

    private void startActiveLoaderActionTimeout() {
        Log.d(loggerTag, "Start active loader action timeout");
        // Removing first leaves at most one watchdog pending.
        stopActiveLoaderActionTimeout();
        MainHandler.HANDLER.postDelayed(activeLoaderActionTimeout,
                ACTIVE_LOADER_ACTION_TIMEOUT);
    }

    private void stopActiveLoaderActionTimeout() {
        Log.d(loggerTag, "Stop active loader action timeout");
        MainHandler.HANDLER.removeCallbacks(activeLoaderActionTimeout);
    }

    private void shutdown() {
        Log.d(loggerTag, "Shutting down service");
        isLaunched = false;
        // The callback is posted to the main handler, so it runs later and not inside the current
        // call.
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (managerCallback != null) {
                    managerCallback.onFinished();
                }
            }
        });
    }

    /**
     * Same as shutdown, but reports onTerminated with the error type instead of onFinished.
     */
    private void terminate(final ICallback.ErrorType errorType) {
        Log.d(loggerTag, "Terminating service");
        isLaunched = false;
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (managerCallback != null) {
                    managerCallback.onTerminated(errorType);
                }
            }
        });
    }

    /**
     * Wraps one ConfigLoader. run() hands it to a shared pool, and each loader callback is dropped
     * once the action is cancelled. Completion and server-config results are re-posted to the main
     * handler before the subclass hooks run.
     */
    private abstract static class LoaderAction<C extends IUserSessionConfigurator> implements Runnable {

        /**
         * Static, so every LoaderAction of every manager shares these 5 threads.
         */
        private static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(5);

        /**
         * Guards reads and writes of isCancelled between the loader's callbacks and cancel().
         */
        private final Object lock = new Object();

        private final ConfigLoader<C> configLoader;

        private volatile boolean isCancelled;

        LoaderAction(Context appContext, final C sessionConfigurator,
                     IUserConfigTaskFactory<C> taskFactory, IPsCoreIpcApiServices ipcApiServices,
                     ISystemTime systemTime, String loggerTag) {

            Context context = appContext.getApplicationContext();
            this.configLoader = new ConfigLoader<>(context, loggerTag, sessionConfigurator,
                    ipcApiServices, systemTime, taskFactory,
                    new ConfigLoader.LoaderCallback() {
                        @Override
                        public void onDone(ResultType result) {
                            // Each loader callback checks cancellation first, so a cancelled
                            // action reports nothing further.
                            if (!notifyLoaderCallbacks()) {
                                return;
                            }

                            // SUCCESS runs the finalizer before completing, a server config change
                            // terminates the manager, and any other result counts as done and
                            // moves the queue on.
                            switch (result) {
                                case SUCCESS: {
                                    finalizeData();
                                    break;
                                }
                                case SERVER_CONFIG_CHANGED_ERROR: {
                                    onServerConfigChangedInternal();
                                    break;
                                }
                                default: {
                                    onLoaderActionDoneInternal();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void notifyConfigTaskError(IUserConfigTask configTask, String message) {
                            if (!notifyLoaderCallbacks()) {
                                return;
                            }

                            LoaderAction.this.handleErrorNotification(configTask, message);
                        }

                        @Override
                        public void notifyLoaderTaskError(ConfigLoader.LoaderTask loaderTask,
                                                          String message) {
                            if (!notifyLoaderCallbacks()) {
                                return;
                            }

                            LoaderAction.this.handleErrorNotification(loaderTask, message);
                        }

                        // The action is marked done only when the finalizer reports onCompleted.
                        void finalizeData() {
                            new ConfigSetupFinalizer().processFinalization(sessionConfigurator,
                                    new IUserSessionConfigurator.InvalidatedCallback() {
                                        @Override
                                        public void onCompleted() {
                                            onLoaderActionDoneInternal();
                                        }
                                    });
                        }
                    });
        }

        private boolean notifyLoaderCallbacks() {
            synchronized (lock) {
                return !isCancelled;
            }
        }

        /**
         * Re-checks cancellation on the main handler, because cancel() may run between the post
         * and its execution.
         */
        private void onLoaderActionDoneInternal() {
            MainHandler.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (notifyLoaderCallbacks()) {
                        onLoaderActionDone();
                    }
                }
            });
        }

        private void onServerConfigChangedInternal() {
            MainHandler.HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (notifyLoaderCallbacks()) {
                        onServerConfigChanged();
                    }
                }
            });
        }

        @Override
        public void run() {
            // Returns at once; the loader runs on a pool thread.
            THREAD_POOL.submit(configLoader);
        }

        void cancel() {
            synchronized (lock) {
                isCancelled = true;
            }

            // Besides silencing the callbacks, this asks the loader itself to stop.
            configLoader.cancel();
        }

        abstract void onLoaderActionDone();

        abstract void onServerConfigChanged();

        abstract void handleErrorNotification(IUserConfigTask configTask, String message);

        abstract void handleErrorNotification(ConfigLoader.LoaderTask loaderTask, String message);
    }

    /**
     * onFinished and onTerminated are posted to the main handler, while both
     * handleErrorNotification overloads are forwarded straight from the loader's callbacks.
     */
    public abstract static class ICallback {

        public abstract void onTerminated(ErrorType errorType);

        public abstract void onFinished();

        public abstract void handleErrorNotification(IUserConfigTask configTask,
                                                     String errorMessage);

        public abstract void handleErrorNotification(ConfigLoader.LoaderTask loaderTask,
                                                     String errorMessage);

        public enum ErrorType {

            SERVER_CONFIG_CHANGED_ERROR
        }
    }

    private class OnConnectListenerImpl implements OnConnectListener {

        @Override
        public void onConnect() {
            Log.d(loggerTag, "Remote Services connected");
            // The connection arrived, so the connection watchdog must not fire.
            MainHandler.HANDLER.removeCallbacks(timeoutAction);

            // If the manager was destroyed or shut down while connecting, it has already ended. If
            // the link dropped, it finishes instead of queuing an action.
            int requested = pendingSetupActions;
            // Reset before any early return, so every exit path leaves the count at 0.
            pendingSetupActions = 0;
            if (!isLaunched) {
                return;
            }

            if (ipcServices == null || !ipcServices.isConnected()) {
                shutdown();
                return;
            }

            // At least one action is queued even when the count was 0.
            for (int i = 0; i < Math.max(requested, 1); i++) {
                addLoaderAction();
            }
        }
    }
}
