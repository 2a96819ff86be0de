/*
 * Implements ISysService with no real service behind it: each setter and action method returns at
 * once without doing anything, and each query returns a fixed value such as true, false, 0, -1,
 * null or a new zero-filled array. Only connect and disconnect do anything, and they post the
 * listener callback to the handler so it runs later on that handler's thread rather than inside
 * the call. isConnected reports true and isConnecting false at all times, whether or not connect
 * has been called or its callback has run.
 */
package com.talnemex.orionsystem;

import android.os.Handler;
import android.os.RemoteException;

import com.talnemex.orionextservicelib.ISysService;
import com.talnemex.orionextservicelib.SvcConnListener;

public class DummyOrionSysSvcConnection implements ISysService {
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * that thread must have a Looper, and the connect and disconnect callbacks run on it.
	 */
	private final Handler handler = new Handler();

	@Override
	public void moveStatusBarOverlayToTop() throws Exception {
	}

	@Override
	public boolean shouldAdjustForStatusBar() throws RemoteException {
		return false;
	}

	@Override
	public int getApiLevel() {
		return 0;
	}

	@Override
	public boolean isAdminModeEnabled() throws RemoteException {
		return true; // always pretend that security is disabled.
	}

	/**
	 * Has no effect on isAdminModeEnabled, which keeps returning true whatever is passed here or
	 * to enableAdminModeForPeriod.
	 */
	@Override
	public void setAdminMode(boolean enabled) throws RemoteException {
	}

	@Override
	public void enableAdminModeForPeriod(long triggerAtMillis)
			throws RemoteException {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void addSelfToBatteryOptWhitelist() throws RemoteException {
	}

	@Override
	public void removeSelfFromBatteryOptWhitelist() throws RemoteException {
	}

	@Override
	public void setLabel1Text(String text) throws Exception {
	}

	@Override
	public void setLabel2Text(String text) throws Exception {
	}

	@Override
	public void setLabel1Visibility(boolean isVisible) throws Exception {
	}

	@Override
	public void setLabel2Visibility(boolean isVisible) throws Exception {
	}

	@Override
	public boolean isNavigoForeground() throws RemoteException {		
		return false;
	}

	@Override
	public void connect(final SvcConnListener listener) {
		// Because the callback is posted, onConnected is never delivered before connect returns;
		// isConnected already answers true in that gap, so a caller can see a connected state
		// before its callback fires.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConnected();
			}
		});
	}

	@Override
	public void disconnect(final SvcConnListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// onDisconnected receives null as its argument, so listeners must accept a null
				// value here.
				listener.onDisconnected(null);
			}
		});
	}

	@Override
	public boolean isAppInForeground(String pkg) throws RemoteException {
		return false;
	}

	@Override
	public boolean isConnected() {
		// Stays true even after disconnect, so callers cannot use it to follow the connect and
		// disconnect cycle of this object.
		return true;
	}

	@Override
	public boolean isConnecting() {
		return false;
	}

	@Override
	public void setStatusLight(boolean active) throws RemoteException {
	}

	@Override
	public void setNotificationsCount(int count) throws RemoteException {
	}

	@Override
	public void setSensorFailureIndicatorVisible(boolean isVisible,
			boolean isFlashing) throws RemoteException {
	}

	@Override
	public void setDataDiagnosticEventStatusVisible(boolean isVisible)
			throws RemoteException {
	}

	@Override
	public void setButton1Visible(boolean visible) throws RemoteException {
	}

	@Override
	public void setButton1Background(int resource) throws RemoteException {
	}

	@Override
	public void setTxtLabel1(String label) throws RemoteException {
	}

	@Override
	public void setTxtStatus1(String label) throws RemoteException {
	}

	@Override
	public void setTxtDescription1(String label) throws RemoteException {
	}

	@Override
	public void setButton2Visible(boolean visible) throws RemoteException {
	}

	@Override
	public boolean isButton2Visible() throws RemoteException {
		return false;
	}

	@Override
	public void setButton2Background(int resource) throws RemoteException {
	}

	@Override
	public void setTxtStatus2(String label) throws RemoteException {
	}

	@Override
	public void setTxtBtnText1_2(String label) throws RemoteException {
	}

	@Override
	public void setTxtBtnText2_2(String label) throws RemoteException {
	}

	@Override
	public void setButton3Visible(boolean visible) throws RemoteException {
	}

	@Override
	public boolean isButton3Visible() throws RemoteException {
		return false;
	}

	@Override
	public void setButton3Background(int resource) throws RemoteException {
	}

	@Override
	public void setTxtStatus3(String label) throws RemoteException {
	}

	@Override
	public void setTxtBtnText1_3(String label) throws RemoteException {
	}

	@Override
	public void setTxtBtnText2_3(String label) throws RemoteException {
	}

	@Override
	public void setTxtActiveDriverRaw(String name) throws RemoteException {
	}

	@Override
	public void setTxtActiveUserRaw(String name) throws RemoteException {
	}

	@Override
	public void setTxtActiveDriver(String name) throws RemoteException {
	}

	@Override
	public void setTxtActiveUser(String name) throws RemoteException {
	}

	/**
	 * This and the other text getters return null rather than an empty string, and the matching
	 * setters store nothing, so callers must check for null.
	 */
	@Override
	public String getTxtActiveUser() throws RemoteException {
		return null;
	}

	@Override
	public String getTxtActiveDriver() throws RemoteException {
		return null;
	}

	@Override
	public String getTxtActiveUserRaw() throws RemoteException {
		return null;
	}

	@Override
	public String getTxtActiveDriverRaw() throws RemoteException {
		return null;
	}
	@Override
	public String getTxtStatus2() throws RemoteException {
		return null;
	}

	@Override
	public String getTxtStatus3() throws RemoteException {
		return null;
	}

	@Override
	public void adjustSystemTime() throws RemoteException {
	}

	@Override
	public int getStatusBarHeight() throws Exception {
		// A height of 0 matches shouldAdjustForStatusBar returning false.
		return 0;
	}

	@Override
	public void setDriverStatusImage(byte[] imageData, int imageType, long clusterTag) throws Exception {

	}

	/**
	 * The image tag and the button timer getters below answer -1, which no non-negative value
	 * passed to a setter can change, since the setters keep nothing.
	 */
	@Override
	public long getDriverStatusImageTag() throws Exception {
		return -1;
	}

	@Override
	public void setButton2Timer(long interval) throws RemoteException {

	}

	@Override
	public long getButton2Timer() throws RemoteException {

		return -1;
	}

	@Override
	public void setButton2PausedTimer(long interval) throws RemoteException {

	}

	@Override
	public long getButton2PausedTimer() throws RemoteException {

		return -1;
	}

	@Override
	public void setButton3Timer(long interval) throws RemoteException {

	}

	@Override
	public long getButton3Timer() throws RemoteException {

		return -1;
	}

	@Override
	public void setButton3PausedTimer(long interval) throws RemoteException {

	}

	@Override
	public long getButton3PausedTimer() throws RemoteException {

		return -1;
	}

	@Override
	public void setClosestRegionalTimerArcData(long[] arcData) throws RemoteException {

	}

	@Override
	public long[] getClosestRegionalTimerArcData() throws RemoteException {

		// A new three-element array of zeros is allocated on each call, so a caller that writes
		// into the result does not affect later calls; arc data passed to the setter is not kept.
		return new long[3];
	}

	@Override
	public void setClosestDotTimerArcData(long[] arcData) throws RemoteException {
	}

	@Override
	public long[] getClosestDotTimerArcData() throws RemoteException {

		return new long[3];
	}


	@Override
	public void setLocale(String language, String country) throws Exception {

	}
}
