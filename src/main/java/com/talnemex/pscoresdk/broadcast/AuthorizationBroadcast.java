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
import com.talnemex.pscoresdk.storage.data.FailedAuthType;

/**
 * Broadcast for the authorization states.
 */
@SuppressWarnings("unused")
public class AuthorizationBroadcast {
   private static final String EMPTY = "";

   public static final long NO_AUTHORIZED_USER_ID = -1;

   public enum Type {
      /** The identifier for authorized broadcast. */
      AUTHORIZED,

      /** The identifier for failed authorization broadcast. */
      FAILED_AUTHORIZATION,

      /**
       * The identifier for the previously authorized user's broadcast.
       * @see UnauthorizedReason for the reason it was unauthorized.
       */
      UNAUTHORIZED,

      /** The identifier for an authorized user requests to logout broadcast. */
      LOGOUT_REQUESTED,

      /** The identifier for an unknown authorized broadcast. */
      UNKNOWN
   }

   public enum UnauthorizedReason {
      /**
       * Manually unauthorizing caused by the user initiated logout action, force logout requests, or login requests
       * for a different user (which also causes logout to be called for the previous authorized user).
       */
      MANUAL,
      /** Automatically unauthorized due to timeout. */
      EXPIRED,
      /** Automatically unauthorized due to the force logout date being in the past. */
      FORCE_LOGOUT,
      TERMINATED,
      /** Unauthorized due to other causes. */
      UNKNOWN
   }

   public static final String ACTION = "com.talnemex.pscoresdk.broadcast.authorization";

   private static final String TYPE = "type";
   private static final String FAILED_AUTHORIZATION_TYPE = "failed.authorization.type";
   private static final String FAILED_AUTHORIZATION_REASON = "failed.authorization.reason";
   private static final String UNAUTHORIZED_REASON = "unauthorized.reason";
   private static final String USER_ID = "userId";
   private static final String FORCE_LOGOUT_DATE = "force.logout.date";

   private static final String MISSED_FORCE_LOGOUT_DATE = "";
   private static final String USER_DEVICE_SERIAL_MISMATCH = "user.device.serial.mismatch";
   private static final String PREVIOUS_USER_DEVICE_SERIAL = "previous.user.device.serial";

   /**
    * Callback interface for receiving authorization state changes.
    * @see #register(Context, ICallback)
    */
   public interface ICallback {
      /** The user has been authorized. */
      void onAuthorized(long userId);

      /** Authentication was failed. */
      void onAuthFailed(FailedAuthType failedAuthReason, String debugDescription);

      /** The user has been unauthorized for a specific reason. */
      void onUnauthorized(long userId, UnauthorizedReason unauthorizedReason, String forceLogoutDate);
   }

   /** Optional Callback implementation class. */
   public static class Callback implements ICallback {
      @Override public void onAuthorized(long userId) { }
      @Override public void onAuthFailed(FailedAuthType astmAuthFailedReasonCode, String debugDescription) { }
      @Override public void onUnauthorized(long id, UnauthorizedReason unauthorizedReason, String forceLogoutDate) { }
   }

   public static class Broadcast {
      public final long userId;
      @NonNull public final Type type;
      @NonNull public final FailedAuthType failedAuthType;
      @NonNull public final String failedAuthReason;
      @NonNull public final UnauthorizedReason unauthorizedReason;
      @NonNull public final String forceLogoutDate;
      /** True if the {@link #userId}'s device serial does not match the device serial payload of the last AuthorizationBroadcast. */
      public final boolean userDeviceSerialMismatch;
      /** The device serial payload of the last {@link AuthorizationBroadcast}. */
      @Nullable public final String previousUserDeviceSerial;

      public Broadcast(long userId, @NonNull Type type, @NonNull FailedAuthType failedAuthType,
                        @NonNull String failedAuthReason, @NonNull UnauthorizedReason unauthorizedReason,
                        @NonNull String forceLogoutDate, boolean userDeviceSerialMismatch, @Nullable String previousUserDeviceSerial) {
         this.userId = userId;
         this.type = type;
         this.failedAuthType = failedAuthType;
         this.failedAuthReason = failedAuthReason == null ? EMPTY : failedAuthReason;
         this.unauthorizedReason = unauthorizedReason;
         this.forceLogoutDate = forceLogoutDate == null ? EMPTY : forceLogoutDate;
         this.userDeviceSerialMismatch = userDeviceSerialMismatch;
         this.previousUserDeviceSerial = previousUserDeviceSerial;
      }
   }

   @NonNull
   public static Type parseIntent(Intent intent) {
      String typeName = intent.getStringExtra(TYPE);
      if (TextUtils.isEmpty(typeName)) {
         typeName = Type.UNKNOWN.name();
      }

      try {
         return Type.valueOf(typeName);
      } catch (Exception e) {
         return Type.UNKNOWN;
      }
   }

   @NonNull
   private static FailedAuthType parseFailedAuthReason(Intent intent) {
      String typeName = intent.getStringExtra(FAILED_AUTHORIZATION_TYPE);
      if (TextUtils.isEmpty(typeName)) {
         typeName = FailedAuthType.UNKNOWN.name();
      }

      try {
         return FailedAuthType.valueOf(typeName);
      } catch (Exception e) {
         return FailedAuthType.UNKNOWN;
      }
   }

   @NonNull
   private static UnauthorizedReason parseUnauthorizedReason(Intent intent) {
      String typeName = intent.getStringExtra(UNAUTHORIZED_REASON);
      if (TextUtils.isEmpty(typeName)) {
         typeName = UnauthorizedReason.UNKNOWN.name();
      }

      try {
         return UnauthorizedReason.valueOf(typeName);
      } catch (Exception e) {
         return UnauthorizedReason.UNKNOWN;
      }
   }

   private class Receiver extends BroadcastReceiver {

      @Override public void onReceive(Context context, Intent intent) {
         if (callback == null) {
            return;
         }

         Broadcast broadcast = AuthorizationBroadcast.fromIntent(intent);

         switch (broadcast.type) {
            case AUTHORIZED:
               callback.onAuthorized(broadcast.userId);
               break;
            case FAILED_AUTHORIZATION:
               callback.onAuthFailed(broadcast.failedAuthType, broadcast.failedAuthReason);
               break;
            case UNAUTHORIZED:
               callback.onUnauthorized(broadcast.userId, broadcast.unauthorizedReason, broadcast.forceLogoutDate);
               break;
         }
      }
   }

   private ICallback callback;
   private Receiver receiver;

   public AuthorizationBroadcast() {
      receiver = new Receiver();
   }

   public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
      this.callback = callback;

      IntentFilter filter = new IntentFilter();
      filter.addAction(ACTION);
      ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
   }

   public synchronized void unregister(@NonNull Context context) {
      this.callback = null;
      context.unregisterReceiver(receiver);
   }

   @NonNull
   public static Broadcast fromIntent(@NonNull Intent intent) {
      Type type = parseIntent(intent);
      FailedAuthType failedAuthType = parseFailedAuthReason(intent);
      UnauthorizedReason unauthorizedReason = parseUnauthorizedReason(intent);
      return new Broadcast(intent.getLongExtra(USER_ID, NO_AUTHORIZED_USER_ID), type, failedAuthType,
         intent.getStringExtra(FAILED_AUTHORIZATION_REASON), unauthorizedReason,
         intent.getStringExtra(FORCE_LOGOUT_DATE), intent.getBooleanExtra(USER_DEVICE_SERIAL_MISMATCH, false),
         intent.getStringExtra(PREVIOUS_USER_DEVICE_SERIAL));
   }

   public static void sendAuthorizedIntent(@NonNull Context context, long userId, boolean userDeviceSerialMismatch) {
      sendAuthorizedIntent(context, userId, userDeviceSerialMismatch, null);
   }

   public static void sendAuthorizedIntent(@NonNull Context context, long userId, boolean userDeviceSerialMismatch, String previousUserDeviceSerial) {
      Intent intent = makeIntent(userId, Type.AUTHORIZED, userDeviceSerialMismatch, previousUserDeviceSerial);
      BroadcastHelper.broadcastIntent(context, intent);
   }

   /** @param debugDescription an optional description which just adds more details in logging, doesn't affect the process. */
   public static void sendFailedAuthIntent(@NonNull Context context, @NonNull FailedAuthType failedAuthReason, String debugDescription) {
      Intent intent = makeIntent(-1, Type.FAILED_AUTHORIZATION, failedAuthReason, debugDescription);
      BroadcastHelper.broadcastIntent(context, intent);
   }

   /**
    * @param unauthorizedReason should NOT be used unless known explicitly from the caller, and shouldn't be UNKNOWN
    *   since UNKNOWN will create less actionable debugging
    *
    * @see #sendLogoutRequestedIntent
    */
   public static void sendUnauthorizedIntent(@NonNull Context context, long userId, @NonNull UnauthorizedReason unauthorizedReason) {
      Intent intent = makeIntent(userId, Type.UNAUTHORIZED, unauthorizedReason, MISSED_FORCE_LOGOUT_DATE);
      BroadcastHelper.broadcastIntent(context, intent);
   }

   public static void sendUnauthorizedIntent(@NonNull Context context, long userId, @NonNull UnauthorizedReason unauthorizedReason, String forceLogoutDate) {
      Intent intent = makeIntent(userId, Type.UNAUTHORIZED, unauthorizedReason, forceLogoutDate);
      BroadcastHelper.broadcastIntent(context, intent);
   }

   /**
    * Sends a {@link Type#LOGOUT_REQUESTED} broadcast. See {@link Type} for the documentation of each of the types.
    *
    * @param userId the id of the user to be logged out.
    */
   public static void sendLogoutRequestedIntent(@NonNull Context context, long userId) {
      Intent intent = makeIntent(userId, Type.LOGOUT_REQUESTED);
      BroadcastHelper.broadcastIntent(context, intent);
   }

   private static Intent makeIntent(long userId, Type type) {
      return makeIntent(userId, type, FailedAuthType.UNKNOWN, EMPTY, UnauthorizedReason.UNKNOWN, EMPTY, false, null);
   }

   private static Intent makeIntent(long userId, Type type, boolean userDeviceSerialMismatch, @Nullable String previousUserDeviceSerial) {
      return makeIntent(userId, type, FailedAuthType.UNKNOWN, EMPTY, UnauthorizedReason.UNKNOWN, EMPTY, userDeviceSerialMismatch, previousUserDeviceSerial);
   }

   private static Intent makeIntent(long userId, Type type, FailedAuthType failedAuthType, String failedAuthReason) {
      return makeIntent(userId, type, failedAuthType, failedAuthReason, UnauthorizedReason.UNKNOWN, EMPTY, false, null);
   }

   private static Intent makeIntent(long userId, Type type, UnauthorizedReason unauthorizedReason, String forceLogoutDate) {
      return makeIntent(userId, type, FailedAuthType.UNKNOWN, EMPTY, unauthorizedReason, forceLogoutDate, false, null);
   }

   private static Intent makeIntent(long userId, Type broadcastType,
                                    @NonNull FailedAuthType failedAuthType, @NonNull  String failedAuthReason,
                                    @NonNull UnauthorizedReason unauthorizedReason, @NonNull String forceLogoutDate, boolean userDeviceSerialMismatch, @Nullable String previousUserDeviceSerial) {
      Intent intent = new Intent(ACTION);
      intent.putExtra(USER_ID, userId);
      intent.putExtra(TYPE, broadcastType.name());
      intent.putExtra(FAILED_AUTHORIZATION_TYPE, failedAuthType.name());
      intent.putExtra(FAILED_AUTHORIZATION_REASON, failedAuthReason);
      intent.putExtra(UNAUTHORIZED_REASON, unauthorizedReason.name());
      intent.putExtra(FORCE_LOGOUT_DATE, forceLogoutDate);
      intent.putExtra(USER_DEVICE_SERIAL_MISMATCH, userDeviceSerialMismatch);
      intent.putExtra(PREVIOUS_USER_DEVICE_SERIAL, previousUserDeviceSerial);
      return intent;
   }
}
