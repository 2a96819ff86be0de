/*
 * Lets one app ask another app, named by package, to start a login; the request type travels as a
 * string extra. sendRequestLogin builds the intent with makeIntent and restricts delivery to the
 * target package. A registered instance's Receiver decodes the type with parseIntent and calls
 * onLoginRequest on the stored callback. The registered flag makes a repeated register or
 * unregister return early, so the first callback passed stays in place until unregister.
 */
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

public class SilentSessionBroadcast {

	public static final String ACTION = "com.talnemex.pscoresdk.broadcast.silent.session";

	private static final String TYPE_EXTRA = "type";

	private ICallback callback;
	private Receiver receiver = new Receiver();
	private boolean registered = false;

	public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
		// A second register while already registered returns here, keeping the first callback and
		// leaving the receiver registered only once.
		if (registered) {
			return;
		}
		this.callback = callback;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
		registered = true;
	}

	public synchronized void unregister(@NonNull Context context) {
		// Without this check, an unregister with no matching register would pass an unregistered
		// receiver to unregisterReceiver.
		if (!registered) {
			return;
		}
		context.unregisterReceiver(receiver);
		this.callback = null;
		registered = false;
	}

	public static Type parseIntent(
			@NonNull final Intent intent
	) {
		final String typeStr = intent.getStringExtra(TYPE_EXTRA);
		// A null or empty extra is mapped to UNKNOWN's name, so valueOf can only fail on a
		// non-empty unknown string, which the catch also turns into UNKNOWN; for example "LOGOUT"
		// gives UNKNOWN.
		final String typeStrValue = TextUtils.isEmpty(typeStr) ? Type.UNKNOWN.name() : typeStr;
		try {
			return Type.valueOf(typeStrValue);
		} catch (Exception e) {
			return Type.UNKNOWN;
		}
	}

	public static void sendRequestLogin(
			@NonNull final Context context,
			@NonNull final String appPackage
	) {
		final Intent intent = makeIntent(Type.REQUEST_LOGIN);
		// Limits delivery to receivers inside appPackage, so other apps registered for ACTION do
		// not receive the request.
		intent.setPackage(appPackage);
		BroadcastHelper.broadcastIntent(context, intent);
	}

	@NonNull
	private static Intent makeIntent(
			@NonNull final Type type
	) {
		final Intent intent = new Intent(ACTION);
		intent.putExtra(TYPE_EXTRA, type.name());
		return intent;
	}

	public interface ICallback {

		void onLoginRequest();
	}

	public static class Callback implements ICallback {

		@Override
		public void onLoginRequest() {

		}
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, @Nullable final Intent intent) {
			// A null intent or a cleared callback ends handling before the type is parsed.
			if (intent == null || callback == null) {
				return;
			}
			final Type type = parseIntent(intent);
			switch (type) {
				case REQUEST_LOGIN:
					callback.onLoginRequest();
					break;

				case UNKNOWN:
				default:
					// do nothing
					break;
			}
		}
	}

	public enum Type {
		REQUEST_LOGIN,
		UNKNOWN
	}
}
