/*
 * Wraps a bound Android service behind the ISysService interface and offers two ways to reach it.
 * In listener mode, connect and disconnect run on the main thread and bind through uiSvcConn. They
 * report connecting, connected and disconnected to registered SvcConnListeners, and after a lost
 * binder they unbind and retry every five seconds until the last listener leaves. While that mode
 * is on, each forwarding method calls the cached binder directly. Otherwise each forwarding method
 * goes through connectAndRun: it binds on demand on the calling worker thread, waits on a queue
 * for the binder, and rebinds up to three times after a DeadObjectException. dispose, also reached
 * from finalize, releases the on-demand binding and stops the worker HandlerThread exactly once.
 */
package com.talnemex.orionsystem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.Utils;
import com.talnemex.orionextservicelib.ISysService;
import com.talnemex.orionextservicelib.SvcConnListener;

import common.AsyncTaskResult;
import common.exception.ServiceConnectionException;
import common.exception.ServiceDiedException;
import common.exception.ServiceDisposedException;
import common.exception.ServiceException;
import common.exception.ServiceNotConnectedException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrionSysServiceConnection implements ISysService
{
    private static final String TAG = OrionSysServiceConnection.class.getSimpleName();
    /**
     * Delay of 5000 ms between a failed or lost listener-mode bind and the next attempt made by
     * reconnectRunnable.
     */
    private static final long RECONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(5);

    /**
     * Attempts allowed in connectAndRun and SvcReconnectionRunnable: with 3, a DeadObjectException
     * on passes 0 and 1 leads to a rebind and another pass, and on pass 2 it ends as a failure.
     */
    private static final int SVC_RECONNECT_RETRY_COUNT = 3;

    /**
     * Flipped once by disposeInt through getAndSet, so teardown runs a single time even when both
     * dispose and finalize reach it; connectAndRun and checkPreconditions read it to refuse work
     * afterwards.
     */
    private final AtomicBoolean disposed;
    private final Context context;
    /**
     * Posts to the worker thread's looper; checkPreconditions uses it to deliver failure callbacks
     * off the caller's stack.
     */
    private final Handler handler;
    private final HandlerThread thread;
    /**
     * Binder proxy shared by both modes, where null means not connected. It is volatile because
     * the main-thread ServiceConnection callbacks write it and caller threads read it.
     */
    private volatile IOrionSysService service;
    /**
     * Binding made by connectToService for on-demand calls; non-null means that binding is held
     * and must be released through disconnectService before another is made.
     */
    private volatile MyServiceConnection svcConn;
    /**
     * True from the first connectInt until the last listener is removed; while set, every
     * forwarding method skips connectAndRun and uses the cached binder on the caller's thread.
     */
    private boolean uiThreadSupport = false;
    /**
     * Set from the start of a listener-mode bind until uiSvcConn reports the binder; while it is
     * true, a newly added listener is only told onConnecting instead of a second bind starting.
     */
    private boolean connecting = false;
    /**
     * Result of the last bindService made with uiSvcConn, used so unbindService is called only for
     * a bind that the system accepted.
     */
    private boolean svcBound = false;
    /**
     * Guarded by its own monitor; notifications iterate copies taken by getSvcConListenersClone
     * rather than the live set.
     */
    private final HashSet<SvcConnListener> svcConnListeners = new HashSet<>();
    /**
     * Connect, disconnect and the reconnection timer all run through this handler, so the
     * listener-mode flags are changed from the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());//take this handler for making calls from UI thread for instance
    /**
     * Filled by initSvcApiLevel after each successful connection in either mode; it stays 0 before
     * any connection or when the remote query fails.
     */
    private int svcApiLevel = 0;

    /**
     * Hands the outcome of one on-demand bind from the main-thread callback to the thread blocked
     * in connectToService, using the queue it was built with.
     */
    private static class MyServiceConnection implements ServiceConnection
    {
        /**
         * Each connectToService attempt creates its own queue, so a result here belongs to exactly
         * one bind request.
         */
        private final BlockingQueue<AsyncTaskResult<IOrionSysService>> queue;

        private MyServiceConnection(final BlockingQueue<AsyncTaskResult<IOrionSysService>> queue)
        {
            this.queue = queue;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                // Conversion happens inside the try so that any failure still reaches the queue as
                // a failed result; without that the waiting thread would block in take with
                // nothing to receive.
                final IOrionSysService svc = IOrionSysService.Stub.asInterface(binder);
                final AsyncTaskResult<IOrionSysService> result = new AsyncTaskResult<>(svc, null);
                if(!queue.offer(result)) Log.wtf(TAG, "svcConnQueue.offer failed");
            }
            catch (Exception e)
            {
                // The failed result carries the exception, which connectToService rethrows wrapped
                // in ServiceConnectionException after releasing the binding.
                queue.offer(new AsyncTaskResult<IOrionSysService>(null, e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    }

    /**
     * Result sink for callback-style calls: SvcReconnectionRunnable reports one outcome through
     * it, and checkPreconditions reports disposal through onFailure.
     */
    public interface MethodCallback<T>
    {
        void onSuccess(T obj);
        void onFailure(Exception e);
    }

    /**
     * ServiceConnection for listener mode, bound by connectInt and reconnect; its callbacks arrive
     * on the main thread.
     */
    private final ServiceConnection uiSvcConn = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.d(TAG, "Service connected");
            // The flag is cleared and the binder stored before listeners hear onConnected, so
            // inside that callback isConnecting is false, isConnected is true and forwarding calls
            // can use the binder.
            connecting = false;
            OrionSysServiceConnection.this.service = IOrionSysService.Stub.asInterface(service);
            // Reads the service's API level with a remote call on the main thread before any
            // listener is notified.
            initSvcApiLevel();
            callOnConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.d(TAG, "Service disconnected");

            // Order matters: clear the binder so direct calls fail with
            // ServiceNotConnectedException, drop the dead binding, mark connecting so new connect
            // calls wait, tell listeners with ServiceDiedException, then arm the 5 s retry.
            service = null;
            // Unbinding releases the old binding entirely, so reconnection comes only from
            // reconnect making a fresh bind after the delay.
            if (svcBound) context.unbindService(uiSvcConn);
            svcBound = false;
            connecting = true;
            callOnDisconnected(new ServiceDiedException());
            scheduleReconnection();
        }
    };

    /**
     * A single shared instance lets scheduleReconnection and disconnectInt cancel a pending retry
     * with removeCallbacks.
     */
    private final Runnable reconnectRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            reconnect();
        }
    };

    /**
     * Starts the worker HandlerThread at once; no binding is made until connect or a forwarding
     * call needs one.
     */
    public OrionSysServiceConnection(final Context context)
    {
        this.disposed = new AtomicBoolean(false);
        this.context = context;
        this.thread = new HandlerThread("OrionSysServiceConnection working thread");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    @Override
    protected void finalize() throws Throwable
    {
        disposeInt();
        super.finalize();
    }

    public boolean isDisposed()
    {
        return disposed.get();
    }

    @Override
    public void dispose()
    {
        disposeInt();
    }

    @Override
    public void connect(final SvcConnListener listener)
    {
        if(listener == null) throw new IllegalArgumentException("listener is null");
        if (Utils.isUIThread())
        {
            connectInt(listener);
        }
        else
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    connectInt(listener);
                }
            });
        }
    }

    @Override
    public boolean isConnecting()
    {
        return connecting;
    }

    @Override
    public boolean isConnected()
    {
        return service != null;
    }

    @Override
    public void disconnect(final SvcConnListener listener)
    {
        if(listener == null) throw new IllegalArgumentException("listener is null");
        if (Utils.isUIThread())
        {
            disconnectInt(listener);
        }
        else
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    disconnectInt(listener);
                }
            });
        }
    }

    /**
     * Runs on the main thread from reconnectRunnable. It tells all listeners onConnecting and
     * binds again with uiSvcConn; on failure it reports onDisconnected and rearms itself, so
     * retries repeat every 5 s with no limit until a bind is accepted or disconnectInt cancels
     * them.
     */
    private void reconnect()
    {
        callOnConnecting();
        Log.d(TAG, "Re-binding...");
        try
        {
            Intent intent = new Intent();
            // Same explicit component as in connectInt and connectToService; all three must name
            // the same target.
            intent.setComponent(new ComponentName("com.talnemex.orionlauncher", "com.talnemex.orion.statusbar.orionsystem.OrionSysService"));
            // A false return, meaning nothing was bound, is turned into an exception so the single
            // catch handles both a refused bind and one that threw.
            svcBound = context.bindService(intent, uiSvcConn, Context.BIND_AUTO_CREATE);
            if (!svcBound) throw new ServiceConnectionException("Re-bind failed");
        }
        catch (final Exception e)
        {
            Log.e(TAG, "Re-bind failed", e);
            callOnDisconnected(e);
            scheduleReconnection();
            return;
        }
        // Success here only means the bind request was accepted; listeners hear onConnected later
        // from uiSvcConn.
        Log.d(TAG, "Re-bind ok");
    }

    private void scheduleReconnection()
    {
        // Removing first keeps at most one retry pending: two failures in a row push the retry
        // back instead of queueing two reconnects.
        uiHandler.removeCallbacks(reconnectRunnable);
        uiHandler.postDelayed(reconnectRunnable, RECONNECTION_TIMEOUT);

    }

    /**
     * Runs on the main thread. uiThreadSupport is set before anything else, so from here on
     * forwarding methods use the direct path, even if the bind below fails.
     */
    private void connectInt(final SvcConnListener listener)
    {
        Log.d(TAG, "Connecting");
        uiThreadSupport = true;
        synchronized (svcConnListeners)
        {
            // Being a HashSet, adding the same listener twice keeps one entry, which a single
            // disconnect removes.
            svcConnListeners.add(listener);
        }
        // Three cases: a bind already in progress tells only this listener onConnecting; an
        // existing binder tells only this listener onConnected; otherwise a new bind starts and
        // every listener, this one included, hears onConnecting.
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
        // Set before binding. On a failed bind it stays true, so a later connect only reports
        // onConnecting while the scheduled retry runs.
        connecting = true;
        callOnConnecting();
        Log.d(TAG, "Binding...");
        try
        {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.talnemex.orionlauncher", "com.talnemex.orion.statusbar.orionsystem.OrionSysService"));
            svcBound = context.bindService(intent, uiSvcConn, Context.BIND_AUTO_CREATE);
            if (!svcBound) throw new ServiceConnectionException("Bind failed");
        }
        catch (final Exception e)
        {
            Log.e(TAG, "Bind failed", e);
            // The failure goes to every registered listener, then a retry is armed for 5 s later,
            // the same path reconnect takes.
            callOnDisconnected(e);
            scheduleReconnection();
            return;
        }
        Log.d(TAG, "Bind ok");
    }

    /**
     * removed is true whenever the set is empty afterwards, including when the listener was never
     * registered. In that case teardown cancels any pending retry, unbinds, clears the binder and
     * flags, and returns forwarding methods to connectAndRun.
     */
    private void disconnectInt(final SvcConnListener listener)
    {
        final boolean removed;
        synchronized (svcConnListeners)
        {
            svcConnListeners.remove(listener);
            removed = svcConnListeners.isEmpty();
        }
        if (removed)
        {
            uiHandler.removeCallbacks(reconnectRunnable);
            if (svcBound)
            {
                context.unbindService(uiSvcConn);
                svcBound = false;
                Log.d(TAG, "Service unbound");
            }
            // Clearing the shared field also affects on-demand calls: the next getService sees
            // null, releases any svcConn binding and binds afresh.
            service = null;
            connecting = false;
            // From here forwarding methods take the connectAndRun path, which refuses to run on
            // the main thread.
            uiThreadSupport = false;
        }
    }

    /**
     * Iterates a copy so a listener can call connect or disconnect from its callback without
     * disturbing the loop; each listener's exception is caught so the rest are still notified.
     */
    private void callOnConnecting()
    {
        final Set<SvcConnListener> listeners = getSvcConListenersClone();
        for (SvcConnListener listener : listeners)
        {
            try
            {
                listener.onConnecting();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-listener form, used when a listener joins while a bind is already in progress.
     */
    private void callOnConnecting(final SvcConnListener listener)
    {
        try
        {
            listener.onConnecting();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from uiSvcConn once the binder is stored; uses a copy and per-listener catch as
     * callOnConnecting does.
     */
    private void callOnConnected()
    {
        final Set<SvcConnListener> listeners = getSvcConListenersClone();
        for (SvcConnListener listener : listeners)
        {
            try
            {
                listener.onConnected();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-listener form, used when a listener joins after the binder is already held.
     */
    private void callOnConnected(final SvcConnListener listener)
    {
        try
        {
            listener.onConnected();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passes the same exception to every listener, ServiceDiedException for a lost binder or the
     * bind failure itself.
     */
    private void callOnDisconnected(final Exception e)
    {
        final Set<SvcConnListener> listeners = getSvcConListenersClone();
        for (SvcConnListener listener : listeners)
        {
            try
            {
                listener.onDisconnected(e);
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Copies under the same lock used by add and remove, so the snapshot never reflects a
     * half-finished change.
     */
    private Set<SvcConnListener> getSvcConListenersClone()
    {
        synchronized (svcConnListeners)
        {
            return new HashSet<SvcConnListener>(svcConnListeners);
        }
    }

    /**
     * getAndSet returns the old value, so only the first caller enters; the binding is released
     * before the worker thread is told to quit.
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
     * Binds and then blocks the calling thread until MyServiceConnection delivers a result from
     * the main thread, so it must not run on the main thread; connectAndRun enforces that. It is
     * called under getService's lock, which ensures svcConn was released first.
     */
    private void connectToService() throws ServiceException
    {
        if(svcConn != null) throw new IllegalStateException("Connection is already initialized");
        // A fresh queue per attempt means a late callback from an earlier binding cannot be taken
        // as this attempt's result.
        final BlockingQueue<AsyncTaskResult<IOrionSysService>> svcConnQueue = new LinkedBlockingQueue<>();
        final MyServiceConnection newSvcConn = new MyServiceConnection(svcConnQueue);
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.talnemex.orionlauncher", "com.talnemex.orion.statusbar.orionsystem.OrionSysService"));
        final boolean res;
        try
        {
            res = context.bindService(intent, newSvcConn, Context.BIND_AUTO_CREATE);
        }
        catch (Exception e)
        {
            throw new ServiceConnectionException(e);
        }
        // On a false return nothing was bound and svcConn stays null, so no unbind is needed.
        if(!res) throw new ServiceConnectionException("Failed to connect. Ensure that service application is installed and enabled.");
        // Recorded before waiting so that disconnectService can unbind it if the wait is
        // interrupted or the result is a failure.
        svcConn = newSvcConn;

        final AsyncTaskResult<IOrionSysService> result;
        try
        {
            // Waits without a timeout, until the callback offers a result or the thread is
            // interrupted.
            result = svcConnQueue.take();
        }
        catch (InterruptedException e)
        {
            disconnectService();
            throw new ServiceConnectionException(e);
        }

        // The binding is released before throwing, so the next getService starts from a clean
        // state.
        if(!result.isSuccessfull()) { disconnectService(); throw new ServiceConnectionException(result.exception); }
        service = result.result;
        // Refreshes the cached API level for the new binder with one remote call.
        initSvcApiLevel();
    }

    /**
     * A RemoteException leaves the level at 0, the same value getApiLevel reports before any
     * connection.
     */
    private void initSvcApiLevel()
    {
        try
        {
            svcApiLevel = service.getApiLevel();
        }
        catch(RemoteException re)
        {
            svcApiLevel = 0;
        }
    }

    /**
     * Releases only the on-demand binding; the uiSvcConn binding is untouched. The shared binder
     * is always cleared, which the listener path also reads.
     */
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
     * When disposed, it posts onFailure with ServiceDisposedException to the worker thread and
     * returns true, so the callback runs later on that thread; false means the caller may proceed.
     */
    private <T> boolean checkPreconditions(final MethodCallback<T> callback)
    {
        if(disposed.get())
        {
            handler.post(new Runnable()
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
     * Synchronized on this so concurrent worker callers do not each bind; the DeadObjectException
     * handlers lock the same monitor when releasing. A cached binder is returned without any
     * binding work.
     */
    private synchronized IOrionSysService getService() throws ServiceException
    {
        if(service != null) return service;
        // A binding whose binder was cleared no longer serves calls, so it is released first.
        if(svcConn != null) disconnectService();
        // connectToService either stores a binder or throws, which propagates to the caller as a
        // ServiceException.
        if(service == null) connectToService();
        return service;
    }

    /**
     * Turns a bind failure into onFailure and returns null, telling the caller the failure is
     * already reported and it should stop.
     */
    private <T> IOrionSysService getService(final MethodCallback<T> callback)
    {
        try
        {
            return getService();
        }
        catch(ServiceException e)
        {
            callback.onFailure(e);
            return null;
        }
    }

    /**
     * Refuses the main thread because connectToService waits for a main-thread callback, and
     * refuses after dispose. For example, a DeadObjectException on pass 0 releases the binding;
     * pass 1 binds again and returns the task's value. Three in a row end in
     * ServiceConnectionException, and any other RemoteException fails at once without retry.
     */
    private <T> T connectAndRun(final Callable<T> task) throws Exception
    {
        if(Looper.myLooper() == Looper.getMainLooper()) throw new Exception("Called from UI thread");
        if(disposed.get()) throw new Exception("Object is disposed");
        for(int itr = 0;itr < SVC_RECONNECT_RETRY_COUNT;itr++)
        {
            try
            {
                final IOrionSysService service = getService();
                // Covers a bind that reported success but produced a null binder; this
                // RuntimeException is logged and rethrown by the outer catch.
                if(service == null)
                {
                    Log.e(TAG, "SvcReconnectionRunnable service is null");
                    throw new RuntimeException("SvcReconnectionRunnable service is null");
                }

                try
                {
                    // The callables read the shared service field, which getService has just
                    // filled, rather than this local copy.
                    return task.call();
                }
                catch(DeadObjectException doe)
                {
                    Log.w(TAG, "SvcReconnectionRunnable DeadObjectException, retrying");
                    // Released under the same monitor as getService so it cannot interleave with
                    // another thread's bind.
                    synchronized (this) { disconnectService(); }
                    this.service = null;
                    // Only the last allowed pass turns the DeadObjectException into a thrown
                    // failure; earlier passes fall through to the next loop iteration and rebind.
                    if(itr == SVC_RECONNECT_RETRY_COUNT - 1)
                    {
                        Log.e(TAG, "SvcReconnectionRunnable maximum reconnection count reached");
                        throw new ServiceConnectionException(doe);
                    }
                }
                catch(RemoteException re)
                {
                    Log.e(TAG, "SvcReconnectionRunnable RemoteException", re);
                    throw new ServiceConnectionException(re);
                }
            }
            catch(Exception e)
            {
                Log.wtf(TAG, "SvcReconnectionRunnable failure", e);
                // Every failure, including ServiceException from getService, is rethrown unchanged
                // after logging.
                throw e;
            }
        }
        // With a positive retry count each pass returns, throws or continues, and the last pass
        // cannot continue, so this line is reached only if the count is zero or below.
        return null;//never
    }

    /**
     * Callback form of connectAndRun for running as a Runnable. Subclasses supply doSvcCall, and
     * the outcome goes to onSuccess or onFailure instead of being thrown. It checks neither the
     * calling thread nor the disposed flag itself.
     */
    private abstract class SvcReconnectionRunnable<T> implements Runnable
    {
        private final MethodCallback<T> callback;

        public SvcReconnectionRunnable(final MethodCallback<T> callback)
        {
            this. callback = callback;
        }

        @Override
        public void run()
        {
            for(int itr = 0;itr < SVC_RECONNECT_RETRY_COUNT;itr++)
            {
                try
                {
                    // A bind failure has already been sent to onFailure by getService(callback),
                    // so a null here just ends the run.
                    final IOrionSysService service = getService(callback);
                    if(service == null)
                    {
                        Log.e(TAG, "SvcReconnectionRunnable service is null");
                        return;
                    }

                    try
                    {
                        // doSvcCall receives the binder fetched for this pass; after a
                        // DeadObjectException the next pass fetches a new one.
                        final T result = doSvcCall(service);
                        // onSuccess runs inside the outer try, so an exception it throws is caught
                        // below and reported to the same callback through onFailure.
                        callback.onSuccess(result);
                        return;
                    }
                    catch(DeadObjectException doe)
                    {
                        Log.w(TAG, "SvcReconnectionRunnable DeadObjectException, retrying");
                        synchronized (OrionSysServiceConnection.this) { disconnectService(); }
                        OrionSysServiceConnection.this.service = null;
                        if(itr == SVC_RECONNECT_RETRY_COUNT - 1)
                        {
                            Log.e(TAG, "SvcReconnectionRunnable maximum reconnection count reached");
                            callback.onFailure(new ServiceConnectionException(doe));
                            return;
                        }
                    }
                    catch(RemoteException re)
                    {
                        Log.e(TAG, "SvcReconnectionRunnable RemoteException", re);
                        // Only DeadObjectException is retried; other remote failures end the run
                        // with one wrapped failure.
                        callback.onFailure(new ServiceConnectionException(re));
                        return;
                    }
                }
                catch(Exception e)
                {
                    Log.wtf(TAG, "SvcReconnectionRunnable failure", e);
                    try
                    {
                        // An exception thrown by onFailure itself is dropped, so run always
                        // returns normally.
                        callback.onFailure(e);
                    }
                    catch(Exception e2)
                    {

                    }
                    return;
                }
            }
        }

        /**
         * May throw RemoteException; its DeadObjectException subtype triggers the rebind and retry
         * in run.
         */
        public abstract T doSvcCall(final IOrionSysService service) throws RemoteException;
    }

    @Override
    public void setTxtLabel1(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            // Reading the volatile field once into a local means a concurrent clear between the
            // null check and the call cannot turn into a NullPointerException.
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            // A RemoteException, including DeadObjectException, reaches the caller as is; recovery
            // in this mode comes from uiSvcConn's disconnect handling, not from here.
            service.setTxtLabel1(value);
            return;
        }
        // Blocks until the call completes, or throws once the retries are used up; any exception
        // from connectAndRun propagates unchanged.
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call()  throws Exception
            {
                // This service is the outer field, as the local above is out of scope here; it is
                // re-read on every retry pass, so a rebind is seen.
                service.setTxtLabel1(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtStatus1(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();

            service.setTxtStatus1(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtStatus1(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtDescription1(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtDescription1(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtDescription1(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtBtnText1_2(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setTxtBtnText1_2(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtBtnText1_2(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtBtnText2_2(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtBtnText2_2(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtBtnText2_2(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtBtnText1_3(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtBtnText1_3(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtBtnText1_3(value);
                return null;
            }
        });
    }

    @Override
    public void setTxtBtnText2_3(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtBtnText2_3(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtBtnText2_3(value);
                return null;
            }
        });
    }

    @Override
    public void setButton1Background(final int color) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton1Background(color);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton1Background(color);
                return null;
            }
        });
    }

    @Override
    public void setButton2Background(final int color) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setButton2Background(color);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton2Background(color);
                return null;
            }
        });
    }

    @Override
    public void setButton3Background(final int color) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setButton3Background(color);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton3Background(color);
                return null;
            }
        });
    }

    @Override
    public void setButton1Visible(final boolean visible) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton1Visible(visible);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton1Visible(visible);
                return null;
            }
        });

    }

    @Override
    public void setStatusLight(final boolean isConnected) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setStatusLight(isConnected);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setStatusLight(isConnected);
                return null;
            }
        });
    }

    @Override
    public void setNotificationsCount(final int value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setNotificationsCount(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setNotificationsCount(value);
                return null;
            }
        });
    }

    @Override
    public String getTxtStatus2() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            return service.getTxtStatus2();
        }
        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtStatus2();
            }
        });
    }

    @Override
    public void setTxtStatus2(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtStatus2(value);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtStatus2(value);
                return null;
            }
        });
    }

    @Override
    public long getButton2Timer() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            return service.getButton2Timer();
        }

        // The value comes back boxed through the Callable's generic result.
        Long result = connectAndRun(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return service.getButton2Timer();
            }
        });
        // A null from connectAndRun becomes -1; the callable itself always yields a boxed value.
        return result == null ? -1 : result;
    }

    @Override
    public void setButton2Timer(final long millis) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton2Timer(millis);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton2Timer(millis);
                return null;
            }
        });
    }

    @Override
    public boolean isButton2Visible() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            return service.isButton2Visible();
        }

        Boolean result = connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.isButton2Visible();
            }
        });
        // A null result becomes false; the Boolean from the callable is otherwise returned as the
        // service gave it.
        return result == null ? false : result;
    }

    @Override
    public void setButton2Visible(final boolean visible) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton2Visible(visible);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton2Visible(visible);
                return null;
            }
        });
    }

    @Override
    public String getTxtStatus3() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getTxtStatus3();
        }

        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtStatus3();
            }
        });
    }

    @Override
    public void setTxtStatus3(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtStatus3(value);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtStatus3(value);
                return null;
            }
        });
    }

    @Override
    public long getButton3Timer() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getButton3Timer();
        }

        final Long result = connectAndRun(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return service.getButton3Timer();
            }
        });
        // Same -1 mapping as getButton2Timer for a null result from connectAndRun.
        return result == null ? -1 : result;
    }

    @Override
    public void setButton3Timer(final long millis) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton3Timer(millis);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton3Timer(millis);
                return null;
            }
        });
    }

    @Override
    public boolean isButton3Visible() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.isButton3Visible();
        }
        final Boolean result = connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.isButton3Visible();
            }
        });
        return result == null ? false : result;
    }

    @Override
    public void setButton3Visible(final boolean visible) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton3Visible(visible);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton3Visible(visible);
                return null;
            }
        });
    }

    @Override
    public long getButton2PausedTimer() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getButton2PausedTimer();
        }

        final Long result = connectAndRun(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return service.getButton2PausedTimer();
            }
        });
        // Same -1 mapping for a null result as the other timer getters.
        return result == null ? -1 : result;
    }

    @Override
    public void setButton2PausedTimer(final long millisTimeSpan) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton2PausedTimer(millisTimeSpan);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton2PausedTimer(millisTimeSpan);
                return null;
            }
        });
    }

    @Override
    public long getButton3PausedTimer() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getButton3PausedTimer();
        }

        final Long result = connectAndRun(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return service.getButton3PausedTimer();
            }
        });
        return result == null ? -1 : result;
    }

    @Override
    public void setButton3PausedTimer(final long millisTimeSpan) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setButton3PausedTimer(millisTimeSpan);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setButton3PausedTimer(millisTimeSpan);
                return null;
            }
        });
    }

    @Override
    public long[] getClosestDotTimerArcData() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getClosestDotTimerArcData();
        }
        return connectAndRun(new Callable<long[]>()
        {
            @Override
            public long[] call() throws Exception
            {
                return service.getClosestDotTimerArcData();
            }
        });
    }

    @Override
    public void setClosestDotTimerArcData(final long[] data) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setClosestDotTimerArcData(data);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setClosestDotTimerArcData(data);
                return null;
            }
        });
    }

    @Override
    public long[] getClosestRegionalTimerArcData() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getClosestRegionalTimerArcData();
        }
        return connectAndRun(new Callable<long[]>()
        {
            @Override
            public long[] call() throws Exception
            {
                return service.getClosestRegionalTimerArcData();
            }
        });
    }

    @Override
    public void setClosestRegionalTimerArcData(final long[] data) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setClosestRegionalTimerArcData(data);
            return;
        }
        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setClosestRegionalTimerArcData(data);
                return null;
            }
        });
    }

    @Override
    public String getTxtActiveUser() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getTxtActiveUser();
        }

        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtActiveUser();
            }
        });
    }

    @Override
    public void setTxtActiveUser(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtActiveUser(value);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtActiveUser(value);
                return null;
            }
        });
    }

    @Override
    public String getTxtActiveDriver() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getTxtActiveDriver();
        }

        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtActiveDriver();
            }
        });
    }

    @Override
    public void setTxtActiveDriver(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtActiveDriver(value);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtActiveDriver(value);
                return null;
            }
        });
    }

    @Override
    public void setSensorFailureIndicatorVisible(final boolean visible, final boolean enable) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setSensorFailureIndicatorVisible(visible, enable);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setSensorFailureIndicatorVisible(visible, enable);
                return null;
            }
        });
    }

    @Override
    public String getTxtActiveUserRaw() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getTxtActiveUserRaw();
        }
        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtActiveUserRaw();
            }
        });
    }

    @Override
    public void setTxtActiveUserRaw(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtActiveUserRaw(value);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtActiveUserRaw(value);
                return null;
            }
        });
    }

    @Override
    public String getTxtActiveDriverRaw() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.getTxtActiveDriverRaw();
        }
        return connectAndRun(new Callable<String>()
        {
            @Override
            public String call() throws Exception
            {
                return service.getTxtActiveDriverRaw();
            }
        });
    }

    @Override
    public void setTxtActiveDriverRaw(final String value) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setTxtActiveDriverRaw(value);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setTxtActiveDriverRaw(value);
                return null;
            }
        });
    }

    @Override
    public void setAdminMode(final boolean enabled) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setAdminMode(enabled);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setAdminMode(enabled);
                return null;
            }
        });
    }

    @Override
    public boolean isAdminModeEnabled() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.isAdminModeEnabled();
        }

        final Boolean result = connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.isAdminModeEnabled();
            }
        });

        // Same null-to-false mapping as isButton2Visible, written as an inequality test.
        return result != null ? result : false;
    }

    @Override
    public void enableAdminModeForPeriod(final long time) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.enableAdminModeForPeriod(time);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.enableAdminModeForPeriod(time);
                return null;
            }
        });
    }

    @Override
    public boolean isNavigoForeground() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.isNavigoForeground();
        }
        // Unlike isButton2Visible, the Boolean result is returned as is, with no default for null.
        return connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.isNavigoForeground();
            }
        });
    }

    @Override
    public void setDataDiagnosticEventStatusVisible(final boolean visible) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setDataDiagnosticEventStatusVisible(visible);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setDataDiagnosticEventStatusVisible(visible);
                return null;
            }
        });
    }

    @Override
    public void adjustSystemTime() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.adjustSystemTime();
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.adjustSystemTime();
                return null;
            }
        });
    }

    @Override
    public void addSelfToBatteryOptWhitelist() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.addSelfToBatteryOptWhitelist();
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.addSelfToBatteryOptWhitelist();
                return null;
            }
        });
    }

    @Override
    public void removeSelfFromBatteryOptWhitelist() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.removeSelfFromBatteryOptWhitelist();
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.removeSelfFromBatteryOptWhitelist();
                return null;
            }
        });
    }

    @Override
    public boolean isAppInForeground(final String packageName) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.isAppInForeground(packageName);
        }
        return connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.isAppInForeground(packageName);
            }
        });
    }

    @Override
    public void setLocale(final String localeLanguage, final String localeCountry) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            service.setLocale(localeLanguage, localeCountry);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setLocale(localeLanguage, localeCountry);
                return null;
            }
        });
    }

    @Override
    public boolean shouldAdjustForStatusBar() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if (service == null) throw new ServiceNotConnectedException();
            return service.shouldAdjustForStatusBar();
        }

        return connectAndRun(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return service.shouldAdjustForStatusBar();
            }
        });
    }

    @Override
    public int getApiLevel() throws Exception
    {
        return svcApiLevel;
    }

    @Override
    public long getDriverStatusImageTag() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            return service.getDriverStatusImageTag();
        }
        return connectAndRun(new Callable<Long>()
        {
            @Override
            public Long call() throws Exception
            {
                return service.getDriverStatusImageTag();
            }
        });
    }

    @Override
    public void setDriverStatusImage(final byte[] imgData, final int srcDensity, final long tag) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setDriverStatusImage(imgData, srcDensity, tag);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setDriverStatusImage(imgData, srcDensity, tag);
                return null;
            }
        });
    }

    @Override
    public int getStatusBarHeight() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            return service.getStatusBarHeight();
        }

        // The Integer from connectAndRun is unboxed straight into the int return value.
        return connectAndRun(new Callable<Integer>()
        {
            @Override
            public Integer call() throws Exception
            {
                return service.getStatusBarHeight();
            }
        });
    }

    @Override
    public void moveStatusBarOverlayToTop() throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.moveStatusBarOverlayToTop();
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.moveStatusBarOverlayToTop();
                return null;
            }
        });
    }

    @Override
    public void setLabel1Text(final String text) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setLabel1Text(text);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setLabel1Text(text);
                return null;
            }
        });
    }

    @Override
    public void setLabel1Visibility(final boolean visibility) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setLabel1Visibility(visibility);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setLabel1Visibility(visibility);
                return null;
            }
        });
    }

    @Override
    public void setLabel2Text(final String text) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setLabel2Text(text);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setLabel2Text(text);
                return null;
            }
        });
    }

    @Override
    public void setLabel2Visibility(final boolean visibility) throws Exception
    {
        if(uiThreadSupport)
        {
            final IOrionSysService service = this.service;
            if(service == null) throw new ServiceNotConnectedException();
            service.setLabel2Visibility(visibility);
            return;
        }

        connectAndRun(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                service.setLabel2Visibility(visibility);
                return null;
            }
        });
    }
}
