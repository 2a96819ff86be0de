/*
 * Keeps a bound connection to an Android service, identified by package and class name, as a small
 * state machine. connect() binds and enters Connecting. The binding callback extracts the typed
 * interface through the subclass, runs the subclass hook and enters Connected. A bind failure, a
 * hook failure or loss of the service unbinds and schedules connect() again after reconnDelay in
 * DelayBeforeReconnection. Listener callbacks and the reconnect are posted to one handler tagged
 * with this object, so disconnect() can cancel all of them at once.
 */
package com.talnemex.orionextservicelib.customsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.talnemex.pscore.knoxsvc.exception.ServiceConnectException;
import com.talnemex.pscore.knoxsvc.lib.KnoxUtilsSvcConnection;
import com.talnemex.pscore.knoxsvc.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;

public abstract class SvcConnectionBase<T extends IInterface> {

	private static final String TAG = KnoxUtilsSvcConnection.class.getSimpleName();
	public enum ConnectionState {Disconnected, Connecting, Connected, DelayBeforeReconnection}; 
	
	private final Context context;
	private final Handler handler = new Handler();
	private final String packageName;
	private final String svcClassName;
	private final long reconnDelay;
	private ConnectionState connState = ConnectionState.Disconnected;
	private final ConnectionStateListener connStateListener;
	private Exception lastError = null; //it is reset in connect() and assigned in setLastError()
	protected T service;
	private MyServiceConnection svcConnection;
	
	public interface ConnectionStateListener {
		void onConnStateChanged(ConnectionState connState);
		void onError(Exception error);
	}
	
	public SvcConnectionBase(Context context, String svcPackageName, String svcClassName, 
			ConnectionStateListener connStateListener) {
		// Default reconnect delay: TimeUnit.SECONDS.toMillis(10) gives 10000 ms.
		this(context, svcPackageName, svcClassName, connStateListener, TimeUnit.SECONDS.toMillis(10));
	}

	public SvcConnectionBase(Context context, String svcPackageName, String svcClassName, 
			ConnectionStateListener connStateListener, long reconnectDelay) {
		this.context = context;
		this.connStateListener = connStateListener;
		this.packageName = svcPackageName;
		this.svcClassName = svcClassName;
		this.reconnDelay = reconnectDelay;
	}
	
	public ConnectionState getConnState() {
		return connState;
	}

	public Exception getLastError() {
		return lastError;
	}

	public void connect() {
		// Only Disconnected or DelayBeforeReconnection may start a bind; a call while Connecting
		// or Connected is logged and ignored, so no second binding is created.
		if (connState != ConnectionState.Disconnected && connState != ConnectionState.DelayBeforeReconnection) {
			Log.e(TAG, "Wrong internal state: " + connState);
			return;
		}
		
		// Drops any previous binding and cancels tagged pending runnables, including a queued
		// reconnect and undelivered notifications, before starting fresh.
		disconnect();
		setLastError(null);

		setConnStateInt(ConnectionState.Connecting);
		
		svcConnection = new MyServiceConnection();
		
		Log.d(TAG, "Binding...");
		
		try {
			Intent intent = new Intent();
		    intent.setComponent(new ComponentName(packageName, svcClassName));
		    boolean bindSuccess =  context.bindService(intent, svcConnection, Context.BIND_AUTO_CREATE);
		    
		    if (!bindSuccess)
		    	throw new ServiceConnectException("Bind failed");
		    else
		    	Log.d(TAG, "Bind ok");
		} 

		catch (Exception e) {
			Log.e(TAG, "Bind failed", e);
            context.unbindService(svcConnection);
            svcConnection = null;
            setLastError(e);
			scheduleReconnection();
		}
	}
	
	/**
	 * Unbinds from the service and makes all other cleanup.
	 * It is safe to call this function if no connection is established yet.
	 */
	public void disconnect() {
		if (svcConnection != null) {
			Log.d(TAG, "Unbinding from service");
			context.unbindService(svcConnection);
			svcConnection = null;
			service = null;
		}
		Log.d(TAG, "Cancelling handler runnables");
		// Removes handler callbacks whose token is this object, the tag given to the ThreadUtils
		// posts, so queued notifications and a scheduled reconnect do not run after disconnecting.
		handler.removeCallbacksAndMessages(this);
		// With forcePost false, Disconnected is delivered at once on the UI thread; off it, the
		// post comes after the cancellation above and so survives it.
		setConnStateInt(ConnectionState.Disconnected, false);
	}

	private void setConnStateInt(ConnectionState connState) {
		setConnStateInt(connState, true);
	}

	/**
	 * The posted runnable reports the state passed in, so queued notifications arrive in order,
	 * for example Connecting then Connected.
	 */
	private void setConnStateInt(final ConnectionState connState, boolean forcePost) {
		this.connState = connState;
		Log.d(TAG, String.format("New connection state: %s", connState));
		if (connStateListener != null) {
			if (forcePost || !ThreadUtils.isCurrentThreadUI()) {
				ThreadUtils.postWithTag(handler, this, new Runnable() {
					@Override
					public void run() {
						connStateListener.onConnStateChanged(connState);
					}
				});
			}
			else {
				connStateListener.onConnStateChanged(SvcConnectionBase.this.connState);
			}
		}
	}

	private void setLastError(final Exception error) {
		lastError = error;
		Log.d(TAG, String.format("Last error is: %s", error));
		if (error != null && connStateListener != null) {
			ThreadUtils.postWithTag(handler, this, new Runnable() {
				@Override
				public void run() {
					connStateListener.onError(error);
				}
			});
		}
	}


	private class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
			Log.d(TAG, "Service connected");
			
			try {
				// service is assigned before the hook runs, so onServiceConnected can call into
				// it; Connected is set only after the hook succeeds.
				service = extractSvcInstance(serviceBinder);
				
				SvcConnectionBase.this.onServiceConnected();
	        	
				setLastError(null);
				setConnStateInt(ConnectionState.Connected);
			}
			catch (Exception e) {
				Log.e(TAG, "Failed to handle service connection", e);
				// Unbinds and clears service so a half-initialized connection is not kept, then
				// reports the error and retries after reconnDelay.
				disconnect();
				setLastError(e);
				scheduleReconnection();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "Service disconnected");
			// Loss of the service does not set lastError; listeners see Disconnected followed by
			// DelayBeforeReconnection.
			disconnect();
			scheduleReconnection();
		}
		
	};
	
	private final Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			connect();
		}
	};

	private void scheduleReconnection() {
		// Dropping an earlier pending reconnect keeps at most one queued, so repeated failures do
		// not stack attempts.
		handler.removeCallbacks(reconnectRunnable);
		ThreadUtils.postDelayedWithTag(handler, reconnDelay, this, reconnectRunnable);
		// Integer division: a 10000 ms delay logs 10 seconds, and 1500 ms logs 1.
		Log.d(TAG, String.format("Scheduling reconnection in %d seconds", reconnDelay/1000));
		setConnStateInt(ConnectionState.DelayBeforeReconnection);
	}
	
	/**
	 * Is called after the service instance is obtained, before Connected state is assigned.
	 * If implementation throws any Exception, lastError is updated,
	 * connection is reset and reconnection is scheduled.
	 */
	protected abstract void onServiceConnected() throws Exception;
	
	protected abstract T extractSvcInstance(IBinder binder);
}
