/*
 * Shares one connection to the external service among many clients. Each client registers a
 * ConnectionStateListener through connect() and unregisters through disconnect(). The inner
 * connection is bound when a listener registers while it is Disconnected, and torn down when the
 * last listener leaves. State changes and errors reported by the inner connection arrive at
 * svcConnStateListener, which passes them to a snapshot of the registered listeners and keeps one
 * listener's exception from reaching the others. The remaining public methods forward calls, and
 * any exceptions they raise, straight to the inner connection.
 */
package com.talnemex.orionextservicelib.customsvc;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.talnemex.Utils;
import com.talnemex.orionextservicelib.customsvc.SvcConnectionBase.ConnectionState;
import com.talnemex.orionextservicelib.customsvc.SvcConnectionBase.ConnectionStateListener;
import com.talnemex.orionextservicelib.exceptions.RemoteMethodNotImplementedException;

import java.util.HashSet;
import java.util.Set;

public class CustomOrionExtSvcMultiConnection {

	/**
	 * Single inner connection shared by all registered listeners; it is created with
	 * svcConnStateListener, so its events reach clients only through this class.
	 */
	private final CustomOrionExtSvcConnection svcConn;
	/**
	 * Bridge from the inner connection to the registered listeners. It is built in a field
	 * initializer, so it already exists when either constructor passes it to the inner connection.
	 */
	private final ConnectionStateListener svcConnStateListener = new ConnectionStateListener() {
		
		@Override
		public void onConnStateChanged(ConnectionState connState) {
			callListenersOnConnStateChanged(connState);
		}
		
		@Override
		public void onError(Exception error) {
			callListenersOnError(error);
		}
	};
	/**
	 * Created with the no-argument Handler constructor, so it posts to the looper of the thread
	 * that constructs this object; runInUiThread relies on that being the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Registered listeners, guarded by synchronizing on the set itself; adding the same listener
	 * twice keeps one entry, and a single disconnect removes it.
	 */
	private final HashSet<ConnectionStateListener> listeners = new HashSet<>();

	public CustomOrionExtSvcMultiConnection(Context context, ComponentName orionExtSvcComp) {
		svcConn = new CustomOrionExtSvcConnection(context, orionExtSvcComp.getPackageName(), orionExtSvcComp.getClassName(), svcConnStateListener);
	}

	public CustomOrionExtSvcMultiConnection(Context context, ComponentName orionExtSvcComp, long reconnectDelay) {
		svcConn = new CustomOrionExtSvcConnection(context, orionExtSvcComp.getPackageName(), orionExtSvcComp.getClassName(),
				svcConnStateListener, reconnectDelay);
	}
	
	/**
	 * Adds new listener to the internal list and requests service connection
	 * to start immediately if it is Disconnected. Otherwise the listener is
	 * notified of the current state in the UI thread.
	 */
	public void connect(final ConnectionStateListener listener) {
		// Registering before reading the state means any change reported after this point is also
		// delivered to this listener through the fan-out.
		synchronized (listeners) {
			listeners.add(listener);
		}
		
		// Snapshot of the state; the new listener is told this value even if the state changes
		// before the callback runs.
		final ConnectionState svcConnState = svcConn.getConnState();
		// Only Disconnected triggers a bind. In DelayBeforeReconnection the inner connection
		// presumably has a reconnect pending, and in Connecting or Connected the listener just
		// catches up, e.g. a second client joining a Connected service receives Connected.
		if (svcConnState == ConnectionState.Disconnected) {
			// The Connecting, Connected or error events that follow reach this listener through
			// svcConnStateListener, so no direct notification is needed here.
			svcConn.connect();
		}
		else {
			runInUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onConnStateChanged(svcConnState);
				}
			});
		}
	}
	
	/**
	 * Removes the listener from the internal list and calls disconnect
	 * on the inner service connection if the list become empty. In all cases
	 * listener's onConnStateChanged is called with state=Disconnected
	 * to notify that it is removed.
	 */
	public void disconnect(ConnectionStateListener listener) {
		boolean needDisconnect;
		// Removal and the emptiness check happen under one lock, so the check sees the set as it
		// is after this removal.
		synchronized (listeners) {
			listeners.remove(listener);
			needDisconnect = listeners.isEmpty();
		}
		// Only the last listener leaving unbinds; removing an unknown listener while the set is
		// already empty still calls disconnect again.
		if (needDisconnect)
			svcConn.disconnect();
		
		// The listener is no longer in the set, so it would miss the Disconnected event fanned out
		// by the inner connection. This direct call, made on the caller's thread, tells it
		// instead.
		listener.onConnStateChanged(ConnectionState.Disconnected);
	}
	
	/**
	 * Check if inner service connection object is in the Connecting or
	 * DelayBeforeReconnection state.
	 *  
	 * @return true if in Connecting or DelayBeforeReconnection state, otherwise false.
	 */
	public boolean isConnecting() {
		// Both waiting states count as connecting, so a client sees true during the pause between
		// a failed attempt and the next one.
		return getConnState() == ConnectionState.Connecting ||
				getConnState() == ConnectionState.DelayBeforeReconnection;
	}
	
	/**
	 * Check if inner service connection object is in Connected state.
	 *  
	 * @return true if in Connected state, otherwise false.
	 */
	public boolean isConnected() {
		return getConnState() == ConnectionState.Connected;
	}
	
	/**
	 * Gets current state of the inner service connection object.
	 */
	public ConnectionState getConnState() {
		return svcConn.getConnState();
	}
	
	/**
	 * Calls onError() of all listeners from internal list.
	 * Each call is wrapped in try-catch block, any exception thrown
	 * by the listener is printed via e.printStackTrace().
	 */
	private void callListenersOnError(Exception error) {
		// Iterating a copy lets a listener call connect or disconnect from its callback without
		// changing the set being iterated and without the lock being held during callbacks.
		for (ConnectionStateListener listener : cloneListeners()) {
			try {
				listener.onError(error);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Calls onConnStateChanged() of all listeners from internal list.
	 * Each call is wrapped in try-catch block, any exception thrown
	 * by the listener is printed via e.printStackTrace().
	 */
	private void callListenersOnConnStateChanged(ConnectionState connState) {
		// A throwing listener does not stop later listeners from being notified; notification
		// order follows HashSet iteration and is unspecified.
		for (ConnectionStateListener listener : cloneListeners()) {
			try {
				listener.onConnStateChanged(connState);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Clones internal list of listeners safely. 
	 */
	private Set<ConnectionStateListener> cloneListeners() {
		synchronized (listeners) {
			// The copy is made while holding the lock, so the fan-out works on a stable set even
			// if listeners are added or removed concurrently.
			return new HashSet<ConnectionStateListener>(listeners);
		}
	}
	
	/**
	 * Executes given runnable in the UI thread.
	 * If current thread is not UI one, the runnable
	 * is posted via uiHandler. Otherwise it runs directly via runnable.run().
	 */
	private void runInUiThread(Runnable runnable) {
		// Running inline on the UI thread delivers the state before connect returns; from other
		// threads the callback is deferred until the handler's looper runs it.
		if (Utils.isUIThread()) 
			runnable.run();
		else 
			uiHandler.post(runnable);
	}
	
	
	/**
	 * Every method from here to the end delegates to the inner connection without checking the
	 * connection state; whatever it throws propagates to the caller unchanged.
	 */
	public void setTxtLabel1(String txtLabel1) throws RemoteException {
		svcConn.setTxtLabel1(txtLabel1);
	}

	public void setTxtStatus1(String txtStatus1) throws RemoteException {
		svcConn.setTxtStatus1(txtStatus1);
	}

	public void setTxtDescription1(String txtDescription1) throws RemoteException {
		svcConn.setTxtDescription1(txtDescription1);
	}

	public void setTxtBtnText1_2(String btnText1_2) throws RemoteException {
		svcConn.setTxtBtnText1_2(btnText1_2);
	}

	public void setTxtBtnText2_2(String btnText2_2) throws RemoteException {
		svcConn.setTxtBtnText2_2(btnText2_2);
	}

	public void setTxtStatus2(String txtStatus2) throws RemoteException {
		svcConn.setTxtStatus2(txtStatus2);
	}

	public void setTxtBtnText1_3(String btnText1_3) throws RemoteException {
		svcConn.setTxtBtnText1_3(btnText1_3);
	}

	public void setTxtBtnText2_3(String btnText2_3) throws RemoteException {
		svcConn.setTxtBtnText2_3(btnText2_3);
	}

	public void setTxtStatus3(String txtStatus3) throws RemoteException {
		svcConn.setTxtStatus3(txtStatus3);
	}

	public void setButton1Background(int drawableResId) throws RemoteException {
		svcConn.setButton1Background(drawableResId);
	}

	public void setButton2Background(int drawableResId) throws RemoteException {
		svcConn.setButton2Background(drawableResId);
	}

	public void setButton3Background(int drawableResId) throws RemoteException {
		svcConn.setButton3Background(drawableResId);
	}

	public void setButton1Visible(boolean visible) throws RemoteException {
		svcConn.setButton1Visible(visible);
	}

	public void setButton2Visible(boolean visible) throws RemoteException {
		svcConn.setButton2Visible(visible);
	}

	public void setButton3Visible(boolean visible) throws RemoteException {
		svcConn.setButton3Visible(visible);
	}

	public void setButton2Timer(long millis) throws RemoteException {
		svcConn.setButton2Timer(millis);
	}

	public void setButton3Timer(long millis) throws RemoteException {
		svcConn.setButton3Timer(millis);
	}

	public void setButton2PausedTimer(long millis) throws RemoteException {
		svcConn.setButton2PausedTimer(millis);
	}

	public void setButton3PausedTimer(long millis) throws RemoteException {
		svcConn.setButton3PausedTimer(millis);
	}

	public void setStatusLight(boolean green) throws RemoteException {
		svcConn.setStatusLight(green);
	}

	public void setNotificationsCount(int count) throws RemoteException {
		svcConn.setNotificationsCount(count);
	}

	public String getTxtStatus2() throws RemoteException {
		return svcConn.getTxtStatus2();
	}

	public long getButton2Timer() throws RemoteException {
		return svcConn.getButton2Timer();
	}

	public long getButton2PausedTimer() throws RemoteException {
		return svcConn.getButton2PausedTimer();
	}

	public boolean isButton2Visible() throws RemoteException {
		return svcConn.isButton2Visible();
	}

	public String getTxtStatus3() throws RemoteException {
		return svcConn.getTxtStatus3();
	}

	public long getButton3Timer() throws RemoteException {
		return svcConn.getButton3Timer();
	}

	public long getButton3PausedTimer() throws RemoteException {
		return svcConn.getButton3PausedTimer();
	}

	public boolean isButton3Visible() throws RemoteException {
		return svcConn.isButton3Visible();
	}

	/**
	 * The array is handed to the inner connection as received; this method does no copying or
	 * validation.
	 */
	public void setClosestDotTimerArcData(long[] indexedTimestampPairs) throws RemoteException {
		svcConn.setClosestDotTimerArcData(indexedTimestampPairs);
	}

	public void setClosestRegionalTimerArcData(long[] indexedTimestampPairs) throws RemoteException {
		svcConn.setClosestRegionalTimerArcData(indexedTimestampPairs);
	}

	public long[] getClosestDotTimerArcData() throws RemoteException {
		return svcConn.getClosestDotTimerArcData();
	}

	public long[] getClosestRegionalTimerArcData() throws RemoteException {
		return svcConn.getClosestRegionalTimerArcData();
	}

	public void setTxtActiveUser(String txtUser) throws RemoteException {
		svcConn.setTxtActiveUser(txtUser);
	}
	
	public String getTxtActiveUser() throws RemoteException {
		return svcConn.getTxtActiveUser();
	}

	public void setTxtActiveDriver(String txtDriver) throws RemoteException {
		svcConn.setTxtActiveDriver(txtDriver);
	}
	
	public String getTxtActiveDriver() throws RemoteException {
		return svcConn.getTxtActiveDriver();
	}

	public void setTxtActiveUserRaw(String txtUserRaw) throws RemoteException {
		svcConn.setTxtActiveUserRaw(txtUserRaw);
	}

	public String getTxtActiveUserRaw() throws RemoteException {
		return svcConn.getTxtActiveUserRaw();
	}

	public void setTxtActiveDriverRaw(String txtDriverRaw) throws RemoteException {
		svcConn.setTxtActiveDriverRaw(txtDriverRaw);
	}
	
	public String getTxtActiveDriverRaw() throws RemoteException {
		return svcConn.getTxtActiveDriverRaw();
	}

	public void setSensorFailureIndicatorVisible(boolean visible, boolean muteAlerts) throws RemoteException {
		svcConn.setSensorFailureIndicatorVisible(visible, muteAlerts);
	}

	public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {
		svcConn.setDataDiagnosticEventStatusVisible(visible);
	}

	public boolean isDataDiagnosticEventStatusVisible() throws RemoteException {
		return svcConn.isDataDiagnosticEventStatusVisible();
	}

	public boolean isSensorFailureIndicatorVisible() throws RemoteException {
		return svcConn.isSensorFailureIndicatorVisible();
	}

	public boolean isSensorFailureIndicatorEnabled() throws RemoteException {
		return svcConn.isSensorFailureIndicatorEnabled();
	}

	public void setAdminMode(boolean enable) throws RemoteException {
		svcConn.setAdminMode(enable);
	}

	public boolean isAdminModeEnabled() throws RemoteException {
		return svcConn.isAdminModeEnabled();
	}

	public void enableAdminModeForPeriod(long millis) throws RemoteException {
		svcConn.enableAdminModeForPeriod(millis);
	}

	public boolean shouldAdjustForStatusBar() throws RemoteException {
		return svcConn.shouldAdjustForStatusBar();
	}

	public int getStatusBarHeight() throws RemoteException {
		return svcConn.getStatusBarHeight();
	}

	public boolean shouldAdjustForBottomBar() throws RemoteException {
		return svcConn.shouldAdjustForBottomBar();
	}

	public int getBottomBarHeight() throws RemoteException {
		return svcConn.getBottomBarHeight();
	}

	public void setOrionStatusBarEnabled(boolean enabled) throws RemoteException {
		svcConn.setOrionStatusBarEnabled(enabled);
	}

	public boolean isOrionStatusBarEnabled() throws RemoteException {
		return svcConn.isOrionStatusBarEnabled();
	}

	public int getApiLevel() throws RemoteException {
		return svcConn.getApiLevel();
	}

	public long getDriverStatusImageTag() throws RemoteException {
		return svcConn.getDriverStatusImageTag();
	}

	/**
	 * All three arguments are forwarded untouched; getDriverStatusImageTag reads a tag back
	 * through the same inner connection.
	 */
	public void setDriverStatusImage(byte[] imageBytes, int quality, long imageTag) throws RemoteException {
		svcConn.setDriverStatusImage(imageBytes, quality, imageTag);
	}

	/**
	 * Declares the broad Exception, so callers must handle whatever checked exception the inner
	 * connection raises here, not only RemoteException.
	 */
	public void moveStatusBarOverlayToTop() throws Exception {
		svcConn.moveStatusBarOverlayToTop();
	}

	/**
	 * The label methods also pass RemoteMethodNotImplementedException through, separately from
	 * RemoteException.
	 */
	public void setLabel1Text(String text) throws RemoteMethodNotImplementedException, RemoteException {
		svcConn.setLabel1Text(text);
	}

	public void setLabel1Visibility(boolean visible) throws RemoteMethodNotImplementedException, RemoteException {
		svcConn.setLabel1Visibility(visible);
	}

	public void setLabel2Text(String text) throws RemoteMethodNotImplementedException, RemoteException {
		svcConn.setLabel2Text(text);
	}

	public void setLabel2Visibility(boolean visible) throws RemoteMethodNotImplementedException, RemoteException {
		svcConn.setLabel2Visibility(visible);
	}

}
