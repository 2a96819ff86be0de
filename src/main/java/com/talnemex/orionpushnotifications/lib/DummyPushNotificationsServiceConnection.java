/*
 * Implements the push notifications service interface with no backing service, so every operation
 * fails. Connecting and disconnecting report progress to the listener as if they worked, but every
 * synchronous operation throws and every callback variant reports failure. All listener and
 * callback notifications are posted to the main thread through one handler, so they arrive after
 * the call that caused them has returned. Three boolean flags are the only state: the disposed
 * flag decides which exception is used, and the connection flags only answer the status queries.
 * The wrapper below uses this class whenever the push notifications service component is not
 * available.
 */
package com.talnemex.orionpushnotifications.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.OrionPopupType;
import android.os.OrionPushReceiverState;

import com.talnemex.orionextservicelib.IPushNotificationsService;
import com.talnemex.orionextservicelib.SvcConnListener;

import common.exception.ServiceDisposedException;
import common.exception.ServiceNotConnectedException;

import java.util.Map;

public class DummyPushNotificationsServiceConnection implements IPushNotificationsService {

    /**
     * Bound to the main looper, so every posted runnable runs on the main thread in the order it
     * was posted, whichever thread called in.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Goes from false to true only in dispose(); nothing here sets it back.
     */
    private boolean isDisposed = false;
    private boolean isConnecting = false;
    private boolean isConnected = false;

    @Override
    public boolean isDisposed() {
        return isDisposed;
    }

    @Override
    public void dispose() {
        // Only sets the flag: it neither disconnects nor notifies listeners. Afterwards,
        // synchronous operations throw ServiceDisposedException instead of
        // ServiceNotConnectedException.
        isDisposed = true;
    }

    @Override
    public void connect(final SvcConnListener listener) {
        // Set at once on the calling thread, so isConnecting() is already true when connect
        // returns, before any listener callback runs.
        isConnecting = true;
        // Two separate posts go onto the same main-thread queue, so this listener always gets
        // onConnecting before onConnected.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConnecting();
            }
        });

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Marks the connection finished even though no operation can succeed afterwards;
                // only isConnecting() and isConnected() see the change.
                isConnecting = false;
                isConnected = true;
                listener.onConnected();
            }
        });
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void disconnect(final SvcConnListener listener) {
        // Posted rather than run inline, so if connect was called first, its queued callbacks
        // reach the listener before onDisconnected. isConnecting is not touched here.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                isConnected = false;
                // Passes null as the argument.
                listener.onDisconnected(null);
            }
        });
    }

    @Override
    public void addNotification(String senders, String recipients,
                                boolean doArchive, String msg, String data, String subject)
            throws Exception {

        // Every synchronous operation uses this same two-step rule: ServiceDisposedException if
        // dispose() was called, otherwise ServiceNotConnectedException even when isConnected() is
        // true. The arguments are never read.
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService addNotification(String senders, String recipients,
                                                     boolean doArchive, String msg, String data, String subject,
                                                     MethodCallback<Void> methodCallback) {

        // Every callback variant delegates to postException and returns this object, so nothing is
        // thrown to the caller.
        return postException(methodCallback);
    }

    @Override
    public String getXmppServer() throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService getXmppServer(final MethodCallback<String> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public void setXmppServer(String xmppServer) throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService setXmppServer(String xmppServer,
                                                   final MethodCallback<Void> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public String registerReceiver(String packageName, String category, Map params)
            throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService registerReceiver(String packageName, String category,
                                                      Map params,
                                                      MethodCallback<String> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public String unregisterReceiver(String packageName, String uuid)
            throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService unregisterReceiver(String packageName,
            String uuid,
            MethodCallback<String> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public OrionPushReceiverState getReceiverState(String packageName, String category)
            throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService getReceiverState(String packageName, String category,
                                                      MethodCallback<OrionPushReceiverState> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public Map getReceiverAttributes(String packageName, String category) throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService getReceiverAttributes(String packageName, String category,
                                                           MethodCallback<Map> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public void addPopup(OrionPopupType type, String title, String text, String data, String subject, String recipient) throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService addPopup(OrionPopupType type, String title, String text, String data, String subject,
                                              String recipient,
                                              MethodCallback<Void> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public long addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn) throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn, MethodCallback<Void> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public void removePopup(long popupId) throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService removePopup(long popupId, MethodCallback<Void> methodCallback) {
        return postException(methodCallback);
    }

    @Override
    public boolean isXmppAvailable() throws Exception {
        if (isDisposed) {
            throw new ServiceDisposedException();
        }

        throw new ServiceNotConnectedException();
    }

    @Override
    public IPushNotificationsService isXmppAvailable(MethodCallback<Boolean> methodCallback) {
        return postException(methodCallback);
    }

    /**
     * A null callback means nothing is posted. The disposed flag is read when the runnable runs,
     * not when the method is called, so dispose() called in between gives onFailure a
     * ServiceDisposedException.
     */
    private <T> IPushNotificationsService postException(final MethodCallback<T> methodCallback) {
        if (methodCallback == null) return this;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDisposed) {
                    methodCallback.onFailure(new ServiceDisposedException());
                } else {
                    methodCallback.onFailure(new ServiceNotConnectedException());
                }
            }
        });

        return this;
    }
}
