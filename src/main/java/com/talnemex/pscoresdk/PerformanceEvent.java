/*
 * Exposes a single remote operation that asks a bound service for a performance event and reports
 * completion through a callback. It can be called on this object's own BaseAidl connection or
 * statically through an existing IPsCoreIpcApiServices controller, and both paths use the same
 * method signature and API. ServiceStrategy names the service to bind, turns the binder into an
 * IPerformanceEvent proxy, and checks the API version and compatibility, broadcasting locally when
 * the check fails.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.PsCoreIpcApiServicesImpl;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;

/**
 * Provide an Api to request performance events via AIDL IPC.
 */
public class PerformanceEvent extends BaseAidl {

	/**
	 * Identifies this API to BaseAidl, to the static invocation and to the incompatibility
	 * broadcast.
	 */
	public static final Api API = PsCoreApiSet.PERFORMANCE_EVENT_API;

	/**
	 * Client-side version sent to the service by checkServiceCompatibility.
	 */
	public static final int VERSION = 1;
	
	private static final String TAG = "PerformanceEvent";
	
	/**
	 * Declared with no parameter types, matching the invokeAsyncMethod overloads below that send
	 * no arguments.
	 */
	private static final MethodSignature REQUEST_PERFORMANCE_EVENT = new MethodSignature("requestPerformanceEvent");

	/**
	 * Assigned in the constructor only after super returns. getConnectionListener hands out this
	 * same object every time.
	 */
	private final IConnectionListener connectionListener;

	/**
	 * Initialized with {@link Context}
	 * 
	 * @param context used for Service binder
	 */
	public PerformanceEvent(Context context) {
		super(context, API, TAG);
		connectionListener = new ConnectionListener();
	}

	@Override
	protected IIpcApiServicesBuilder createEmptyBuilder() {
		return new IPsCoreIpcApiServices.Builder(getContext());
	}

	@Override
	protected IConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/**
	 * Request a performance event.
	 * @param callback operation result. 
	 */
	public void requestPerformanceEvent(PendingCallback<Void> callback) {
		// Sends no arguments. The callback receives only a Void result carrying the call's status.
		invokeAsyncMethod(REQUEST_PERFORMANCE_EVENT, callback);
	}
	
	/**
	 * Request a performance event.
	 * @param controller managed service connection
	 * @param callback operation result
	 */
	public static void requestPerformanceEvent(IPsCoreIpcApiServices	controller, PendingCallback<Void> callback) {
		((PsCoreIpcApiServicesImpl)controller).invokeAsyncMethod(API, REQUEST_PERFORMANCE_EVENT, callback);
	}
	
	/**
	 * Every callback is empty, so connection changes trigger no extra work in this class.
	 */
	private class ConnectionListener implements IConnectionListener {
		
		ConnectionListener() {
		}

		@Override
		public void onReconnect() {
		}

		@Override
		public void onDisconnected(Api connectedApi) {
		}

		@Override
		public void onConnect() {
		}

	}

	/**
	 * Service connection strategy. Determine the core service for client-server.
	 */
	public static class ServiceStrategy implements IIpcApiServiceStrategy {

		@Override
		public Intent getServiceIntent(Context context) {
			Intent serviceIntent = new Intent();
			// An explicit intent naming the service by package and class.
			serviceIntent.setClassName("com.talnemex.pscore",
					"com.talnemex.pscore.service.performance.remote.PerformanceEventService");
			return serviceIntent;
		}

		@Override
		public Object getService(Context context, IBinder serviceBinder) {
			// The proxy returned here is what the version and compatibility checks cast back to
			// IPerformanceEvent.
			return IPerformanceEvent.Stub.asInterface(serviceBinder);
		}

		@Override
		public int getServiceApiVersion(Context context, Object iService) throws RemoteException {
            // Stays 0 when the call fails with anything other than RemoteException, for example a
            // failed cast of iService.
            int version = 0;
            try {
                    IPerformanceEvent service = (IPerformanceEvent)iService;
                    version = service.getServiceApiVersion();
            } catch (Exception e) {
                    if(e instanceof RemoteException) {
                            // Binder failures are passed to the caller instead of being logged.
                            throw e;
                    }
                    Log.d (TAG, "Service Api Version"+e.getMessage(), e);
            }

            return version;
		}
		
		@Override
		public ServicesCompatibilityState checkServiceCompatibility(Context context,
				Object iService) throws RemoteException {
			// The fallback result when the call fails with anything other than RemoteException.
			ServicesCompatibilityState state = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
             try {
                     IPerformanceEvent service = (IPerformanceEvent)iService;
                     // Sends VERSION, 1, and maps the id the service returns through fromId.
                     state = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(PerformanceEvent.VERSION));
             } catch (Exception e) {
                     if(e instanceof RemoteException) {
                             throw e;
                     }
                     Log.d (TAG, "Service Compatibility: "+e.getMessage(), e);
             }

             return state;
		}

		@Override
		public void onServiceIncompatible(Context context, ServicesCompatibilityState result) {
			// Announces the incompatible state as a local broadcast tagged with this API.
			ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
					ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, result);
		}
		
	}
}
