/*
 * Client-side wrapper for a remote service reached over Android IPC, exposing one asynchronous
 * call, performSamlLoginTest. Each call wraps the caller's callback in a binder stub that adds it
 * to a shared pending list. A reply from the remote side removes the callback from that list and
 * posts the result to the main thread. If this API's connection drops, every callback still
 * pending is removed and failed with the no-connection status, so each callback receives at most
 * one outcome. ServiceStrategy supplies the service intent, the version and compatibility checks,
 * and the binder-to-interface conversion.
 */
package com.talnemex.pscoresdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.BaseAidl;
import com.talnemex.ipc.core.IIpcApiServiceStrategy;
import com.talnemex.ipc.core.IIpcApiServices;
import com.talnemex.ipc.core.IIpcApiServicesBuilder;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.MethodSignature;
import com.talnemex.ipc.core.PsCoreApiSet;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast;
import com.talnemex.pscoresdk.callback.AidlAsyncTaskCallback;
import com.talnemex.pscoresdk.callback.AsyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UnauthorizedUser extends BaseAidl {
  private static final String TAG = UnauthorizedUser.class.getSimpleName();

  /**
   * UnauthorizedUser version
   */
  public static final int VERSION = 1;
  public static final Api API = PsCoreApiSet.UNAUTHORIZED_USER;

  /**
   * Pairs the remote method name with its single parameter type, so the argument passed in
   * performSamlLoginTest must be an AidlAsyncTaskCallback.
   */
  private static final MethodSignature PERFORM_SAML_LOGIN_TEST =
      new MethodSignature("performSamlLoginTest", AidlAsyncTaskCallback.class);
  private final ConnectionListener connectionListener = new ConnectionListener();
  /**
   * Callbacks still awaiting an outcome. Every access synchronizes on the list itself, because
   * binder replies and disconnect notices can arrive on different threads.
   */
  private final List<AsyncTaskCallback> asyncTaskCallbacks = new ArrayList<>();

  public UnauthorizedUser(Context context) {
    super(context, API, TAG);
  }

  @Override
  protected IIpcApiServicesBuilder<? extends IIpcApiServices> createEmptyBuilder() {
    return new IPsCoreIpcApiServices.Builder(getContext());
  }

  @Override
  protected IConnectionListener getConnectionListener() {
    return connectionListener;
  }

  public Result<Void> performSamlLoginTest(AsyncTaskCallback samlLoginCallback) {
    // Building the wrapper registers the callback before the call is made, so a disconnect during
    // or after the call still fails it.
    return invokeMethodDeprecated(PERFORM_SAML_LOGIN_TEST,
        new Object[]{new AidlAsyncTaskCallbackImpl(samlLoginCallback)});
  }

  private class ConnectionListener implements IConnectionListener {
    @Override
    public void onConnect() {}

    @Override
    public void onDisconnected(Api api) {
      // Disconnects reported for other APIs are ignored.
      if (!getApi().equals(api)) {
        return;
      }

      List<AsyncTaskCallback> list;
      synchronized (asyncTaskCallbacks) {
        // The list is copied and cleared under the lock, then the callbacks run outside it. A late
        // remote reply then finds nothing to deliver. These failures run on the notifying thread,
        // not on the main thread.
        list = new ArrayList<>(asyncTaskCallbacks);
        asyncTaskCallbacks.clear();
      }

      for (AsyncTaskCallback callback : list) {
        callback.onFailure(Status.NO_SERVICE_CONNECTION.name());
      }
    }

    @Override
    public void onReconnect() {}
  }

  private class AidlAsyncTaskCallbackImpl extends AidlAsyncTaskCallback.Stub {
    private AsyncTaskCallback taskCallback;

    AidlAsyncTaskCallbackImpl(AsyncTaskCallback taskCallback) {
      this.taskCallback = taskCallback;
      synchronized (asyncTaskCallbacks) {
        asyncTaskCallbacks.add(this.taskCallback);
      }
    }

    @Override
    public void onSuccess() throws RemoteException {
      synchronized (asyncTaskCallbacks) {
        // The reply is dropped if a disconnect already failed this callback.
        if (!asyncTaskCallbacks.contains(taskCallback)) {
          return;
        }

        // Delivery is posted to the main thread. Removal happens in the same locked block, so
        // neither the other reply method nor a disconnect can deliver a second result.
        MainHandler.HANDLER.post(new Runnable() {
          @Override
          public void run() {
            if (taskCallback != null)
              taskCallback.onSuccess();
          }
        });

        asyncTaskCallbacks.remove(taskCallback);
      }
    }

    @Override
    public void onFailure(final String errorCode) throws RemoteException {
      synchronized (asyncTaskCallbacks) {
        if (!asyncTaskCallbacks.contains(taskCallback)) {
          return;
        }

        MainHandler.HANDLER.post(new Runnable() {
          @Override
          public void run() {
            if (taskCallback != null)
              taskCallback.onFailure(errorCode);
          }
        });

        asyncTaskCallbacks.remove(taskCallback);
      }
    }
  }

  public static class ServiceStrategy implements IIpcApiServiceStrategy {

    @Override
    public Intent getServiceIntent(Context context) {
      Intent intent = new Intent();
      intent.setClassName("com.talnemex.pscore",
          "com.talnemex.pscore.service.userauth.remote.UnauthorizedUserService");
      return intent;
    }

    @Override
    public int getServiceApiVersion(Context context, Object service) throws RemoteException {
      int apiVersion = 0;
      try {
        // A failure that is not a RemoteException, such as a failed cast, is logged and version 0
        // is returned. A RemoteException is rethrown to the caller.
        apiVersion = ((IUnauthorizedUser) service).getServiceApiVersion();
      } catch (Exception e) {
        if (e instanceof RemoteException) {
          throw e;
        }
        Timber.d(e, "Service Api Version%s", e.getMessage());
      }
      return apiVersion;
    }

    @Override
    public ServicesCompatibilityState checkServiceCompatibility(Context context, Object service) throws RemoteException {
      // The fallback treats the service as older when the check fails with anything other than a
      // RemoteException.
      ServicesCompatibilityState servicesCompatibilityState = ServicesCompatibilityState.OLDER_REMOTE_SERVICE;
      try {
        // Sends this client's VERSION (1) and maps the returned id to a state.
        servicesCompatibilityState = ServicesCompatibilityState.fromId(
          ((IUnauthorizedUser) service).checkServiceCompatibility(VERSION)
        );
      } catch (Exception e) {
        if (e instanceof RemoteException) {
          throw e;
        }
        Timber.d(e, "Service Compatibility: %s", e.getMessage());
      }
      return servicesCompatibilityState;
    }

    @Override
    public void onServiceIncompatible(Context context, ServicesCompatibilityState servicesCompatibilityState) {
      // Reports the incompatibility through a local broadcast tagged with this API.
      ServiceCompatibilityLocalBroadcast.sendBroadcast(context,
          ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, servicesCompatibilityState);
    }

    @Override
    public Object getService(Context context, IBinder binder) {
      // Turns the raw binder into the typed interface that the casts above expect.
      return IUnauthorizedUser.Stub.asInterface(binder);
    }
  }

}
