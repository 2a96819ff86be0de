/*
 * Wraps a bound Android service that handles push notifications and popups, and offers three ways
 * to call it. In listener mode, connect and disconnect run on the main thread, keep a set of
 * SvcConnListener objects, bind through uiSvcConn and rebind every five seconds after a loss or a
 * failed bind. While any listener is registered, the blocking methods call the cached binder
 * directly. Otherwise they go through connectAndRun, which binds lazily on the calling thread and
 * retries dead binders. The callback overloads post a SvcReconnectionRunnable to a private worker
 * thread, which binds and retries in the same way and reports through MethodCallback; both modes
 * share the service field.
 */
package com.talnemex.orionpushnotifications.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IOrionPushNotificationsService;
import android.os.Looper;
import android.os.OrionPopupType;
import android.os.OrionPushReceiverState;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.Utils;
import com.talnemex.orionextservicelib.IPushNotificationsService;
import com.talnemex.orionextservicelib.SvcConnListener;

import common.AsyncTaskResult;
import common.exception.ServiceConnectionException;
import common.exception.ServiceDiedException;
import common.exception.ServiceDisposedException;
import common.exception.ServiceException;
import common.exception.ServiceNotConnectedException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushNotificationsServiceConnection implements IPushNotificationsService
{
	private static final String TAG = PushNotificationsServiceConnection.class.getSimpleName();

	private final Context context;
	/**
	 * Worker thread for the callback overloads, so the blocking bind in connectToService never
	 * stalls the main thread; posted calls run one at a time in post order, and disposeInt quits
	 * it.
	 */
	private final HandlerThread thread;
	private final Handler handler;
	/**
	 * getAndSet on this flag lets disposeInt do its work once, even when both dispose and finalize
	 * call it.
	 */
	private final AtomicBoolean disposed = new AtomicBoolean(false);

	/**
	 * True from the first connectInt until the listener set empties; while true, the blocking
	 * methods use the cached binder instead of binding through connectAndRun.
	 */
	private boolean uiThreadSupport = false;

	/**
	 * True from the start of a bind until onServiceConnected, and again after a disconnect while a
	 * rebind is pending; connectInt uses it to avoid starting a second bind.
	 */
	private boolean connecting = false;
	private boolean svcBound = false;
	/**
	 * Read and changed only from main-thread code; as a HashSet it holds one entry per listener,
	 * so connecting the same listener twice needs only one disconnect.
	 */
	private final Set<SvcConnListener> svcConnListeners = new HashSet<>();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Delay between rebind attempts: 5000 ms.
	 */
	private static final long RECONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

	/**
	 * ServiceConnection for listener mode; Android delivers its callbacks on the main thread, the
	 * same thread that connectInt and disconnectInt run on.
	 */
	private final ServiceConnection uiSvcConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			Log.d(TAG, "Service connected");
			// connecting is cleared and the binder stored before listeners are notified, so a
			// listener that queries isConnecting or isConnected sees the new state.
			connecting = false;
			PushNotificationsServiceConnection.this.service = IOrionPushNotificationsService.Stub.asInterface(service);
			callOnConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Log.d(TAG, "Service disconnected");
			PushNotificationsServiceConnection.this.service = null;
			// The dropped binding is released and a fresh bind is scheduled; connecting stays
			// true, so a connect made in the meantime only reports onConnecting.
			if(svcBound) context.unbindService(uiSvcConn);
			svcBound = false;
			connecting = true;
			callOnDisconnected(new ServiceDiedException());
			scheduleReconnection();
		}
	};

	/**
	 * Repeats the bind from connectInt without its early checks; a failure notifies listeners and
	 * schedules another try, so attempts recur every five seconds until a bind succeeds or
	 * disconnectInt cancels the runnable.
	 */
	private void reconnect()
	{
		callOnConnecting();

		Log.d(TAG, "Re-binding...");
		try{
			final Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.talnemex.orionpushnotifications", "com.talnemex.orionpushnotifications.XmppPushNotificationsService"));
			// svcBound records the bindService result, so onServiceDisconnected and disconnectInt
			// unbind only a binding that was actually made.
			if(!(svcBound = context.bindService(intent, uiSvcConn, Context.BIND_AUTO_CREATE))) throw new ServiceConnectionException("Re-bind failed");
		}catch(Exception e){
			Log.e(TAG, "Re-bind failed", e);
			callOnDisconnected(e);
			scheduleReconnection();
			return;
		}
		Log.d(TAG, "Re-bind ok");
	}

	/**
	 * Removing any pending run first keeps at most one rebind queued; two failures close together
	 * leave a single attempt five seconds after the later one.
	 */
	private void scheduleReconnection()
	{
		uiHandler.removeCallbacks(reconnectRunnable);
		uiHandler.postDelayed(reconnectRunnable, RECONNECTION_TIMEOUT);
	}

	private final Runnable reconnectRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			reconnect();
		}
	};

	/**
	 * The worker thread starts at once and lives until dispose or finalize calls disposeInt.
	 */
	public PushNotificationsServiceConnection(Context context)
	{
		this.context = context;
		this.thread = new HandlerThread("PushNotificationsServiceConnection working thread");
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper());
	}

	/**
	 * Disposes an instance that was never disposed explicitly; if dispose already ran, the flag
	 * turns this into a no-op.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		disposeInt();
		super.finalize();
	}

	@Override
	public boolean isDisposed()
	{
		return disposed.get();
	}

	@Override
	public void dispose()
	{
		disposeInt();
	}

	// Working only on an UI thread
	@Override
	public void connect(final SvcConnListener listener)
	{
		if(listener == null) throw new IllegalArgumentException("listener is null");

		if(Utils.isUIThread()) connectInt(listener);
			else uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					connectInt(listener);
				}
			});
	}

	@Override
	public boolean isConnecting()
	{
		return connecting;
	}

	/**
	 * Reads the field shared by both modes, so it also reports true when only the lazy path holds
	 * a binder.
	 */
	@Override
	public boolean isConnected()
	{
		return service != null;
	}

	// Working only on an UI thread
	@Override
	public void disconnect(final SvcConnListener listener)
	{
		if(listener == null) throw new IllegalArgumentException("listener is null");

		if(Utils.isUIThread()) disconnectInt(listener);
			else uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					disconnectInt(listener);
				}
			});
	}

	/**
	 * Adds the listener first so it receives later events, then handles three cases: with a bind
	 * in progress only this listener gets onConnecting, when already connected only this listener
	 * gets onConnected, and otherwise a bind starts and every listener gets onConnecting.
	 */
	private void connectInt(SvcConnListener listener)
	{
		Log.d(TAG, "Connecting");

		uiThreadSupport = true;

		svcConnListeners.add(listener);
		if (connecting)
		{
			callOnConnecting(listener);
			return;
		}

		if (service != null)
		{
			callOnConnected(listener);
			return;
		}

		// Set before bindService, so a second connectInt during the bind takes the first branch
		// instead of binding twice.
		connecting = true;
		callOnConnecting();
		Log.d(TAG, "Binding...");
		try
		{
			final Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.talnemex.orionpushnotifications", "com.talnemex.orionpushnotifications.XmppPushNotificationsService"));
			if (!(svcBound = context.bindService(intent, uiSvcConn, Context.BIND_AUTO_CREATE)))
			{
				throw new ServiceConnectionException("Bind failed");
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Bind failed", e);
			// On failure connecting stays true, so later connect calls wait while reconnect keeps
			// retrying.
			callOnDisconnected(e);
			scheduleReconnection();
			return;
		}
		Log.d(TAG, "Bind ok");
	}

	/**
	 * Tears down only when the last listener leaves: cancels the pending rebind, unbinds if bound
	 * and resets the flags. Removing one of several listeners changes nothing else.
	 */
	private void disconnectInt(SvcConnListener listener)
	{
		svcConnListeners.remove(listener);
		if(svcConnListeners.isEmpty())
		{
			uiHandler.removeCallbacks(reconnectRunnable);

			if(svcBound)
			{
				context.unbindService(uiSvcConn);
				svcBound = false;
				Log.d(TAG, "Service unbound");
			}

			// Clearing the shared field means the next lazy-path call sees no binder and goes
			// through getService to bind afresh.
			service = null;
			connecting = false;
			uiThreadSupport = false;
		}
	}

	private void callOnConnecting()
	{
		// Each listener call is wrapped on its own, so a listener that throws does not keep the
		// others from being notified.
		for(final SvcConnListener listener : svcConnListeners) try{ listener.onConnecting(); }catch(Exception e){ e.printStackTrace(); }
	}

	private void callOnConnecting(SvcConnListener listener)
	{
		try{ listener.onConnecting(); }catch(Exception e){ e.printStackTrace(); }
	}

	private void callOnConnected()
	{
		for(final SvcConnListener listener : svcConnListeners) try{ listener.onConnected(); }catch(Exception e){ e.printStackTrace(); }
	}

	private void callOnConnected(SvcConnListener listener)
	{
		try{ listener.onConnected(); }catch(Exception e){ e.printStackTrace(); }
	}

	private void callOnDisconnected(Exception e)
	{
		for(final SvcConnListener listener : svcConnListeners) try{ listener.onDisconnected(e); }catch(Exception ex){ ex.printStackTrace(); }
	}

	/**
	 * Releases the binding made by connectToService and stops the worker thread; the listener-mode
	 * binding is released by disconnectInt.
	 */
	private void disposeInt()
	{
		if(!disposed.getAndSet(true))
		{
			disconnectService();
			thread.quit();
		}
	}

	/**
	 * Binder shared by both modes; null means not connected. Volatile, so the fast path in
	 * getService and the callables see a binder stored on another thread.
	 */
	private volatile IOrionPushNotificationsService service;
	/**
	 * Binding owned by the lazy path; set after bindService accepts it and cleared by
	 * disconnectService.
	 */
	private volatile MyServiceConnection svcConn;

	/**
	 * Binds with a fresh queue and then blocks on take until MyServiceConnection delivers a binder
	 * or an error. Because Android delivers onServiceConnected on the main thread, the caller must
	 * be another thread or take would wait forever; connectAndRun checks this and the callback
	 * path runs on the worker thread.
	 */
	private void connectToService() throws ServiceException
	{
		// Callers must release any old binding first; getService and the retry loops call
		// disconnectService before binding again.
		if(svcConn != null) throw new IllegalStateException("Connection is already initialized");

		final BlockingQueue<AsyncTaskResult<IOrionPushNotificationsService>> svcConnQueue = new LinkedBlockingQueue<>();
		final MyServiceConnection myServiceConn = new MyServiceConnection(svcConnQueue);
		final Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.talnemex.orionpushnotifications", "com.talnemex.orionpushnotifications.XmppPushNotificationsService"));

		boolean serviceBound;
		try
		{
			serviceBound = context.bindService(intent, myServiceConn, Context.BIND_AUTO_CREATE);
		}
		catch (Exception e)
		{
			throw new ServiceConnectionException(e);
		}
		if (!serviceBound)
		{
			throw new ServiceConnectionException("Failed to connect. Ensure that service application is installed and enabled.");
		}
		// Stored only after the bind is accepted, so a refused bind leaves nothing to unbind.
		svcConn = myServiceConn;

		try{
			// Waits with no timeout for the connection callback.
			final AsyncTaskResult<IOrionPushNotificationsService> svcConnResult = svcConnQueue.take();
			if(!svcConnResult.isSuccessfull()) throw new ServiceConnectionException(svcConnResult.exception);
			service = svcConnResult.result;
		}catch (InterruptedException e)
		{
			throw new ServiceConnectionException(e);
		}
	}

	private void disconnectService()
	{
		if(svcConn != null)
		{
			context.unbindService(svcConn);
			svcConn = null;
		}
		service = null;
	}

	/**
	 * One-shot bridge from the main-thread connection callback to the thread waiting in
	 * connectToService. onServiceDisconnected does nothing, so a lost service shows up later as a
	 * DeadObjectException on the next call.
	 */
	private static class MyServiceConnection implements ServiceConnection
	{
		private final BlockingQueue<AsyncTaskResult<IOrionPushNotificationsService>> queue;

		private MyServiceConnection(BlockingQueue<AsyncTaskResult<IOrionPushNotificationsService>> queue)
		{
			this.queue = queue;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				// The queue is created with no capacity limit, so offer is expected to succeed.
				if(!queue.offer(new AsyncTaskResult<>(IOrionPushNotificationsService.Stub.asInterface(service), null)))
				{
					Log.wtf(TAG, "svcConnQueue.offer failed");
				}

			}catch(Exception e)
			{
				// An error while wrapping the binder reaches the waiting thread as a failed
				// result, which connectToService rethrows as ServiceConnectionException.
				queue.offer(new AsyncTaskResult<IOrionPushNotificationsService>(null, e));
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{

		}
	}

	/**
	 * Total attempts per call, counting the first, not just the retries.
	 */
	private static final int SVC_RECONNECT_RETRY_COUNT = 3;

	/**
	 * Returns true when the call must be skipped; on a disposed instance the failure is posted to
	 * the main thread rather than delivered synchronously to the caller.
	 */
	private <T> boolean checkPreconditions(final MethodCallback<T> callback)
	{
		if(disposed.get())
		{
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e(TAG, "checkPreconditions disposed");
					callback.onFailure(new ServiceDisposedException());
				}
			});
			return true;
		}

		return false;
	}

	/**
	 * A lock-free read returns an existing binder; otherwise a check inside the lock ensures that
	 * only one thread binds.
	 */
	private IOrionPushNotificationsService getService() throws ServiceException
	{
		if (service != null) return service;

		// Serialized so a second caller waits for a bind in progress instead of failing.
		synchronized(this)
		{
			if(service == null)
			{
				// A binding whose binder was cleared no longer serves calls, so it is released first.
				if(svcConn != null) disconnectService();
				connectToService();
			}
		}
		return service;
	}

	/**
	 * Turns a bind failure into onFailure and returns null, which tells SvcReconnectionRunnable to
	 * stop without calling the callback again.
	 */
	private <T> IOrionPushNotificationsService getService(MethodCallback<T> callback)
	{
		try
		{
			return getService();
		}
		catch (ServiceException e)
		{
			callback.onFailure(e);
			return null;
		}
	}

	/**
	 * Runs one service call on the worker thread with retries. Trace: attempt 0 throws
	 * DeadObjectException, so the binding is released; attempt 1 binds anew. If attempts 0 to 2
	 * all die, i equals 2 and onFailure is called. Any other RemoteException fails at once. The
	 * outer catch sends unexpected exceptions, including those thrown from onSuccess, to
	 * onFailure.
	 */
	private abstract class SvcReconnectionRunnable<T> implements Runnable
	{
		private final MethodCallback<T> callback;

		public SvcReconnectionRunnable(MethodCallback<T> callback)
		{
			this.callback = callback;
		}

		@Override
		public void run()
		{
			try
			{
				for(int i = 0; i < SVC_RECONNECT_RETRY_COUNT; i++)
				{
					final IOrionPushNotificationsService service = getService(callback);
					if(service == null)
					{
						Log.e(TAG, "SvcReconnectionRunnable service is null");
						return;
					}

					try
					{
						callback.onSuccess(doSvcCall(service));
						return;
					}
					catch (DeadObjectException e)
					{
						Log.w(TAG, "SvcReconnectionRunnable DeadObjectException, retrying");
						// Releasing the binding and clearing both fields lets the next iteration's
						// getService bind anew; with svcConn still set, connectToService would throw
						// IllegalStateException.
						synchronized(PushNotificationsServiceConnection.this) { disconnectService(); }
						PushNotificationsServiceConnection.this.service = null;
						if(i == SVC_RECONNECT_RETRY_COUNT - 1)
						{
							Log.e(TAG, "SvcReconnectionRunnable maximum reconnection count reached");
							callback.onFailure(new ServiceConnectionException(e));
							return;
						}
					}
					catch (RemoteException e)
					{
						Log.e(TAG, "SvcReconnectionRunnable RemoteException", e);
						callback.onFailure(new ServiceConnectionException(e));
						return;
					}
				}
			}catch(Exception e)
			{
				Log.wtf(TAG, "SvcReconnectionRunnable failure", e);
				try{ callback.onFailure(e); }catch(Exception ex){}
			}
		}

		/**
		 * Subclasses make exactly one call on the binder passed in; the retry logic lives in run.
		 */
		public abstract T doSvcCall(IOrionPushNotificationsService service) throws RemoteException;
	}

	/**
	 * Blocking counterpart of SvcReconnectionRunnable. It rejects the main thread because
	 * connectToService waits there for a callback that the main thread itself delivers. getService
	 * fills the shared field, and the callables then read that field.
	 */
	private <T> T connectAndRun(Callable<T> callable) throws Exception
	{
		if(Looper.myLooper() == Looper.getMainLooper()) throw new Exception("Called from UI thread");

		if(disposed.get()) throw new Exception("Object is disposed");

		try
		{
			for(int i = 0; i < SVC_RECONNECT_RETRY_COUNT; i++)
			{
				if(getService() == null)
				{
					Log.e(TAG, "SvcReconnectionRunnable service is null");
					throw new RuntimeException("SvcReconnectionRunnable service is null");
				}

				try
				{
					return callable.call();
				}
				catch (DeadObjectException e)
				{
					Log.w(TAG, "SvcReconnectionRunnable DeadObjectException, retrying");
					synchronized(PushNotificationsServiceConnection.this) { disconnectService(); }
					PushNotificationsServiceConnection.this.service = null;
					if(i == SVC_RECONNECT_RETRY_COUNT - 1)
					{
						Log.e(TAG, "SvcReconnectionRunnable maximum reconnection count reached");
						throw new ServiceConnectionException(e);
					}
				}
				catch (RemoteException e)
				{
					Log.e(TAG, "SvcReconnectionRunnable RemoteException", e);
					throw new ServiceConnectionException(e);
				}
			}

			// The loop leaves only by return or throw, since the last attempt throws; this
			// statement meets Java's need for a return after the loop.
			return null;
		}
		catch(Exception e)
		{
			// Logged and rethrown unchanged, so callers see ServiceConnectionException for
			// connection problems and the callable's own exceptions otherwise.
			Log.wtf(TAG, "SvcReconnectionRunnable failure", e);
			throw e;
		}
	}

	/**
	 * In listener mode the cached binder is used with no bind and no retry, and a RemoteException
	 * reaches the caller as is; otherwise connectAndRun binds if needed and retries dead binders.
	 * The other blocking methods follow the same pattern.
	 */
	@Override
	public void addNotification(final String title, final String content, final boolean urgent, final String packageName, final String action, final String extra) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			service.addNotification(title, content, urgent, packageName, action, extra);
		}
		else connectAndRun(new Callable<Void>()
		{
			@Override
			public Void call() throws RemoteException
			{
				service.addNotification(title, content, urgent, packageName, action, extra);
				return null;
			}
		});
	}

	/**
	 * Queues the call on the worker thread and returns at once; it returns this so calls can be
	 * chained, and the result arrives through the callback.
	 */
	@Override
	public PushNotificationsServiceConnection addNotification(final String title, final String content, final boolean urgent, final String packageName, final String action, final String extra, final MethodCallback<Void> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Void>(callback)
		{
			@Override
			public Void doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				service.addNotification(title, content, urgent, packageName, action, extra);
				return null;
			}
		});

		return this;
	}

	/**
	 * Same two paths as addNotification, returning the service's string.
	 */
	@Override
	public String getXmppServer() throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.getXmppServer();
		}

		return connectAndRun(new Callable<String>()
		{
			@Override
			public String call() throws RemoteException
			{
				return service.getXmppServer();
			}
		});
	}

	@Override
	public PushNotificationsServiceConnection getXmppServer(final MethodCallback<String> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<String>(callback)
		{
			@Override
			public String doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.getXmppServer();
			}
		});

		return this;
	}

	/**
	 * Takes the listener-mode or lazy path as addNotification does; the service call returns no
	 * value.
	 */
	@Override
	public void setXmppServer(final String serverAddress) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			service.setXmppServer(serverAddress);
		}
		else connectAndRun(new Callable<Void>()
		{
			@Override
			public Void call() throws RemoteException
			{
				service.setXmppServer(serverAddress);
				return null;
			}
		});
	}

	/**
	 * Calls queued after this one on the worker thread run after it, because the handler runs them
	 * in post order.
	 */
	@Override
	public PushNotificationsServiceConnection setXmppServer(final String serverAddress, final MethodCallback<Void> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Void>(callback)
		{
			@Override
			public Void doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				service.setXmppServer(serverAddress);
				return null;
			}
		});

		return this;
	}

	/**
	 * The Map is passed to the service as is, without a type parameter, in both paths.
	 */
	@Override
	public String registerReceiver(final String packageName, final String action, final Map attributes) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.registerReceiver(packageName, action, attributes);
		}
		return connectAndRun(new Callable<String>()
		{
			@Override
			public String call() throws RemoteException
			{
				return service.registerReceiver(packageName, action, attributes);
			}
		});
	}

	/**
	 * The String from the service reaches callback.onSuccess on the worker thread.
	 */
	@Override
	public PushNotificationsServiceConnection registerReceiver(final String packageName, final String action, final Map attributes, final MethodCallback<String> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<String>(callback)
		{
			@Override
			public String doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.registerReceiver(packageName, action, attributes);
			}
		});

		return this;
	}

	/**
	 * Blocking form; when uiThreadSupport is false it must be called off the main thread, or
	 * connectAndRun throws.
	 */
	@Override
	public String unregisterReceiver(final String packageName, final String action) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.unregisterReceiver(packageName, action);
		}
		return connectAndRun(new Callable<String>()
		{
			@Override
			public String call() throws RemoteException
			{
				return service.unregisterReceiver(packageName, action);
			}
		});
	}

	@Override
	public PushNotificationsServiceConnection unregisterReceiver(final String packageName, final String action, final MethodCallback<String> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<String>(callback)
		{
			@Override
			public String doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.unregisterReceiver(packageName, action);
			}
		});

		return this;
	}

	/**
	 * The receiver state comes straight from the service in either path.
	 */
	@Override
	public OrionPushReceiverState getReceiverState(final String packageName, final String action) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.getReceiverState(packageName, action);
		}
		return connectAndRun(new Callable<OrionPushReceiverState>()
		{
			@Override
			public OrionPushReceiverState call() throws RemoteException
			{
				return service.getReceiverState(packageName, action);
			}
		});
	}

	@Override
	public PushNotificationsServiceConnection getReceiverState(final String packageName, final String action, final MethodCallback<OrionPushReceiverState> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<OrionPushReceiverState>(callback)
		{
			@Override
			public OrionPushReceiverState doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.getReceiverState(packageName, action);
			}
		});

		return this;
	}

	/**
	 * Returns the service's raw Map without copying or checking it.
	 */
	@Override
	public Map getReceiverAttributes(final String packageName, final String action) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.getReceiverAttributes(packageName, action);
		}
		return connectAndRun(new Callable<Map>()
		{
			@Override
			public Map call() throws RemoteException
			{
				return service.getReceiverAttributes(packageName, action);
			}
		});
	}

	@Override
	public PushNotificationsServiceConnection getReceiverAttributes(final String packageName, final String action, final MethodCallback<Map> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Map>(callback)
		{
			@Override
			public Map doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.getReceiverAttributes(packageName, action);
			}
		});

		return this;
	}

	/**
	 * Same dual path; the service returns no value for this call.
	 */
	@Override
	public void addPopup(final OrionPopupType type, final String title, final String content, final String packageName, final String action, final String extra) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			service.addPopup(type, title, content, packageName, action, extra);
		}
		else connectAndRun(new Callable<Void>()
		{
			@Override
			public Void call() throws RemoteException
			{
				service.addPopup(type, title, content, packageName, action, extra);
				return null;
			}
		});
	}

	@Override
	public PushNotificationsServiceConnection addPopup(final OrionPopupType type, final String title, final String content, final String packageName, final String action, final String extra, final MethodCallback<Void> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Void>(callback)
		{
			@Override
			public Void doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				service.addPopup(type, title, content, packageName, action, extra);
				return null;
			}
		});

		return this;
	}

	/**
	 * Boxes the service's long through Callable<Long> on the lazy path and unboxes it on return.
	 */
	@Override
	public long addPopup2(final OrionPopupType type, final String title, final String content, final String packageName, final String action, final String extra, final long timeout) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.addPopup2(type, title, content, packageName, action, extra, timeout);
		}
		return connectAndRun(new Callable<Long>()
		{
			@Override
			public Long call() throws RemoteException
			{
				return service.addPopup2(type, title, content, packageName, action, extra, timeout);
			}
		});
	}

	/**
	 * The long returned by the service is dropped; the callback is typed Void and receives null.
	 */
	@Override
	public PushNotificationsServiceConnection addPopup2(final OrionPopupType type, final String title, final String content, final String packageName, final String action, final String extra, final long timeout, final MethodCallback<Void> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Void>(callback)
		{
			@Override
			public Void doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				service.addPopup2(type, title, content, packageName, action, extra, timeout);
				return null;
			}
		});

		return this;
	}

	/**
	 * Same dual path; the id is passed to the service unchanged.
	 */
	@Override
	public void removePopup(final long id) throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			service.removePopup(id);
		}
		else connectAndRun(new Callable<Void>()
		{
			@Override
			public Void call() throws RemoteException
			{
				service.removePopup(id);
				return null;
			}
		});
	}

	/**
	 * On a disposed instance, checkPreconditions reports ServiceDisposedException instead of
	 * queuing the call.
	 */
	@Override
	public PushNotificationsServiceConnection removePopup(final long id, final MethodCallback<Void> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Void>(callback)
		{
			@Override
			public Void doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				service.removePopup(id);
				return null;
			}
		});

		return this;
	}

	/**
	 * Boxes the boolean through Callable<Boolean> on the lazy path.
	 */
	@Override
	public boolean isXmppAvailable() throws Exception
	{
		if(uiThreadSupport)
		{
			final IOrionPushNotificationsService service = this.service;
			if(service == null) throw new ServiceNotConnectedException();
			return service.isXmppAvailable();
		}
		return connectAndRun(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws RemoteException
			{
				return service.isXmppAvailable();
			}
		});
	}

	/**
	 * As with the other callback overloads, a bind failure, a non-dead RemoteException or three
	 * dead binders in a row end with a single onFailure.
	 */
	@Override
	public PushNotificationsServiceConnection isXmppAvailable(final MethodCallback<Boolean> callback)
	{
		if(checkPreconditions(callback)) return this;

		handler.post(new SvcReconnectionRunnable<Boolean>(callback)
		{
			@Override
			public Boolean doSvcCall(IOrionPushNotificationsService service) throws RemoteException
			{
				return service.isXmppAvailable();
			}
		});

		return this;
	}

}
