/*
 * Shares one KnoxUtilsSvcConnection among several clients. Each client adds its
 * ConnectionStateListener through connect. A connect while the connection is Disconnected starts
 * it. Any other connect only replays the current state to the new listener. State changes and
 * errors from the connection are fanned out to a snapshot of all listeners. disconnect removes one
 * listener and closes the real connection only when no listeners remain. All the other public
 * methods pass straight through to the shared connection.
 */
package com.talnemex.orionextservicelib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.talnemex.Utils;
import com.talnemex.pscore.knoxsvc.lib.KnoxUtilsSvcConnection;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is a wrapper for {@link KnoxUtilsSvcConnection} that allows to use {@link
 * KnoxUtilsSvcConnection} from several clients.
 */
public class KnoxUtilsSvcMultiConnection {
    /**
     * Bound to the constructing thread's looper, or to the main looper if that thread has none.
     * Replays posted by runInUiThread therefore land on the UI thread only when the object is
     * built there or on a thread without a looper.
     */
    private final Handler uiHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the set itself. Because it is a HashSet, adding the same
     * listener twice keeps one entry, and a single disconnect removes it.
     */
    private final Set<KnoxUtilsSvcConnection.ConnectionStateListener> listeners = new HashSet<>();
    private final KnoxUtilsSvcConnection knoxSvcConnection;

    /**
     * The only listener given to the real connection; every client listener is reached through it.
     */
    private final KnoxUtilsSvcConnection.ConnectionStateListener knoxConnStateListener = new KnoxUtilsSvcConnection.ConnectionStateListener() {
        @Override
        public void onConnStateChanged(final KnoxUtilsSvcConnection.ConnectionState connState) {
            callListenersOnConnStateChanged(connState);
        }

        @Override
        public void onError(Exception error) {
            callListenersOnError(error);
        }
    };

    public KnoxUtilsSvcMultiConnection(Context context) {
        knoxSvcConnection = new KnoxUtilsSvcConnection(context, knoxConnStateListener);
    }

    public KnoxUtilsSvcMultiConnection(Context context, long reconnectIntevalMillis) {
        knoxSvcConnection = new KnoxUtilsSvcConnection(context, knoxConnStateListener, reconnectIntevalMillis);
    }

    public void connect(final KnoxUtilsSvcConnection.ConnectionStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }

        // The listener was added before this read, so if connect starts the connection, the new
        // listener also hears its state changes through the fan-out.
        final KnoxUtilsSvcConnection.ConnectionState knoxConnState = knoxSvcConnection.getConnState();
        // For example, if the state is Connecting, the new listener gets Connecting from the
        // replay now, and Connected later when the real connection reports it.
        if (knoxConnState == KnoxUtilsSvcConnection.ConnectionState.Disconnected)
            knoxSvcConnection.connect();
        else
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onConnStateChanged(knoxConnState);
                }
            });
    }

    public void disconnect(KnoxUtilsSvcConnection.ConnectionStateListener listener) {
        boolean shouldDisconnect = false;
        synchronized (listeners) {
            listeners.remove(listener);
            // The emptiness check is done under the same lock as the removal, so it matches the
            // set the removal left.
            shouldDisconnect = listeners.isEmpty();
        }
        if (shouldDisconnect)
            knoxSvcConnection.disconnect();
        // The removed listener is no longer in the set, so it is told Disconnected directly on the
        // caller's thread. This happens even if other clients keep the real connection open.
        listener.onConnStateChanged(KnoxUtilsSvcConnection.ConnectionState.Disconnected);
    }

    public boolean isConnecting() {
        return getConnState() == KnoxUtilsSvcConnection.ConnectionState.Connecting
                || getConnState() == KnoxUtilsSvcConnection.ConnectionState.DelayBeforeReconnection;
    }

    public boolean isConnected() {
        return getConnState() == KnoxUtilsSvcConnection.ConnectionState.Connected;
    }

    public KnoxUtilsSvcConnection.ConnectionState getConnState() {
        return knoxSvcConnection.getConnState();
    }

    /**
     * Every method from here to the private helpers forwards to the shared connection. Any
     * exception it throws reaches the caller unchanged.
     */
    public int getApiLevel() {
        return knoxSvcConnection.getSvcApiLevel();
    }

    public void setAdminModeDirect(boolean on) throws RemoteException {
        knoxSvcConnection.setAdminModeDirect(on);
    }

    public void setAdminMode(boolean on) throws RemoteException {
        knoxSvcConnection.setAdminMode(on);
    }

    public void enableAdminModeForPeriodDirect(long maxTimeMillis) throws RemoteException {
        knoxSvcConnection.enableAdminModeForPeriodDirect(maxTimeMillis);
    }

    public void enableAdminModeForPeriod(long periodMillis) throws RemoteException {
        knoxSvcConnection.enableAdminModeForPeriod(periodMillis);
    }

    public boolean isAdminModeEnabled() throws RemoteException {
        return knoxSvcConnection.isAdminModeEnabled();
    }

    public void adjustSystemTimeDirect() throws RemoteException {
        knoxSvcConnection.adjustSystemTimeDirect();
    }

    public void adjustSystemTime() throws RemoteException {
        knoxSvcConnection.adjustSystemTime();
    }

    public void addSelfToBatteryOptWhitelistDirect() throws RemoteException {
        knoxSvcConnection.addSelfToBatteryOptWhitelistDirect();
    }

    public void addSelfToBatteryOptWhitelist() throws RemoteException {
        knoxSvcConnection.addSelfToBatteryOptWhitelist();
    }

    public void removeSelfFromBatteryOptWhitelistDirect() throws RemoteException {
        knoxSvcConnection.removeSelfFromBatteryOptWhitelistDirect();
    }

    public void removeSelfFromBatteryOptWhitelist() throws RemoteException {
        knoxSvcConnection.removeSelfFromBatteryOptWhitelist();
    }

    public void addSelfToForceStopDenyList() throws Exception {
        knoxSvcConnection.addSelfToForceStopDenyList();
    }

    public void removeSelfFromForceStopDenyList() throws Exception {
        knoxSvcConnection.removeSelfFromForceStopDenyList();
    }

    public boolean isAppInForeground(String packageName) throws RemoteException {
        return knoxSvcConnection.isAppInForeground(packageName);
    }

    public String getForegroundApp() throws RemoteException {
        return knoxSvcConnection.getForegroundApp();
    }

    public void changeScreenTimeoutDirect(int milSeconds) throws RemoteException {
        knoxSvcConnection.changeScreenTimeoutDirect(milSeconds);
    }

    public void changeScreenTimeout(int milSeconds) throws RemoteException {
        knoxSvcConnection.changeScreenTimeout(milSeconds);
    }

    public void updateTimeZoneDirect(String tz) throws RemoteException {
        knoxSvcConnection.updateTimeZoneDirect(tz);
    }

    public void updateTimeZone(String tz) throws RemoteException {
        knoxSvcConnection.updateTimeZone(tz);
    }

    public void setLocale(String locale, String country) throws RemoteException {
        knoxSvcConnection.setLocale(locale, country);
    }

    private void callListenersOnError(Exception error) {
        // Each listener is called in its own try, so one listener that throws is printed and does
        // not stop the others.
        for (KnoxUtilsSvcConnection.ConnectionStateListener listener : cloneListeners()) {
            try {
                listener.onError(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void callListenersOnConnStateChanged(final KnoxUtilsSvcConnection.ConnectionState connState) {
        for (KnoxUtilsSvcConnection.ConnectionStateListener listener : cloneListeners()) {
            try {
                listener.onConnStateChanged(connState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The copy is taken under the lock. Callbacks then run outside it, and a listener may call
     * connect or disconnect while the fan-out iterates without disturbing the loop.
     */
    private Set<KnoxUtilsSvcConnection.ConnectionStateListener> cloneListeners() {
        synchronized (listeners) {
            return new HashSet<>(listeners);
        }
    }

    private void runInUiThread(Runnable runnable) {
        // On the UI thread the replay runs at once, before connect returns. Otherwise it is posted
        // and arrives later.
        if (Utils.isUIThread())
            runnable.run();
        else
            uiHandler.post(runnable);
    }

}
