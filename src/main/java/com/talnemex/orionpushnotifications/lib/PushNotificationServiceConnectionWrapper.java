/*
 * Wraps the push notifications service interface around one delegate that can be replaced at run
 * time. The delegate is a PushNotificationsServiceConnection when the push notifications service
 * component is available, and a DummyPushNotificationsServiceConnection otherwise. Each interface
 * method forwards to whichever delegate it reads under a lock at the time of the call. The wrapper
 * records every listener passed to connect, so when it swaps delegates it disconnects each
 * listener from the old one and connects it to the new one. While at least one listener is
 * connected, a broadcast receiver watches the push notifications package being installed, changed,
 * replaced or removed, and runs the delegate selection again.
 */
package com.talnemex.orionpushnotifications.lib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.OrionPopupType;
import android.os.OrionPushReceiverState;
import android.util.Log;

import com.talnemex.ipc.util.PackageManagerUtils;
import com.talnemex.orionextservicelib.IPushNotificationsService;
import com.talnemex.orionextservicelib.SvcConnListener;

import common.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushNotificationServiceConnectionWrapper implements IPushNotificationsService {

    private static final String TAG = "PushSvcConnWrapper";

    /**
     * Used for the availability check, to build the real connection, and to register and
     * unregister the package receiver.
     */
    private final Context context;
    /**
     * Listeners added by connect and not yet removed by disconnect. An ArrayList allows
     * duplicates, and remove drops one occurrence. Access is guarded by the list's own monitor.
     */
    private final List<SvcConnListener> svcConnListeners = new ArrayList<>();
    /**
     * Guards only reads and writes of the pushSvc reference, not the whole disconnect, swap and
     * reconnect sequence in changeType.
     */
    private final Object pushSvcChangeLock = new Object();
    /**
     * Null only until the constructor's first call to setupPushNotificationsService.
     */
    private IPushNotificationsService pushSvc;
    /**
     * Makes registering and unregistering idempotent; Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean isAppStateReceiverRegistered = false;

    public PushNotificationServiceConnectionWrapper(final Context context) {
        this.context = context;

        // pushSvc is still null here, so changeType skips disconnecting and then connects an empty
        // listener list.
        setupPushNotificationsService();
    }

    @Override
    public boolean isDisposed() {
        return getPushSvcSafe().isDisposed();
    }

    @Override
    public void dispose() {
        // After the delegate is disposed, changeType refuses all later swaps. Unregistering also
        // stops further package broadcasts. The listener list is left as it is.
        getPushSvcSafe().dispose();
        unregisterAppStateReceiverIfNeeded();
    }

    @Override
    public void connect(SvcConnListener listener) {

        synchronized (svcConnListeners) {
            // The receiver is registered when the first listener arrives, so package changes are
            // watched only while something is connected.
            if (svcConnListeners.isEmpty()) {
                registerAppStateReceiverIfNeeded();
            }

            svcConnListeners.add(listener);
        }

        // Called outside the listener lock, so the delegate can call back into this wrapper
        // without waiting on that monitor.
        getPushSvcSafe().connect(listener);
    }

    @Override
    public boolean isConnecting() {
        return getPushSvcSafe().isConnecting();
    }

    @Override
    public boolean isConnected() {
        return getPushSvcSafe().isConnected();
    }

    @Override
    public void disconnect(SvcConnListener listener) {
        // The delegate is told first; the last removal then unregisters the receiver.
        getPushSvcSafe().disconnect(listener);

        synchronized (svcConnListeners) {
            svcConnListeners.remove(listener);

            if (svcConnListeners.isEmpty()) {
                unregisterAppStateReceiverIfNeeded();
            }
        }
    }

    @Override
    public void addNotification(String senders, String recipients, boolean doArchive, String msg, String data, String subject) throws Exception {
        // Results and exceptions come from whichever delegate is current when the call is made, so
        // a swap between two calls can turn failures into successes or the reverse.
        getPushSvcSafe().addNotification(senders, recipients, doArchive, msg, data, subject);
    }

    @Override
    public IPushNotificationsService addNotification(String senders, String recipients, boolean doArchive, String msg, String data, String subject, MethodCallback<Void> methodCallback) {
        // Callback variants return the delegate's own return value; the dummy delegate returns
        // itself, not this wrapper.
        return getPushSvcSafe().addNotification(senders, recipients, doArchive, msg, data, subject, methodCallback);
    }

    @Override
    public String getXmppServer() throws Exception {
        return getPushSvcSafe().getXmppServer();
    }

    @Override
    public IPushNotificationsService getXmppServer(MethodCallback<String> methodCallback) {
        return getPushSvcSafe().getXmppServer(methodCallback);
    }

    @Override
    public void setXmppServer(String xmppServer) throws Exception {
        getPushSvcSafe().setXmppServer(xmppServer);
    }

    @Override
    public IPushNotificationsService setXmppServer(String xmppServer, MethodCallback<Void> methodCallback) {
        return getPushSvcSafe().setXmppServer(xmppServer, methodCallback);
    }

    @Override
    public String registerReceiver(String packageName, String category, Map params) throws Exception {
        return getPushSvcSafe().registerReceiver(packageName, category, params);
    }

    @Override
    public IPushNotificationsService registerReceiver(String packageName, String category, Map params, MethodCallback<String> methodCallback) {
        return getPushSvcSafe().registerReceiver(packageName, category, params, methodCallback);
    }

    @Override
    public String unregisterReceiver(String packageName, String uuid) throws Exception {
        return getPushSvcSafe().unregisterReceiver(packageName, uuid);
    }

    @Override
    public IPushNotificationsService unregisterReceiver(String packageName, String uuid, final MethodCallback<String> methodCallback) {
        return getPushSvcSafe().unregisterReceiver(packageName, uuid, methodCallback);
    }

    @Override
    public OrionPushReceiverState getReceiverState(String packageName, String uuid) throws Exception {
        return getPushSvcSafe().getReceiverState(packageName, uuid);
    }

    @Override
    public IPushNotificationsService getReceiverState(String packageName, String uuid, MethodCallback<OrionPushReceiverState> methodCallback) {
        return getPushSvcSafe().getReceiverState(packageName, uuid, methodCallback);
    }

    @Override
    public Map getReceiverAttributes(String packageName, String uuid) throws Exception {
        return getPushSvcSafe().getReceiverAttributes(packageName, uuid);
    }

    @Override
    public IPushNotificationsService getReceiverAttributes(String packageName, String uuid, MethodCallback<Map> methodCallback) {
        return getPushSvcSafe().getReceiverAttributes(packageName, uuid, methodCallback);
    }

    @Override
    public void addPopup(OrionPopupType type, String title, String text, String data, String subject, String recipient) throws Exception {
        getPushSvcSafe().addPopup(type, title, text, data, subject, recipient);
    }

    @Override
    public IPushNotificationsService addPopup(OrionPopupType type, String title, String text, String data, String subject, String recipient, MethodCallback<Void> methodCallback) {
        return getPushSvcSafe().addPopup(type, title, text, data, subject, recipient, methodCallback);
    }

    @Override
    public long addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn) throws Exception {
        return getPushSvcSafe().addPopup2(type, title, text, data, subject, recipient, expiresIn);
    }

    @Override
    public IPushNotificationsService addPopup2(OrionPopupType type, String title, String text, String data, String subject, String recipient, long expiresIn, MethodCallback<Void> methodCallback) {
        return getPushSvcSafe().addPopup2(type, title, text, data, subject, recipient, expiresIn, methodCallback);
    }

    @Override
    public void removePopup(long popupId) throws Exception {
        getPushSvcSafe().removePopup(popupId);
    }

    @Override
    public IPushNotificationsService removePopup(long popupId, MethodCallback<Void> methodCallback) {
        return getPushSvcSafe().removePopup(popupId, methodCallback);
    }

    @Override
    public boolean isXmppAvailable() throws Exception {
        return getPushSvcSafe().isXmppAvailable();
    }

    @Override
    public IPushNotificationsService isXmppAvailable(MethodCallback<Boolean> methodCallback) {
        return getPushSvcSafe().isXmppAvailable(methodCallback);
    }

    private void setupPushNotificationsService() {
        if (isPushNotificationsAvailable()) {
            // Skipping a delegate that is already of the right type stops every matching package
            // broadcast from reconnecting all listeners.
            if (getPushSvcSafe() instanceof PushNotificationsServiceConnection) return;
            changeType(new PushNotificationsServiceConnection(context));
        } else {
            if (getPushSvcSafe() instanceof DummyPushNotificationsServiceConnection) return;
            changeType(new DummyPushNotificationsServiceConnection());
        }
    }

    private void changeType(IPushNotificationsService pushSvc) {
        IPushNotificationsService currentPushSvc = getPushSvcSafe();

        if (currentPushSvc != null) {
            // Once the current delegate is disposed it is kept, and the connection just created by
            // the caller is dropped without being connected.
            if (currentPushSvc.isDisposed()) return;

            // Runs before the reference changes, so each listener gets its disconnect from the old
            // delegate before its connect from the new one.
            disconnectAll(currentPushSvc);
        }

        logDebug("Switching to service connection type: " + pushSvc.getClass().getSimpleName());
        synchronized (pushSvcChangeLock) {
            this.pushSvc = pushSvc;
        }

        // Reads the reference back through the locked getter and connects every recorded listener
        // to the new delegate.
        connectAll(getPushSvcSafe());
    }

    private IPushNotificationsService getPushSvcSafe() {
        synchronized (pushSvcChangeLock) {
            return this.pushSvc;
        }
    }

    private void disconnectAll(IPushNotificationsService pushSvc) {
        if (pushSvc == null) return;

        List<SvcConnListener> listeners;
        synchronized (svcConnListeners) {
            // Copies the list under its lock, then loops over the copy, so connect or disconnect
            // on this wrapper can change the list during the loop without affecting it.
            listeners = new ArrayList<>(svcConnListeners);
        }

        for (SvcConnListener listener : listeners) {
            pushSvc.disconnect(listener);
        }
    }

    private void connectAll(IPushNotificationsService pushSvc) {
        if (pushSvc == null) return;

        List<SvcConnListener> listeners;
        synchronized (svcConnListeners) {
            listeners = new ArrayList<>(svcConnListeners);
        }

        for (SvcConnListener listener : listeners) {
            pushSvc.connect(listener);
        }
    }

    private boolean isPushNotificationsAvailable() {
        ComponentName compName = new ComponentName("com.talnemex.orionpushnotifications",
                "com.talnemex.orionpushnotifications.XmppPushNotificationsService");

        // True when ServiceUtils reports the push notifications service component available; this
        // alone decides which delegate is chosen.
        return ServiceUtils.isServiceAvailable(context, compName);
    }

    private void registerAppStateReceiverIfNeeded() {
        if (isAppStateReceiverRegistered) return;

        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        receiverFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        receiverFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        receiverFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a "package:" data URI, and a filter without this scheme would
        // not match them.
        receiverFilter.addDataScheme("package");

        context.registerReceiver(this.appStateReceiver, receiverFilter);

        isAppStateReceiverRegistered = true;
    }

    private void unregisterAppStateReceiverIfNeeded() {
        if (!isAppStateReceiverRegistered) return;

        context.unregisterReceiver(this.appStateReceiver);

        isAppStateReceiverRegistered = false;
    }

    // Re-evaluates the connection type whenever the push notifications package changes state
    private final BroadcastReceiver appStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String callerPackage =
                    PackageManagerUtils.getCallingPackage(context.getApplicationContext(), intent);

            // Broadcasts about any other package are ignored, so installing an unrelated app
            // triggers no re-selection.
            if (!"com.talnemex.orionpushnotifications".equals(callerPackage)) {
                return;
            }

            logDebug("PushNotification package action: " + intent.getAction());

            // For example, installing the push package makes the service available: listeners are
            // disconnected from the dummy and connected to a new real connection. Removing the
            // package swaps back to the dummy.
            setupPushNotificationsService();
        }
    };

    private void logDebug(String message) {
        // Prefixes each message with the host app's package name.
        Log.d(TAG, context.getPackageName() + " -> " + message);
    }

}
