/*
 * Signals that a user's session was locked or unlocked, carrying the user id and the event type as
 * intent extras under one action. sendBroadcastIntent writes both extras and hands the intent to
 * BroadcastHelper. fromIntent reads them back into an immutable Broadcast, and the inner Receiver
 * of a registered instance uses that result to call onUserSessionLocked or onUserSessionUnlocked
 * on the callback stored by register. fromIntent is public and static, so code with its own
 * receiver can decode the same intents.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

public class UserSessionLockBroadcast {

    private static final String USER_ID = "user.id";
    private static final String TYPE = "type";

    public enum Type {
	    USER_SESSION_LOCKED,
	    USER_SESSION_UNLOCKED,
    }

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.user_session_lock";

	/**
	 * Written by register and set to null by unregister; the receiver checks it before
	 * dispatching.
	 */
	private ICallback callback;
    private Receiver receiver = new Receiver();

    public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Exported, so lock events sent from other processes reach this receiver.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void unregister(@NonNull Context context) {
        this.callback = null;
        context.unregisterReceiver(receiver);
    }

	/**
	 * Returns null when the intent has no extras, no type, or an unknown type name; only the type
	 * is required, so a missing user id does not reject the intent.
	 */
	public static Broadcast fromIntent(@NonNull final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		final String typeStr = extras.getString(TYPE);
		if (TextUtils.isEmpty(typeStr)) {
			return null;
		}
		final Type type;
		try {
			type = Type.valueOf(typeStr);
		} catch (Exception e) {
			return null;
		}
		// Read from the intent rather than from the extras bundle; it defaults to 0 when absent.
		final long userId = intent.getLongExtra(USER_ID, 0L);
		return new Broadcast(userId, type);
	}

	public static void sendBroadcastIntent(
			@NonNull final Context context,
			final long userId,
			@NonNull final Type type
	) {
		final Intent intent = new Intent(ACTION);
		// Stored as a long, matching the getLongExtra on the receiving side; an int stored under
		// the same key would be read back as the default 0.
		intent.putExtra(USER_ID, userId);
		intent.putExtra(TYPE, type.name());
		BroadcastHelper.broadcastIntent(context, intent);
	}

    public interface ICallback {

	    void onUserSessionLocked(long userId);

	    void onUserSessionUnlocked(long userId);
	}

    public static class Callback implements ICallback {

	    @Override
	    public void onUserSessionLocked(long userId) {

	    }

	    @Override
	    public void onUserSessionUnlocked(long userId) {

	    }
    }

	/**
	 * The decoded form of one lock event, returned by fromIntent and used by the receiver to pick
	 * which callback to call.
	 */
	public static class Broadcast {

		public final long userId;
		public final Type type;

		public Broadcast(final long userId, final Type type) {
			this.userId = userId;
			this.type = type;
		}
	}
    
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @Nullable final Intent intent) {
        	if (intent == null) {
        		return;
	        }
	        final Broadcast broadcast = fromIntent(intent);
	        // A null result from fromIntent or a cleared callback ends handling without a call.
	        if (broadcast != null && callback != null) {
	        	switch (broadcast.type) {
			        case USER_SESSION_LOCKED:
				        callback.onUserSessionLocked(broadcast.userId);
				        break;

			        case USER_SESSION_UNLOCKED:
				        callback.onUserSessionUnlocked(broadcast.userId);
				        break;

			        default:
			        	// do nothing
				        break;
		        }
	        }
        }

    }
}
