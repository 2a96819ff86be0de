package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

/**
 * Broadcast for the states associated with the active user data and the current driver.
 */
@SuppressWarnings("unused")
public class ActiveUserStateBroadcast {
   public enum Type {
      /** The identifier for the broadcast change from an active user to another active user. */
      ACTIVE_USER_CHANGED,
      /** The identifier for the broadcast change in which user is driving. */
      CURRENT_DRIVER_CHANGED
   }

   /**
    * Intent action for the user states.
    * @see #sendBroadcastIntent(Context, Type, long, long)
    */
   public final static String ACTION = "com.talnemex.pscoresdk.broadcast.active_data_state";
   private static final String TYPE = "type";
   private static final String USER_ID = "user.id";
   private static final String PREVIOUS_USER_ID = "previous.user.id";

   /**
    * Callback interface for receiving active user data and current driver state change.
    * @see #register(Context, ICallback)
    */
   public interface ICallback {
      /** The previous active user changed to the current active user. */
      void onActiveUserChanged(long previousActiveUserId, long activeUserId);
      /** The previous user drives the car changed to the user which drives the car. */
      void onCurrentDriverChanged(long previousDriverId, long currentDriverId);
   }

   /** Optional Callback implementation class. */
   public static class Callback implements ICallback {
      @Override public void onActiveUserChanged(long previousUserId, long userId) { }
      @Override public void onCurrentDriverChanged(long previousUserId, long userId) { }
   }

   public static class Broadcast {
      @NonNull public final Type type;
      public final long previousUserId;
      public final long nextUserId;

      public Broadcast(@NonNull Type type, long previousUserId, long nextUserId) {
         this.type = type;
         this.nextUserId = nextUserId;
         this.previousUserId = previousUserId;
      }

      @Nullable public static Broadcast fromIntent(@NonNull Intent intent) {
         String typeName = intent.getStringExtra(TYPE);
         if (TextUtils.isEmpty(typeName)) {
            return null;
         }
         Type type;
         try {
            type = Type.valueOf(typeName);
         } catch (Exception e) {
            return null;
         }

         long nextUserId = intent.getLongExtra(USER_ID, 0);
         long previousUserId = intent.getLongExtra(PREVIOUS_USER_ID, 0);
         return new Broadcast(type, previousUserId, nextUserId);
      }
   }

   private class Receiver extends BroadcastReceiver {

      @Override public void onReceive(Context context, Intent intent) {
         if (intent == null)
            return;

         Broadcast broadcast = Broadcast.fromIntent(intent);
         if (broadcast == null || callback == null)
            return;
         switch (broadcast.type) {
            case ACTIVE_USER_CHANGED:
               callback.onActiveUserChanged(broadcast.previousUserId, broadcast.nextUserId);
               break;
            case CURRENT_DRIVER_CHANGED:
               callback.onCurrentDriverChanged(broadcast.previousUserId, broadcast.nextUserId);
               break;
         }
      }
   }

   private ICallback callback;

   private Receiver receiver;

   public ActiveUserStateBroadcast() {
      receiver = new Receiver();
   }

   public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
      this.callback = callback;
      ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
   }

   public synchronized void unregister(@NonNull Context context) {
      callback = null;
      context.unregisterReceiver(receiver);
   }

   /**
    * Sends broadcast to inform the states associated with the active user data and the current driver.
    *
    * @param context the application context.
    * @param type the broadcast type, which has two options
    * @param previousUserId the previous changed id (active user id / driver id)
    * @param nextUserId the next changed id (active user id / driver id)
    */
   public static void sendBroadcastIntent(@NonNull Context context, @NonNull Type type,
                                          long previousUserId, long nextUserId) {
      Intent intent = new Intent(ACTION);
      intent.putExtra(TYPE, type.name());
      intent.putExtra(USER_ID, nextUserId);
      intent.putExtra(PREVIOUS_USER_ID, previousUserId);

      BroadcastHelper.broadcastIntent(context, intent);
   }
}
