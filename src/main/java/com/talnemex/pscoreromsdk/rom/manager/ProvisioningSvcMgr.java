/*
 * Fetches provisioning config and checks passwords through an IPC service connection that is
 * opened lazily. A request made before the connection is up is queued, and connect is started;
 * when the connect or reconnect listener fires, handleConnectReconnect marks the manager connected
 * and replays every queued request. A request made after that goes straight to RomProvisionConfig.
 * Every result or failure reaches its Callback on the handler's thread, and an exception thrown by
 * a callback is logged and dropped. svc, connected and both pending lists are shared fields with
 * no locking.
 */
package com.talnemex.pscoreromsdk.rom.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.talnemex.ipc.core.IPsCoreRomIpcApiServices;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscoreromsdk.RomProvisionConfig;
import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;
import com.talnemex.pscoreromsdk.rom.data.RomPublicConfigData13;

import java.util.ArrayList;
import java.util.Iterator;

public class ProvisioningSvcMgr {
   public static final String TAG = "ProvisioningSvcMgr";
   private final Handler handler;
   /**
    * svc is non-null from the time connect builds it until dispose or a failed connect; isDisposed
    * reports this.
    */
   private IPsCoreRomIpcApiServices svc;
   /**
    * Only handleConnectReconnect sets this to true. Between a successful svc.connect and the
    * listener firing, requests keep queuing, and connect returns early because svc already exists.
    */
   private boolean connected;
   private final Context context;
   private final ArrayList<Callback> configCallbacks = new ArrayList();
   private final ArrayList<Pair<Callback, String>> checkPasswordCallbacks = new ArrayList();

   public ProvisioningSvcMgr(Context context, Handler handler) {
      this.context = context;
      this.handler = handler;
   }

   /**
    * The callback runs inline when the caller is already on the handler's looper thread, and is
    * posted otherwise. Either way it runs on that thread, but the inline case runs before this
    * method returns.
    */
   private static <T> void callCallbackSuccessInHandlerSafe(Handler handler, final Callback<T> callback, final T data) {
      if (handler.getLooper().getThread() == Thread.currentThread()) {
         callCallbackSuccessSafe(callback, data);
      } else {
         handler.post(new Runnable() {
            public void run() {
               ProvisioningSvcMgr.callCallbackSuccessSafe(callback, data);
            }
         });
      }

   }

   private static void callCallbackFailedInHandlerSafe(Handler handler, final Callback callback, final Exception e) {
      if (handler.getLooper().getThread() == Thread.currentThread()) {
         callCallbackFailedSafe(callback, e);
      } else {
         handler.post(new Runnable() {
            public void run() {
               ProvisioningSvcMgr.callCallbackFailedSafe(callback, e);
            }
         });
      }

   }

   /**
    * Catching the exception means a callback that throws when run inline cannot break the loop in
    * handleConnectReconnect that serves the remaining callbacks.
    */
   private static <T> void callCallbackSuccessSafe(Callback<T> callback, T data) {
      try {
         callback.onSuccess(data);
      } catch (Exception e) {
         Log.w("ProvisioningSvcMgr", "callback.onSuccess failed", e);
      }

   }

   private static void callCallbackFailedSafe(Callback callback, Exception e) {
      try {
         callback.onFailure(e);
      } catch (Exception callbackError) {
         Log.w("ProvisioningSvcMgr", "callback.onFailure failed", callbackError);
      }

   }

   public void dispose() {
      if (this.svc != null) {
         this.svc.destroy();
         this.svc = null;
      }
      // The pending lists are left as they are; a later request builds a new svc, and the next
      // connect listener replays them.
      this.connected = false;

   }

   public boolean isDisposed() {
      return this.svc == null;
   }

   public void getConfig(final Callback<? super RomPublicConfigData13> callback) {
      if (callback == null) {
         throw new IllegalArgumentException("callback is null");
      } else if (!this.connected) {
         this.configCallbacks.add(callback);

         try {
            this.connect();
         } catch (NoCoreAppInstalledException e) {
            // The callback is removed before the failure is reported, so it gets exactly one
            // failure and is not replayed by a later connection.
            this.configCallbacks.remove(callback);
            callCallbackFailedInHandlerSafe(this.handler, callback, e);
         }

      } else {
         // A status of OK with null data is reported as NoConfigException, and any other status as
         // StatusFailedException.
         RomProvisionConfig.getConfigData(this.svc, null, (configData, status) -> {
            if (status == Status.OK) {
               if (configData != null) {
                  callCallbackSuccessInHandlerSafe(this.handler, callback, configData);
               } else {
                  callCallbackFailedInHandlerSafe(this.handler, callback, new NoConfigException());
               }
            } else {
               callCallbackFailedInHandlerSafe(this.handler, callback, new StatusFailedException(status));
            }

         });
      }
   }

   public void checkPassword(final String password, final Callback<CheckPasswordResult> callback) {
      if (callback == null) {
         throw new IllegalArgumentException("callback is null");
      } else if (!this.connected) {
         // The password is stored with the callback so the check can be replayed once the
         // connection is up.
         Pair<Callback, String> pending = new Pair<>(callback, password);
         this.checkPasswordCallbacks.add(pending);

         try {
            this.connect();
         } catch (NoCoreAppInstalledException e) {
            this.checkPasswordCallbacks.remove(pending);
            callCallbackFailedInHandlerSafe(this.handler, callback, e);
         }

      } else {
         RomProvisionConfig.checkPassword(this.svc, null, password, (result) -> {
            if (result.status == Status.OK) {
               callCallbackSuccessInHandlerSafe(this.handler, callback, result.data);
            } else {
               callCallbackFailedInHandlerSafe(this.handler, callback, new StatusFailedException(result.status));
            }
         });
      }
   }

   private void connect() throws NoCoreAppInstalledException {
      if (this.svc != null) {
         return;
      }
      // Both listeners go to the same handler, so a reconnect also replays any requests that
      // queued while the connection was down.
      this.svc = (new IPsCoreRomIpcApiServices.Builder(this.context)).addApi(RomProvisionConfig.API).addOnConnectListener(() -> {
         this.handleConnectReconnect();
      }).addOnReconnectListener(() -> {
         this.handleConnectReconnect();
      }).build();
      // A false result destroys and clears svc so that the next request retries from scratch; the
      // exception lets the caller remove the entry it just queued.
      boolean connected = this.svc.connect(true);
      if (!connected) {
         this.svc.destroy();
         this.svc = null;
         throw new NoCoreAppInstalledException();
      }
   }

   private void handleConnectReconnect() {
      this.connected = true;
      if (!this.configCallbacks.isEmpty()) {
         // For example, if two getConfig callbacks are queued, a single getConfigData call is made
         // and its one result is fanned out to both callbacks.
         RomProvisionConfig.getConfigData(this.svc, null, (configData, status) -> {
            Iterator iterator = this.configCallbacks.iterator();

            while(iterator.hasNext()) {
               Callback<? super RomPublicConfigData13> callback = (Callback)iterator.next();
               if (status == Status.OK) {
                  if (configData != null) {
                     callCallbackSuccessInHandlerSafe(this.handler, callback, configData);
                  } else {
                     callCallbackFailedInHandlerSafe(this.handler, callback, new NoConfigException());
                  }
               } else {
                  callCallbackFailedInHandlerSafe(this.handler, callback, new StatusFailedException(status));
               }
            }

            // The list is cleared only after every queued callback has received this result.
            this.configCallbacks.clear();
         });
      }

      Iterator iterator;
      if (!this.checkPasswordCallbacks.isEmpty()) {
         iterator = this.checkPasswordCallbacks.iterator();

         while(iterator.hasNext()) {
            Pair<Callback, String> pair = (Pair)iterator.next();
            // Each queued pair gets its own remote check, because each carries its own password;
            // the lambda captures the pair, so its callback stays reachable after the list is
            // cleared.
            RomProvisionConfig.checkPassword(this.svc, null, pair.second, (result) -> {
               if (result.status == Status.OK) {
                  if (result.data != null) {
                     callCallbackSuccessInHandlerSafe(this.handler, pair.first, result.data);
                  } else {
                     callCallbackFailedInHandlerSafe(this.handler, pair.first, new NoConfigException());
                  }
               } else {
                  callCallbackFailedInHandlerSafe(this.handler, pair.first, new StatusFailedException(result.status));
               }

            });
         }

         // Clearing right after issuing the checks, before any result arrives, is enough, because
         // each in-flight check holds its own pair.
         this.checkPasswordCallbacks.clear();
      }

   }

   public interface Callback<T> {
      void onSuccess(T data);

      void onFailure(Exception e);
   }

   public static class NoConfigException extends Exception {
      public NoConfigException() {
         super("No config available");
      }
   }

   public static class StatusFailedException extends Exception {
      public final Status status;

      public StatusFailedException(Status status) {
         // The public status field lets callers inspect the Status that failed without parsing
         // this message.
         super("Remote config retrieval failed: " + status);
         this.status = status;
      }

      public String toString() {
         return "StatusFailedException{status=" + this.status + "} " + super.toString();
      }
   }

   public static class NoCoreAppInstalledException extends Exception {
      public NoCoreAppInstalledException() {
         // Thrown when svc.connect(true) returns false, and delivered to the request's callback
         // through onFailure.
         super("PSCore not installed");
      }
   }
}
