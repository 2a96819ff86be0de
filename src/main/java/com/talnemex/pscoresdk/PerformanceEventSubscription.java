/*
 * Subscribes the app to performance events pushed by a bound service. The service calls an AIDL
 * listener stub with a JSON string, and the stub decodes it into PerformanceEventData and hands it
 * to a DataListener that holds the app's PerformanceEventDataListener subscriptions. Subscriptions
 * live in that DataListener, not in the connection. launch resets the DataListener before
 * connecting, destroy closes the connection and then destroys it, and reconnect cycles only the
 * connection. ServiceStrategy supplies the service intent, the IPerformanceEventSubscription
 * proxy, and the version and compatibility checks.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.PsCoreAidlSubscription;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.data.engine.performance.PerformanceEventData;
import com.talnemex.pscoresdk.listener.DataListener;
import com.talnemex.pscoresdk.listener.IPerformanceEventListener;
import com.talnemex.pscoresdk.listener.performance.data.PerformanceEventDataListener;
import com.talnemex.pscoresdk.util.BackgroundHandler;

/**
 * Provide an Api for client app to subscribe to performance event data.
 * 
 */
public class PerformanceEventSubscription extends PsCoreAidlSubscription<IPerformanceEventListener> {
	
	/**
	 * Identifies this API to the subscription base class and to the incompatibility broadcast.
	 */
	public static final Api API = PsCoreApiSet.PERFORMANCE_EVENT_SUBSCRIPTION_API;

	/**
	 * Client-side version sent to the service by checkServiceCompatibility.
	 */
	public static final int VERSION = 1;
	
	private static final String TAG = "PerfEventSubs";
	
	/**
	 * Initialized with {@link Context}
	 * 
	 * @param context used for Service binder
	 */
	public PerformanceEventSubscription(Context context) {
		// A new stub is created for each subscription object and handed to super together with the
		// listener interface class.
		super(context, API, IPerformanceEventListener.class, new AidlPerformanceEventListener(), TAG);
	}

	@Override
	protected AidlPerformanceEventListener getAidlListener() {
		// The constructor passes an AidlPerformanceEventListener to super, which is the type this
		// cast expects, so callers here can reach its listenerHandler.
		return (AidlPerformanceEventListener) super.getAidlListener();
	}

	/**
	 * Reset the listener handler and open the connection with Service.
	 */
	@Override
	public boolean launch() {
		// Resets the DataListener before super.launch connects, so events from the new connection
		// reach a freshly reset handler.
		getAidlListener().listenerHandler.reset();
		return super.launch();
	}
	
	/**
	 * Reconnect the Service: closes the connection and opens it again without resetting listeners.
	 */
	public boolean reconnect() {
	    // Calls super.destroy rather than this.destroy, which skips listenerHandler.destroy.
	    // Calling this.destroy here would tear down the handler, and the overridden launch would
	    // reset it.
	    super.destroy();
	    return super.launch();
	}
	
	/**
	 * Close the connection with Service
	 */
	@Override
	public void destroy() {
		// The connection is closed first and the DataListener destroyed after it, so the handler
		// outlives the connection that feeds it.
		super.destroy();
		getAidlListener().listenerHandler.destroy();
	}

	/**
	 * Register {@link PerformanceEventDataListener} to receive events for performance data update.
	 * 
	 * @param listener to receive events for performance data.
	 */
	public void subscribe(PerformanceEventDataListener listener) {
		// The listener is stored in the DataListener, not in the service connection, which is why
		// reconnect keeps it.
		getAidlListener().listenerHandler.subscribe(listener);
	}

	/**
	 * Unregister {@link PerformanceEventDataListener} subscribed earlier.
	 * 
	 * @param listener to receive events for performance data.
	 */
	public void unsubscribe(PerformanceEventDataListener listener) {
		getAidlListener().listenerHandler.unsubscribe(listener);
	}

	/**
	 * A static nested class keeps no reference to the outer subscription. It is reached only
	 * through getAidlListener.
	 */
	private static class AidlPerformanceEventListener extends IPerformanceEventListener.Stub {
		/**
		 * Built over the handler returned by BackgroundHandler.obtain(). Every decoded event is
		 * passed to it through onUpdate.
		 */
		private final DataListener<PerformanceEventData> listenerHandler =
				new DataListener<PerformanceEventData>(BackgroundHandler.obtain());

		AidlPerformanceEventListener() {
		}

		@Override
		public void onPerformanceEventReceived(String performanceEventDataString) throws RemoteException {
			// Runs on a binder thread for each event the service sends, creating a new Gson to
			// decode the JSON text.
			PerformanceEventData pData = new Gson().fromJson(performanceEventDataString, PerformanceEventData.class);
			// Hands the decoded object to the DataListener, which holds the registered
			// PerformanceEventDataListener instances.
			listenerHandler.onUpdate(pData);
		}
	}

	/**
	 * Service connection strategy. Determine the core service for client-server.
	 */
	public static class ServiceStrategy implements IIpcApiServiceStrategy {

		@Override
		public Intent getServiceIntent(Context context) {
			Intent serviceIntent = new Intent();
			// An explicit intent naming the subscription service by package and class.
			serviceIntent.setClassName("com.talnemex.pscore",
					"com.talnemex.pscore.service.performance.remote.PerformanceEventSubscriptionService");
			return serviceIntent;
		}

		@Override
		public Object getService(Context context, IBinder serviceBinder) {
			// The proxy returned here is what the version and compatibility checks cast back to
			// IPerformanceEventSubscription.
			return IPerformanceEventSubscription.Stub.asInterface(serviceBinder);
		}

		@Override
		public int getServiceApiVersion(Context context, Object iService) throws RemoteException {
            // Stays 0 when the call fails with anything other than RemoteException.
            int version = 0;
            try {
                    IPerformanceEventSubscription service = (IPerformanceEventSubscription)iService;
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
                     IPerformanceEventSubscription service = (IPerformanceEventSubscription)iService;
                     // Sends VERSION, 1, and maps the id the service returns through fromId.
                     state = ServicesCompatibilityState.fromId(service.checkServiceCompatibility(PerformanceEventSubscription.VERSION));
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
			// Announces the incompatible state as a local broadcast tagged with this subscription
			// API.
			ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
					ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, result);
		}

	}

}
