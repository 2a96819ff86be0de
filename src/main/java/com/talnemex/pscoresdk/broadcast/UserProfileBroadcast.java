/*
 * Publishes user profile lists to other processes in every supported format at once and decodes
 * whichever format a listener understands. sendBroadcastAllVersions sends one intent per format,
 * each converting the same UserProfileDataV10 list into an older data class. Versions 2 to 10
 * carry the profiles as Gson JSON strings and mark the intent with a version extra; the
 * unversioned intent carries Parcelable UserProfileData objects. On the receiving side, Receiver
 * reads the version and type extras and dispatches to the matching onUserProfilesUpdated method,
 * decoding the JSON list with parseProfiles.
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

import com.google.gson.Gson;
import com.talnemex.ipc.core.BroadcastHelper;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.util.ArrayList;
import java.util.List;

public class UserProfileBroadcast {

    /**
     * All ten intents from sendBroadcastAllVersions share this action; only the version extra and
     * the profiles key tell them apart.
     */
    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.user_profile_data";

    private static final String TYPE = "type";
    private static final String BROADCAST_VERSION_EXTRA = "broadcast.version";

    /**
     * One list extra key per format; PROFILES holds Parcelable objects and the versioned keys hold
     * JSON strings.
     */
    public static final String PROFILES = "profiles";
    public static final String PROFILES_V2 = "profiles_v2";
    public static final String PROFILES_V3 = "profiles_v3";
    public static final String PROFILES_V4 = "profiles_v4";
    public static final String PROFILES_V5 = "profiles_v5";
    public static final String PROFILES_V6 = "profiles_v6";
    public static final String PROFILES_V7 = "profiles_v7";
    public static final String PROFILES_V8 = "profiles_v8";
    public static final String PROFILES_V9 = "profiles_v9";
    public static final String PROFILES_V10 = "profiles_v10";

	/**
	 * Versions travel as an int extra, and 0 is also the default parseVersion returns when the
	 * extra is absent, which is why the unversioned intent omits the extra instead of writing 0.
	 */
	public static final int NO_VERSION_VALUE = 0;
	public static final int BROADCAST_VERSION_2 = 2;
	public static final int BROADCAST_VERSION_3 = 3;
	public static final int BROADCAST_VERSION_4 = 4;
	public static final int BROADCAST_VERSION_5 = 5;
	public static final int BROADCAST_VERSION_6 = 6;
	public static final int BROADCAST_VERSION_7 = 7;
	public static final int BROADCAST_VERSION_8  = 8;
	public static final int BROADCAST_VERSION_9  = 9;
	public static final int BROADCAST_VERSION_10  = 10;

	private ICallback callback;
	private Receiver receiver = new Receiver();
	private boolean registered = false;

	public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
		// Repeated register calls return here, keeping the first callback.
		if (registered) {
		    return;
        }
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        this.callback = callback;
		registered = true;
	}

	public synchronized void unregister(@NonNull Context context) {
		if (registered) {
		    context.unregisterReceiver(receiver);
		    this.callback = null;
		    registered = false;
        }
	}

	public static int parseVersion(
			@NonNull final Intent intent
	) {
		// A missing extra reads as 0, the same as NO_VERSION_VALUE, so an unversioned intent and
		// an intent without the extra look identical.
		return intent.getIntExtra(BROADCAST_VERSION_EXTRA, NO_VERSION_VALUE);
	}

	@Nullable
	public static Type parseType(
			@NonNull final Intent intent
	) {
		// A missing, empty or unknown type name gives null, which the receiver treats as not
		// PROFILES_UPDATED.
		final String typeStr = intent.getStringExtra(TYPE);
		if (TextUtils.isEmpty(typeStr)) {
			return null;
		}
		try {
			return Type.valueOf(typeStr);
		} catch (Exception e) {
			return null;
		}
	}

	@NonNull
	public static <T> List<T> parseProfiles(
			@NonNull final Intent intent,
			@NonNull final String profilesKey,
			@NonNull final Class<T> cls
	) {
		final List<String> stringList;
		{
			// A missing key yields an empty list rather than null, so callers always receive a
			// list.
			final ArrayList<String> temp = intent.getStringArrayListExtra(profilesKey);
			stringList = temp != null
					? temp
					: new ArrayList<String>();
		}
		final Gson gson = new Gson();
		final List<T> result = new ArrayList<>();
		for (String json : stringList) {
			// Each string is decoded on its own into cls; malformed JSON makes Gson throw, and the
			// exception leaves this method uncaught.
			final T profile = gson.fromJson(json, cls);
			result.add(profile);
		}
		return result;
	}

	public static void sendBroadcastAllVersions(
			@NonNull final Context context,
			@NonNull final UserProfileBroadcast.Type type,
			@Nullable final List<UserProfileDataV10> resultProfileList
	) {
		// Sends ten separate intents, newest format first, and each call rebuilds its own intent
		// and converted list from the same input.
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_10, PROFILES_V10, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_9, PROFILES_V9, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_8, PROFILES_V8, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_7, PROFILES_V7, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_6, PROFILES_V6, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_5, PROFILES_V5, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_4, PROFILES_V4, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_3, PROFILES_V3, resultProfileList);
		sendBroadcastIntentInternal(context, type, BROADCAST_VERSION_2, PROFILES_V2, resultProfileList);
		sendBroadcastIntentInternal(context, type, NO_VERSION_VALUE, PROFILES, resultProfileList);
	}

	private static void sendBroadcastIntentInternal(
			@NonNull final Context context,
			@NonNull final UserProfileBroadcast.Type type,
			final int version,
			@NonNull final String profilesKey,
			@Nullable final List<UserProfileDataV10> profileList
	) {
		// Create intent
		final Intent intent = new Intent(ACTION);
		intent.putExtra(TYPE, type.name());
		// The unversioned intent gets no version extra, so parseVersion reads 0 for it.
		if (version != NO_VERSION_VALUE) {
			intent.putExtra(BROADCAST_VERSION_EXTRA, version);
		}
		// Create profiles
		final List<UserProfileDataV10> resultProfileList = profileList == null
				? new ArrayList<>()
				: profileList;
		final Gson gson = new Gson();
		// Versioned broadcasts carry JSON strings
		final ArrayList<String> profilesStrings = new ArrayList<>();
		// Unversioned broadcast carries Parcelable objects
		final ArrayList<UserProfileData> profilesParcelable  = new ArrayList<>();
		for (UserProfileDataV10 entry : resultProfileList) {
			// version is fixed for the whole call, so every entry passes through the same
			// conversion constructor; a version with no case adds nothing, and its intent carries
			// an empty string list.
			switch (version) {
				case BROADCAST_VERSION_10:
					profilesStrings.add(gson.toJson(new UserProfileDataV10(entry)));
					break;

				case BROADCAST_VERSION_9:
					profilesStrings.add(gson.toJson(new UserProfileDataV9(entry)));
					break;

				case BROADCAST_VERSION_8:
					profilesStrings.add(gson.toJson(new UserProfileDataV8(entry)));
					break;

				case BROADCAST_VERSION_7:
					profilesStrings.add(gson.toJson(new UserProfileDataV7(entry)));
					break;

				case BROADCAST_VERSION_6:
					profilesStrings.add(gson.toJson(new UserProfileDataV6(entry)));
					break;

				case BROADCAST_VERSION_5:
					profilesStrings.add(gson.toJson(new UserProfileDataV5(entry)));
					break;

				case BROADCAST_VERSION_4:
					profilesStrings.add(gson.toJson(new UserProfileDataV4(entry)));
					break;

				case BROADCAST_VERSION_3:
					profilesStrings.add(gson.toJson(new UserProfileDataV3(entry)));
					break;

				case BROADCAST_VERSION_2:
					profilesStrings.add(gson.toJson(new UserProfileDataV2(entry)));
					break;

				case NO_VERSION_VALUE: {
					profilesParcelable.add(new UserProfileData(entry));
				}
				break;

				default:
					break;
			}
		}
		// Exactly one of the two lists is attached under profilesKey; the other list stays empty
		// and unused.
		if (version == NO_VERSION_VALUE) {
			intent.putParcelableArrayListExtra(profilesKey, profilesParcelable);
		} else {
			intent.putStringArrayListExtra(profilesKey, profilesStrings);
		}
		BroadcastHelper.broadcastIntent(context, intent);
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, @Nullable final Intent intent) {
			if (intent == null) {
				return;
			}
			// Sets the class loader used to unparcel the extras, so a Parcelable UserProfileData
			// in the unversioned intent can be resolved when its extras are read.
			intent.setExtrasClassLoader(UserProfileBroadcast.class.getClassLoader());
			final int broadcastVersion = parseVersion(intent);
			final UserProfileBroadcast.Type broadcastType = parseType(intent);
			// A null type from parseType fails this comparison, so only PROFILES_UPDATED intents
			// are dispatched.
			if (broadcastType == Type.PROFILES_UPDATED) {
				switch (broadcastVersion) {
					case BROADCAST_VERSION_10:
						callback.onUserProfilesUpdatedV10(parseProfiles(intent, PROFILES_V10, UserProfileDataV10.class));
						break;

					case BROADCAST_VERSION_9:
						callback.onUserProfilesUpdatedV9(parseProfiles(intent, PROFILES_V9, UserProfileDataV9.class));
						break;

					case BROADCAST_VERSION_8:
						callback.onUserProfilesUpdatedV8(parseProfiles(intent, PROFILES_V8, UserProfileDataV8.class));
						break;

					case BROADCAST_VERSION_7:
						callback.onUserProfilesUpdatedV7(parseProfiles(intent, PROFILES_V7, UserProfileDataV7.class));
						break;

					case BROADCAST_VERSION_6:
						callback.onUserProfilesUpdatedV6(parseProfiles(intent, PROFILES_V6, UserProfileDataV6.class));
						break;

					case BROADCAST_VERSION_5:
						callback.onUserProfilesUpdatedV5(parseProfiles(intent, PROFILES_V5, UserProfileDataV5.class));
						break;

					case BROADCAST_VERSION_4:
						callback.onUserProfilesUpdatedV4(parseProfiles(intent, PROFILES_V4, UserProfileDataV4.class));
						break;

					case BROADCAST_VERSION_3:
						callback.onUserProfilesUpdatedV3(parseProfiles(intent, PROFILES_V3, UserProfileDataV3.class));
						break;

					default:
						// Version 2, the unversioned 0, and any other value without a case reach
						// here, but only values below 3 whose intent has a PROFILES_V2 list are
						// delivered. For example, version 2 with PROFILES_V2 calls
						// onUserProfilesUpdatedV2, version 0 carries only PROFILES and is skipped,
						// and version 11 is skipped.
						if (broadcastVersion < BROADCAST_VERSION_3 && intent.getStringArrayListExtra(PROFILES_V2) != null) {
							callback.onUserProfilesUpdatedV2(parseProfiles(intent, PROFILES_V2, UserProfileDataV2.class));
						}
						break;
				}
			}
		}
	}

	public enum Type {
		PROFILES_UPDATED
	}

	/**
	 * One method per format; a listener that receives all the intents from one
	 * sendBroadcastAllVersions call gets the same profiles once through each of the nine methods,
	 * so it should act on only one of them.
	 */
	public interface ICallback {

		@Deprecated
		void onUserProfilesUpdatedV2(List<UserProfileDataV2> profileList);

		@Deprecated
		void onUserProfilesUpdatedV3(List<UserProfileDataV3> profileList);

		@Deprecated
		void onUserProfilesUpdatedV4(List<UserProfileDataV4> profileList);

		@Deprecated
		void onUserProfilesUpdatedV5(List<UserProfileDataV5> profileList);

		@Deprecated
		void onUserProfilesUpdatedV6(List<UserProfileDataV6> profileList);

		void onUserProfilesUpdatedV7(List<UserProfileDataV7> profileList);

		void onUserProfilesUpdatedV8(List<UserProfileDataV8> profileList);

		void onUserProfilesUpdatedV9(List<UserProfileDataV9> profileList);

		void onUserProfilesUpdatedV10(List<UserProfileDataV10> profileList);
	}

	/**
	 * No-op implementation, so a listener overrides only the format it handles.
	 */
	public static class Callback implements ICallback {

		@Override
		@Deprecated
		public void onUserProfilesUpdatedV2(List<UserProfileDataV2> profileList) {

		}

		@Override
		@Deprecated
		public void onUserProfilesUpdatedV3(List<UserProfileDataV3> profileList) {

		}

		@Override
		@Deprecated
		public void onUserProfilesUpdatedV4(List<UserProfileDataV4> profileList) {

		}

		@Override
		public void onUserProfilesUpdatedV5(List<UserProfileDataV5> profileList) {

		}

		@Override
		@Deprecated
		public void onUserProfilesUpdatedV6(List<UserProfileDataV6> profileList) {

		}

		@Override
		@Deprecated
		public void onUserProfilesUpdatedV7(List<UserProfileDataV7> profileList) {

		}

		@Override
		public void onUserProfilesUpdatedV8(List<UserProfileDataV8> profileList) {

		}

		@Override
		public void onUserProfilesUpdatedV9(List<UserProfileDataV9> profileList) {

		}

		@Override
		public void onUserProfilesUpdatedV10(List<UserProfileDataV10> profileList) {

		}
	}
}
