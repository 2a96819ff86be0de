/*
 * Makes sure the app holds the permission to draw over other apps before running caller work on
 * the main thread. If the permission is already held, the caller's Runnable or Callback is posted
 * to mainHandler at once. Otherwise the work is wrapped in a GrantOverlayPermissionAction and sent
 * to the WorkerQueue thread, where KnoxUtilsSvcConnection is asked to grant the permission before
 * the work is posted back to the main thread. While the connection is not up, work waits in
 * knoxSvcOnConnectRunnables until the listener drains it on Connected. The worker queue accepts
 * actions only between connect and disconnect.
 */
package com.talnemex.pscore.knoxsvc.lib;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.talnemex.pscore.knoxsvc.lib.overlay.OverlayPermissionsHelper;
import com.talnemex.pscore.knoxsvc.utils.WorkerQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OverlayPermissionManager {
    private static final String WORKER_THREAD_NAME = "overlay-permission-manager-queue";
    private static final String TAG = OverlayPermissionManager.class.getSimpleName();

    public interface Callback {
        void onSuccess();
        void onError(Exception e);
    }

    /**
     * Work of the Callback variant, so that a failed grant or connection can reach its onError.
     */
    private static class CallbackRunnable implements Runnable {
        final Callback callback;

        private CallbackRunnable(Callback callback) {
            this.callback = callback;
        }

        /**
         * Posting this to mainHandler after a grant is how a Callback receives onSuccess. Code
         * that must report an error checks for this type with instanceof and unwraps callback
         * instead of running it.
         */
        @Override
        public void run() {
            callback.onSuccess();
        }
    }

    /**
     * Gives doAction a type to recognise; doAction ignores any other posted object.
     */
    private class GrantOverlayPermissionAction {
        final Runnable callback;

        private GrantOverlayPermissionAction(Runnable callback) {
            this.callback = callback;
        }
    }

    private final Context context;
    private final Handler mainHandler;
    private final KnoxUtilsSvcConnection knoxUtilsSvcConnection;
    /**
     * Work waiting for the service connection, kept in arrival order. The Connected listener
     * drains it, the error listener removes only the CallbackRunnable entries, and disconnect
     * clears it without running anything.
     */
    private final List<Runnable> knoxSvcOnConnectRunnables = new ArrayList<>();
    /**
     * doAction runs on the worker thread, so the grant call in requestOverlayPermAndRun runs there
     * and not on the thread that asked for it.
     */
    private final WorkerQueue workerQueue = new WorkerQueue(WORKER_THREAD_NAME, new WorkerQueue.IActionCallback() {
        @Override
        public void doAction(Object action) {
            if (action instanceof GrantOverlayPermissionAction) {
                Runnable callback = ((GrantOverlayPermissionAction) action).callback;
                requestOverlayPermAndRun(callback);
            }
        }
    });

    public OverlayPermissionManager(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // knoxSvcConnListener is declared further down, but field initializers run before the
        // constructor body, so it is already set when passed here.
        this.knoxUtilsSvcConnection = new KnoxUtilsSvcConnection(context, knoxSvcConnListener);
    }

    public void connect() {
        // The queue is started before the connection is opened, so a Connected event that drains
        // waiting work can post to it; posting to a stopped queue throws, and the work is only
        // logged.
        workerQueue.start();
        this.knoxUtilsSvcConnection.connect();
    }

    public void disconnect() {
        // Waiting runnables and callbacks are dropped without being run or given onError. Actions
        // already queued are discarded by WorkerQueue.stop.
        this.knoxUtilsSvcConnection.disconnect();
        this.knoxSvcOnConnectRunnables.clear();
        workerQueue.stop();
    }

    public KnoxUtilsSvcConnection.ConnectionState getConnectionState() {
        return this.knoxUtilsSvcConnection.getConnState();
    }

    /**
     * Unlike the Callback overload, this one has no fallback when the connection has failed: the
     * runnable simply waits for a later Connected event. Below API 23, isOverlayPermissionsGranted
     * returns true, so the runnable is posted at once.
     */
    public void checkOverlayPermAndRun(Runnable runnable) {
        if (isOverlayPermissionsGranted(this.context)) {
            mainHandler.post(runnable);
        } else {
            if (this.knoxUtilsSvcConnection.getConnState() == KnoxUtilsSvcConnection.ConnectionState.Connected) {
                postGrantOverlayPermissionAction(runnable);
            } else {
                this.knoxSvcOnConnectRunnables.add(runnable);
            }
        }
    }

    /**
     * onSuccess and onError are posted to the main thread on every path except the
     * OverlayPermissionsHelper one, which reports both itself. A failed grant through the service,
     * or a failed connection while the call waits for it, reaches onError.
     */
    public void checkOverlayPermAndRun(final Callback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isOverlayPermissionsGranted(this.context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        } else {
            if (this.knoxUtilsSvcConnection.getConnState() == KnoxUtilsSvcConnection.ConnectionState.Connected) {
                postGrantOverlayPermissionAction(new CallbackRunnable(callback));
            } else if (this.knoxUtilsSvcConnection.getLastError() != null) {
                OverlayPermissionsHelper overlayPermissionsHelper = new OverlayPermissionsHelper(this.context, new Function1<Exception, Unit>() {
                    @Override
                    public Unit invoke(Exception e) {
                        if (e == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(e);
                        }
                        return null;
                    }
                });
                overlayPermissionsHelper.getOverlayPermissions();
            } else {
                // Neither connected nor failed yet, so the callback is wrapped and waits for the
                // listener to post it or fail it.
                this.knoxSvcOnConnectRunnables.add(new CallbackRunnable(callback));
            }
        }
    }

    /**
     * If the queue is not started, postAction throws and the work is dropped after logging; a
     * Callback then gets neither onSuccess nor onError.
     */
    private void postGrantOverlayPermissionAction(Runnable runnable) {
        GrantOverlayPermissionAction action = new GrantOverlayPermissionAction(runnable);
        try {
            workerQueue.postAction(action);
        } catch (Exception e) {
            Log.e(TAG,"Failed to grant overlay perm", e);
        }
    }

    /**
     * This runs on the worker thread. On failure the runnable is dropped after logging, and a
     * Callback's onError is posted to the main thread. On success it is handed back to the main
     * thread.
     */
    private void requestOverlayPermAndRun(Runnable runnable) {
        try {
            this.knoxUtilsSvcConnection.grantOverlayPermission(context.getPackageName(), 10000);
            Log.d(TAG, "Overlay permissions granted");
        } catch (Exception e) {
            Log.e(TAG,"Failed to grant overlay perm", e);
            postError(runnable, e);
            return;
        }
        // Reached only when grantOverlayPermission returned without throwing.
        mainHandler.post(runnable);
    }

    private final KnoxUtilsSvcConnection.ConnectionStateListener knoxSvcConnListener = new KnoxUtilsSvcConnection.ConnectionStateListener() {
        @Override
        public void onConnStateChanged(KnoxUtilsSvcConnection.ConnectionState state) {
            if (state == KnoxUtilsSvcConnection.ConnectionState.Connected) {
                // Each waiting item becomes a separate grant action, posted in the order it was
                // added.
                for (Runnable runnable : knoxSvcOnConnectRunnables) {
                    postGrantOverlayPermissionAction(runnable);
                }
                // The list is cleared after the loop rather than inside it, because removing
                // during a for-each loop would throw ConcurrentModificationException.
                knoxSvcOnConnectRunnables.clear();
            }
        }

        @Override
        public void onError(Exception error) {
            Log.e(TAG, "KnoxUtilsSvcConnection error", error);
            // Callbacks waiting for the connection get the error. Plain runnables wait for the
            // reconnection.
            for (Iterator<Runnable> it = knoxSvcOnConnectRunnables.iterator(); it.hasNext(); ) {
                Runnable runnable = it.next();
                if (runnable instanceof CallbackRunnable) {
                    postError(runnable, error);
                    // Removing through the iterator keeps the loop valid and stops a later
                    // Connected event from running a callback that already received onError.
                    it.remove();
                }
            }
        }
    };

    /**
     * Only a CallbackRunnable has somewhere to report the error; a plain Runnable is ignored here.
     */
    private void postError(Runnable runnable, final Exception error) {
        if (runnable instanceof CallbackRunnable) {
            final Callback callback = ((CallbackRunnable) runnable).callback;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    public static boolean isOverlayPermissionsGranted(Context context) {
        // Settings.canDrawOverlays exists only from API 23 (M). Earlier versions have no runtime
        // check for this permission, so they count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
