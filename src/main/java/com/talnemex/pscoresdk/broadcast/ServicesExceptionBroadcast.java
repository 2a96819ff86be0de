/*
 * Carries service-side exception notices between processes as broadcasts under one action string.
 * The static sendBroadcast puts an ExceptionType constant's name into an extra and hands the
 * intent to BroadcastHelper. A registered instance's inner Receiver turns that extra back into an
 * ExceptionType and forwards it to the callback stored by register. register must run before
 * unregister, because unregister calls unregisterReceiver on the same receiver field without
 * checking whether it was registered.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

public class ServicesExceptionBroadcast {

	private static final String ACTION = "com.talnemex.pscoresdk.broadcast.services_exception_broadcast";
	/**
	 * The extra key is built from the action string, so it cannot collide with keys used by the
	 * other broadcasts.
	 */
	private static final String EXCEPTION = ACTION + ".exception";

	/**
	 * Set by register and cleared by unregister; the receiver checks it for null, so a delivery
	 * that arrives after unregister is dropped.
	 */
	private ICallback callback;
	private Receiver receiver = new Receiver();

	public static void sendBroadcast(
			@NonNull final Context context,
			@NonNull final ExceptionType type
	) {
		Intent intent = new Intent(ACTION);
		// The constant's name is sent rather than its ordinal, and the receiver resolves it with
		// valueOf, so renaming a constant stops receivers that still use the old name from
		// matching it.
		intent.putExtra(EXCEPTION, type.name());
		BroadcastHelper.broadcastIntent(context, intent);
	}

	public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
		this.callback = callback;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Exported, so broadcasts sent from other apps' processes can reach this receiver.
		ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
	}

	public synchronized void unregister(@NonNull Context context) {
		this.callback = null;
		context.unregisterReceiver(receiver);
	}

	private static class Broadcast {

		final private ExceptionType exceptionType;

		Broadcast(final ExceptionType exceptionType) {
			this.exceptionType = exceptionType;
		}
	}

	public enum ExceptionType {
		AUTHORIZATION_CANCELED,
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, @Nullable final Intent intent) {
			final Broadcast broadcast = fromIntent(intent);
			// An intent that could not be decoded and a delivery with no callback both end here
			// with no call.
			if (broadcast != null && callback != null) {
				switch (broadcast.exceptionType) {
					case AUTHORIZATION_CANCELED:
						callback.onAuthorizationCancelled();
						break;

					default:
						// do nothing
						break;
				}
			}
		}

		@Nullable
		private Broadcast fromIntent(@Nullable final Intent intent) {
			if (intent == null) {
				return null;
			}
			final String exceptionTypeName = intent.getStringExtra(EXCEPTION);
			final ExceptionType exceptionType;
			try {
				// valueOf throws for an unknown name and for a null name from a missing extra;
				// both cases make fromIntent return null, so the broadcast is ignored.
				exceptionType = ExceptionType.valueOf(exceptionTypeName);
			} catch (Exception e) {
				return null;
			}
			return new Broadcast(exceptionType);
		}
	}

	public interface ICallback {

		void onAuthorizationCancelled();
	}

	/**
	 * A no-op implementation, so a listener overrides only the methods it needs.
	 */
	public static class Callback implements ICallback {

		@Override
		public void onAuthorizationCancelled() {

		}
	}
}
