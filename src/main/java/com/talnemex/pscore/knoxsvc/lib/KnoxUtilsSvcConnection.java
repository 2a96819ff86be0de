package com.talnemex.pscore.knoxsvc.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.talnemex.pscore.knoxsvc.Configuration;
import com.talnemex.pscore.knoxsvc.IKnoxUtilsService;
import com.talnemex.pscore.knoxsvc.IOverlayPermChecker;
import com.talnemex.pscore.knoxsvc.exception.ApiIncompatibleException;
import com.talnemex.pscore.knoxsvc.exception.ServiceConnectException;
import com.talnemex.pscore.knoxsvc.exception.ServiceNotConnectedException;
import com.talnemex.pscore.knoxsvc.utils.ThreadUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a bind to a fixed service component. It tracks the connection state, queues some calls
 * until connected, and rebinds after reconnDelay when the link fails or drops.
 */
public class KnoxUtilsSvcConnection {
	private static final String TAG = KnoxUtilsSvcConnection.class.getSimpleName();

	/**
	 * Possible states of a connection to the Knox Utils service.
	 */
	public enum ConnectionState {
		Disconnected,
		Connecting,
		Connected,
		/**
		 * Set while a reconnect runnable is pending.
		 */
		DelayBeforeReconnection
	}

	/**
	 * An interface a listener must implement to be notified of a service connection state change.
	 */
	public interface ConnectionStateListener {
		/**
		 * This method is invoked when a service connection state changes.
		 * @param newConnState a new connection state.
		 */
		void onConnStateChanged(ConnectionState newConnState);

		/**
		 * This method is invoked in case of error.
		 * @param error the occurred error.
		 */
		void onError(final Exception error);
	}

	private final Context context;
	private final ConnectionStateListener connStateListener;
	private final long reconnDelay;
	private final String packageName = "com.talnemex.pscore";
	private final String svcClassName = "com.talnemex.pscore.knoxsvc.service.KnoxUtilsService";

	/**
	 * The handler binds to the looper of the constructing thread, or to the main looper when that
	 * thread has none. Every posted notification and reconnect runs on it.
	 */
	private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	private MyServiceConnection svcConnection;
	private ConnectionState connState = ConnectionState.Disconnected;
	private Exception lastError = null;
	private IKnoxUtilsService knoxUtilsSvc;
	/**
	 * This is 0 before the first connection and after every disconnect, so all API-level checks
	 * fail while disconnected.
	 */
	private int svcApiLevel = 0;

	// These fields are used to call methods of the knoxUtilsSvc service before the actual connection
	// to it is ready (asynchronous connection).
	private Boolean deferredAdminMode = null;
	private Long deferredAdminModePeriod = null;
	/**
	 * This has no argument, so repeated requests before connecting collapse into a single
	 * adjustSystemTime call.
	 */
	private boolean deferredAdjustTime = false;
	private Boolean deferredAddRemoveSelfToBatteryOptList = null;
	private Boolean deferredAddRemoveSelfToForceStopDenyList = null;
	private Integer deferredScreenTimeout = null;
	private String deferredZoneId = null;

	// The same task is re-scheduled if the service gets disconnected unexpectedly
	private final Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	/**
	 * Constructs a service connection instance.
	 * @param context the underlying context.
	 * @param connStateListener a listener that will be notified of connection state changes.
	 * @param reconnDelay a delay in milliseconds before automatic reconnection in case the service
	 *                    gets unexpectedly disconnected.
	 */
	public KnoxUtilsSvcConnection(Context context, ConnectionStateListener connStateListener, long reconnDelay) {
		this.context = context;
		this.connStateListener = connStateListener;
		this.reconnDelay = reconnDelay;
	}

	/**
	 * Constructs a service connection instance.
	 * @param context the underlying context.
	 * @param connStateListener a listener that will be notified of connection state changes.
	 */
	public KnoxUtilsSvcConnection(Context context, ConnectionStateListener connStateListener) {
		// The default retry delay is 10 s, which is 10000 ms.
		this(context, connStateListener, TimeUnit.SECONDS.toMillis(10));
	}

	/**
	 * @return the current connection state.
	 */
	public ConnectionState getConnState() {
		return connState;
	}

	/**
	 * @return the latest occurred error.
	 */
	public Exception getLastError() {
		return lastError;
	}

	/**
	 * @return API level of the service.
	 */
	public int getSvcApiLevel() {
		return svcApiLevel;
	}

	/**
	 * Connects to the Knox Utils service.
	 */
	public void connect() {
		// Connecting and Connected are rejected, so a second bind is never started while one is in
		// progress or live. DelayBeforeReconnection is allowed so the scheduled runnable can get
		// through.
		if (connState != ConnectionState.Disconnected && connState != ConnectionState.DelayBeforeReconnection) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		// Besides unbinding, this cancels a pending reconnect runnable. It also sets Disconnected,
		// which the listener sees before Connecting.
		disconnect();   // Release resources from possible previous connections
		setLastError(null);

		setConnStateInt(ConnectionState.Connecting);
		svcConnection = this.new MyServiceConnection();

		// Bind to the service
		Log.d(TAG, "Binding...");
		try {
			final Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, svcClassName));

			final boolean bindResult = this.context.bindService(intent, svcConnection, Context.BIND_AUTO_CREATE);
			if (!bindResult) {
				throw new ServiceConnectException("Bind failed");
			} else {
				Log.d(TAG, "Bind ok");
			}
		} catch (Exception e) {
			Log.e(TAG, "Bind failed", e);
			// The connection is released before the retry. The next connect() creates a fresh
			// MyServiceConnection.
			this.context.unbindService(svcConnection);
			svcConnection = null;

			setLastError(e);
			// The retry runs after reconnDelay and keeps repeating while binding fails.
			scheduleReconnection();
		}

	}

	/**
	 * Disconnects from the Knox Utils service.
	 */
	public void disconnect() {
		if (svcConnection != null) {
			Log.d(TAG, "Unbinding from service");
			this.context.unbindService(svcConnection);
			svcConnection = null;
			knoxUtilsSvc = null;
			svcApiLevel = 0;
		}

		Log.d(TAG, "Cancelling handler runnables");
		// This clears everything the handler holds under this instance as token, which is the tag
		// every post in this class uses. That includes the pending reconnect and any listener
		// notifications or error callbacks not yet delivered.
		handler.removeCallbacksAndMessages(this);   // Cancel reconnection attempts

		// This is posted only after the purge above, so the Disconnected notice itself is not
		// dropped. It is delivered inline only when already on the UI thread.
		setConnStateInt(ConnectionState.Disconnected, false);   // Notify the listener synchronously
	}

	/**
	 * See {@link IKnoxUtilsService#setAdminMode(boolean)}. The method uses direct connection.
	 */
	public void setAdminModeDirect(final boolean enable) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			// Direct variants drop the call when not connected. Only the log shows it was skipped.
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.setAdminMode(enable);
	}

	/**
	 * See {@link IKnoxUtilsService#setAdminMode(boolean)}.
	 */
	public void setAdminMode(final boolean enable) throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.setAdminMode(enable);
		} else {
			// Only the latest value is kept. For example, true then false before connecting sends
			// just setAdminMode(false).
			deferredAdminMode = enable;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#enableAdminModeForPeriod(long)}. The method uses direct connection.
	 */
	public void enableAdminModeForPeriodDirect(final long time) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.enableAdminModeForPeriod(time);
	}

	/**
	 * See {@link IKnoxUtilsService#enableAdminModeForPeriod(long)}.
	 */
	public void enableAdminModeForPeriod(final long time) throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.enableAdminModeForPeriod(time);
		} else {
			deferredAdminModePeriod = time;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#isAdminModeEnabled()}.
	 */
	public boolean isAdminModeEnabled() throws RemoteException {
		if (deferredAdminMode != null) {
			// A pending value is returned as-is, without asking the service. It is the requested
			// state, not a confirmed one.
			return deferredAdminMode;
		}

		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return false;
		}

		return knoxUtilsSvc.isAdminModeEnabled();
	}

	/**
	 * See {@link IKnoxUtilsService#adjustSystemTime()}. The method uses direct connection.
	 */
	public void adjustSystemTimeDirect() throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.adjustSystemTime();
	}

	/**
	 * See {@link IKnoxUtilsService#adjustSystemTime()}.
	 */
	public void adjustSystemTime() throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.adjustSystemTime();
		} else {
			deferredAdjustTime = true;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#addSelfToBatteryOptWhitelist()}. The method uses direct connection.
	 */
	public void addSelfToBatteryOptWhitelistDirect() throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.addSelfToBatteryOptWhitelist();
	}

	/**
	 * See {@link IKnoxUtilsService#addSelfToBatteryOptWhitelist()}.
	 */
	public void addSelfToBatteryOptWhitelist() throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.addSelfToBatteryOptWhitelist();
		} else {
			// Add and remove share one slot. Whichever was called last before connecting is the
			// only one sent.
			deferredAddRemoveSelfToBatteryOptList = true;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#removeSelfFromBatteryOptWhitelist()}. The method uses direct connection.
	 */
	public void removeSelfFromBatteryOptWhitelistDirect() throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.removeSelfFromBatteryOptWhitelist();
	}

	/**
	 * See {@link IKnoxUtilsService#removeSelfFromBatteryOptWhitelist()}.
	 */
	public void removeSelfFromBatteryOptWhitelist() throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.removeSelfFromBatteryOptWhitelist();
		} else {
			deferredAddRemoveSelfToBatteryOptList = false;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#addSelfToForceStopDenyList()}. The method requires API v>=8.
	 */
	public void addSelfToForceStopDenyList() throws Exception {
		// Because the level is 0 whenever not connected, this throws before the first connection
		// instead of deferring.
		if (svcApiLevel < 8) {
			throw new ApiIncompatibleException("addSelfToForceStopDenyList is only available in API 8+");
		}

		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.addSelfToForceStopDenyList();
		} else {
			deferredAddRemoveSelfToForceStopDenyList = true;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#removeSelfFromForceStopDenyList()}. The method requires API v>=8.
	 */
	public void removeSelfFromForceStopDenyList() throws Exception {
		if (svcApiLevel < 8) {
			throw new ApiIncompatibleException("removeSelfFromForceStopDenyList is only available in API 8+");
		}

		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.removeSelfFromForceStopDenyList();
		} else {
			deferredAddRemoveSelfToForceStopDenyList = false;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#isAppInForeground(String)}.
	 */
	public boolean isAppInForeground(String packageName) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return false;
		}

		return knoxUtilsSvc.isAppInForeground(packageName);
	}

	/**
	 * See {@link IKnoxUtilsService#getForegroundApp()}.
	 */
	public String getForegroundApp() throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return null;
		}

		return knoxUtilsSvc.getForegroundApp();
	}

	/**
	 * See {@link IKnoxUtilsService#changeScreenTimeout(int)}. The method uses direct connection.
	 */
	public void changeScreenTimeoutDirect(int timeoutMs) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.changeScreenTimeout(timeoutMs);
	}

	/**
	 * See {@link IKnoxUtilsService#changeScreenTimeout(int)}.
	 */
	public void changeScreenTimeout(int timeoutMs) throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.changeScreenTimeout(timeoutMs);
		} else {
			deferredScreenTimeout = timeoutMs;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#updateTimeZone(String)}. The method uses direct connection.
	 */
	public void updateTimeZoneDirect(String zoneId) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}

		knoxUtilsSvc.updateTimeZone(zoneId);
	}

	/**
	 * See {@link IKnoxUtilsService#updateTimeZone(String)}.
	 */
	public void updateTimeZone(String zoneId) throws RemoteException {
		if (connState == ConnectionState.Connected) {
			knoxUtilsSvc.updateTimeZone(zoneId);
		} else {
			this.deferredZoneId = zoneId;
		}
	}

	/**
	 * See {@link IKnoxUtilsService#setLocale(String, String)}.
	 */
	public void setLocale(String languageCode, String countryCode) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to change the locale. %s", getNoConnStr()));
			return;
		}

		knoxUtilsSvc.setLocale(languageCode, countryCode);
	}

	/**
	 * See {@link IKnoxUtilsService#grantPermissions(String, String[])}.
	 */
	public boolean grantPermissions(String pkgName, String[] permissions) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to grant permissions %s to application %s. %s", Arrays.toString(permissions), pkgName, getNoConnStr()));
			return false;
		}

		// False is returned both when disconnected and when the service is below level 4, so the
		// caller cannot tell these apart from a refusal.
		if (svcApiLevel < 4) {
			return false;   // Not supported
		}

		return knoxUtilsSvc.grantPermissions(pkgName, permissions);
	}

	/**
	 * See {@link IKnoxUtilsService#revokePermissions(String, String[])}.
	 */
	public boolean revokePermissions(String pkgName, String[] permissions) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to revoke permissions %s from application %s. %s", Arrays.toString(permissions), pkgName, getNoConnStr()));
			return false;
		}

		if (svcApiLevel < 4) {
			return false;   // Not supported
		}

		return knoxUtilsSvc.revokePermissions(pkgName, permissions);
	}

	/**
	 * See {@link IKnoxUtilsService#denyPermissions(String, String[])}.
	 */
	public boolean denyPermissions(String pkgName, String[] permissions) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to deny permissions %s for application %s. %s", Arrays.toString(permissions), pkgName, getNoConnStr()));
			return false;
		}

		if (svcApiLevel < 4) {
			return false;   // Not supported
		}

		return knoxUtilsSvc.denyPermissions(pkgName, permissions);
	}

	/**
	 * See {@link IKnoxUtilsService#getAppGrantedPermissions(String)}.
	 */
	public String[] getAppGrantedPermissions(String pkgName) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to get permissions for application %s. %s", pkgName, getNoConnStr()));
			return null;
		}

		if (svcApiLevel < 4) {
			// Null here means either no connection or a service below level 4.
			return null;   // Not supported
		}

		return knoxUtilsSvc.getAppGrantedPermissions(pkgName);
	}

	/**
	 * See {@link IKnoxUtilsService#getAppDeniedPermissions(String)}.
	 */
	public String[] getAppDeniedPermissions(String pkgName) throws RemoteException {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to get permissions for application %s. %s", pkgName, getNoConnStr()));
			return null;
		}

		if (svcApiLevel < 4) {
			return null;   // Not supported
		}

		return knoxUtilsSvc.getAppDeniedPermissions(pkgName);
	}

	/**
	 * See {@link IKnoxUtilsService#grantOverlayPermission(String, IOverlayPermChecker, long)}.
	 */
	public void grantOverlayPermission(String pkgName, long duration) throws Exception {
		grantOrRevokeOverlayPermission(pkgName, duration, true);
	}

	/**
	 * See {@link IKnoxUtilsService#revokeOverlayPermission(String, IOverlayPermChecker, long)}.
	 */
	public void revokeOverlayPermission(String pkgName, long duration) throws Exception {
		grantOrRevokeOverlayPermission(pkgName, duration, false);
	}

	/**
	 * Calls either {@link IKnoxUtilsService#grantOverlayPermission(String, IOverlayPermChecker, long)}
	 * or {@link IKnoxUtilsService#revokeOverlayPermission(String, IOverlayPermChecker, long)}.
	 * @param pkgName name of a target application.
	 * @param duration duration of the permission.
	 * @param grant grant or revoke permission.
	 */
	private void grantOrRevokeOverlayPermission(String pkgName, long duration, boolean grant) throws Exception {
		// Settings.canDrawOverlays, used by the checker below, exists only from Android API 23.
		if (Build.VERSION.SDK_INT < 23) {
			throw new Exception("Overlay permissions are available only on Android API >= 23");
		}

		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to handle overlay permission for application %s. %s", pkgName, getNoConnStr()));
			throw new ServiceNotConnectedException();
		}

		if (svcApiLevel < 5) {
			throw new ApiIncompatibleException();
		}

		final IOverlayPermChecker permChecker = new IOverlayPermChecker.Stub() {
			@Override
			public boolean isOverlayPermissionsAllowed() {
				// The service calls this checker over binder. Clearing the identity makes the
				// settings check run as this process, and the returned token is not restored.
				Binder.clearCallingIdentity();   // Just in case
				boolean res = Settings.canDrawOverlays(context);
				Log.d(TAG, "Checking overlay permissions. Result: " + res);

				return res;
			}
		};

		final String err;
		if (grant) {
			err = knoxUtilsSvc.grantOverlayPermission(pkgName, permChecker, duration);
		} else {
			err = knoxUtilsSvc.revokeOverlayPermission(pkgName, permChecker, duration);
		}

		// Both null and "" from the service mean success. Any other text becomes the exception
		// message.
		if (!TextUtils.isEmpty(err)) {
			throw new Exception(err);
		}
	}

	/**
	 * See {@link IKnoxUtilsService#setAudioVolumeEnabled(boolean)}.
	 */
	public boolean setAudioVolumeEnabled(boolean enable) throws Exception {
		// Unlike the older wrappers, these methods throw rather than return a default, so false
		// always comes from the service.
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to change audio volume. %s", getNoConnStr()));
			throw new ServiceNotConnectedException();
		}

        if (svcApiLevel < 6) {
			throw new ApiIncompatibleException();
        }

        return knoxUtilsSvc.setAudioVolumeEnabled(enable);
    }

	/**
	 * See {@link IKnoxUtilsService#isAudioVolumeEnabled()}.
	 */
    public boolean isAudioVolumeEnabled() throws Exception {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to get audio volume. %s", getNoConnStr()));
			throw new ServiceNotConnectedException();
		}

        if (svcApiLevel < 6) {
			throw new ApiIncompatibleException();
        }

        return knoxUtilsSvc.isAudioVolumeEnabled();
    }

	/**
	 * See {@link IKnoxUtilsService#setGpsEnabled(boolean)}.
	 */
	public boolean setGpsEnabled(boolean enable) throws Exception {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to change GPS state. %s", getNoConnStr()));
			throw new ServiceNotConnectedException();
		}

		if (svcApiLevel < 7) {
			throw new ApiIncompatibleException();
		}

		return knoxUtilsSvc.setGpsEnabled(enable);
	}

	/**
	 * See {@link IKnoxUtilsService#isGpsEnabled()}.
	 */
	public boolean isGpsEnabled() throws Exception {
		if (connState != ConnectionState.Connected) {
			Log.e(TAG, String.format("Failed to get GPS state. %s", getNoConnStr()));
			throw new ServiceNotConnectedException();
		}

		if (svcApiLevel < 7) {
			throw new ApiIncompatibleException();
		}

		return knoxUtilsSvc.isGpsEnabled();
	}

	////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @return a message telling that there is no connection to the service, naming its package
	 * and class.
	 */
	private String getNoConnStr() {
		return String.format("There is no connection to %s/%s", packageName, svcClassName);
	}

	/**
	 * Calls setAdminMode, adjustSystemTime, updateTimeZone, etc. immediately after the connection
	 * to the service is ready.
	 */
	private void callDeferredMethods() {
		// Call all deferred methods and reset them back
		if (deferredAdminMode != null) {
			// Each deferred call is isolated. A RemoteException is logged, the remaining calls
			// still run, and the pending value is cleared anyway, so it is not retried on the next
			// connection.
			try {
				knoxUtilsSvc.setAdminMode(deferredAdminMode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredAdminMode = null;
		}

		if (deferredAdminModePeriod != null) {
			try {
				knoxUtilsSvc.enableAdminModeForPeriod(deferredAdminModePeriod);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredAdminModePeriod = null;
		}

		if (deferredAdjustTime) {
			try {
				knoxUtilsSvc.adjustSystemTime();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredAdjustTime = false;
		}

		if (deferredAddRemoveSelfToBatteryOptList != null) {
			try {
				if (deferredAddRemoveSelfToBatteryOptList) {
					knoxUtilsSvc.addSelfToBatteryOptWhitelist();
				} else {
					knoxUtilsSvc.removeSelfFromBatteryOptWhitelist();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredAddRemoveSelfToBatteryOptList = null;
		}

		if (deferredAddRemoveSelfToForceStopDenyList != null) {
			try {
				if (deferredAddRemoveSelfToForceStopDenyList) {
					knoxUtilsSvc.addSelfToForceStopDenyList();
				} else {
					knoxUtilsSvc.removeSelfFromForceStopDenyList();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredAddRemoveSelfToForceStopDenyList = null;
		}

		if (deferredScreenTimeout != null) {
			try {
				knoxUtilsSvc.changeScreenTimeout(deferredScreenTimeout);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredScreenTimeout = null;
		}

		if (deferredZoneId != null) {
			try {
				knoxUtilsSvc.updateTimeZone(deferredZoneId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			deferredZoneId= null;
		}
	}

	/**
	 * Changes the internal connection state and listener notifications will be invoked in the
	 * context of the UI thread.
	 * @param newConnState new connection state.
	 */
	private void setConnStateInt(ConnectionState newConnState) {
		setConnStateInt(newConnState, true);
	}

	/**
	 * @param newConnState new connection state.
	 * @param asyncCallback true indicates that connState listener should be notified asynchronously
	 *                      (in the context of the UI thread), false would result in
	 *                      synchronous invocation.
	 */
	private void setConnStateInt(final ConnectionState newConnState, boolean asyncCallback) {
		connState = newConnState;
		Log.d(TAG, String.format("New connection state: %s", connState));

		if (connStateListener != null) {
			// Always notify listener in the context of the UI thread
			if (asyncCallback || !ThreadUtils.isCurrentThreadUI()) {
				ThreadUtils.postWithTag(handler, KnoxUtilsSvcConnection.this, new Runnable() {
					@Override
					public void run() {
						// The state is captured when the runnable is posted, so several queued
						// notifications report each state in order, for example Connecting then
						// Connected.
						connStateListener.onConnStateChanged(newConnState);
					}
				});
			} else {
				connStateListener.onConnStateChanged(connState);
			}
		}
	}

	/**
	 * Updates the last occurred error in an internal variable. Also notifies the listener about
	 * the error asynchronously (in the UI thread context).
	 * @param error an error that has occurred or null if there are no errors.
	 */
	private void setLastError(final Exception error) {
		lastError = error;
		Log.d(TAG, String.format("Last error is: %s", error));

		// Clearing the error with null notifies no one.
		if (error != null && connStateListener != null) {
			// Always notify listener in the context of the UI thread
			ThreadUtils.postWithTag(handler, KnoxUtilsSvcConnection.this, new Runnable() {
				@Override
				public void run() {
					connStateListener.onError(error);
				}
			});
		}
	}

	/**
	 * Schedules reconnection operation that will be performed after the reconnection delay
	 * given to the constructor.
	 */
	private void scheduleReconnection() {
		// This prevents two reconnect runnables from being pending at once when reconnection is
		// scheduled twice in a row.
		handler.removeCallbacks(reconnectRunnable); // Just to be sure

		ThreadUtils.postDelayedWithTag(handler, reconnDelay, this, reconnectRunnable);
		// Integer division truncates for the log only. For example, 10000 ms prints 10, and 1500
		// ms prints 1.
		Log.d(TAG, String.format("Scheduling reconnection in %d seconds", reconnDelay / 1000));

		// This is set after posting, so when the runnable later calls connect() the state check
		// passes.
		setConnStateInt(ConnectionState.DelayBeforeReconnection);
	}

	////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Services connection implementation.
	 */
	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName className, final IBinder service) {
			Log.d(TAG, "Service connected");

			try {
				// We've bound to the service, cast the IBinder.
				knoxUtilsSvc = IKnoxUtilsService.Stub.asInterface(service);
				// This is the first remote call. A RemoteException here is handled like an
				// incompatibility: disconnect, then retry after the delay.
				svcApiLevel = knoxUtilsSvc.getApiLevel();

				// Perform protocol compatibility check
				final boolean protoCompat;
				// A newer service is asked whether it still serves this client's level. For an
				// equal or older service, the client judges compatibility itself.
				if (svcApiLevel > Configuration.API_LEVEL) {
					// Consult with the service
					protoCompat = knoxUtilsSvc.isApiCompatible(Configuration.API_LEVEL);
				} else {
					// Do check by ourselves
					protoCompat = Configuration.isCompatible(svcApiLevel);
				}

				if (!protoCompat) {
					throw new ApiIncompatibleException(String.format("Service API level %d is incompatible with client level %d", svcApiLevel, Configuration.API_LEVEL));
				}

				// Call those methods that could not be called before (returns to default values after the call)
				callDeferredMethods();

				// Notify the listener that we are ready to serve
				setConnStateInt(ConnectionState.Connected);
				setLastError(null);
			} catch (Exception e) {
				Log.e(TAG, "Failed to handle service connection", e);
				// This unbinds and resets the level to 0 before the delayed rebind.
				disconnect();
				setLastError(e);

				scheduleReconnection();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "Service disconnected");

			// The binding is dropped and rebuilt on a timer rather than left for the system to
			// reconnect.
			disconnect();
			scheduleReconnection();
		}
	}
}
