/*
 * Turns user profiles fetched from the remote profile service into one common Profile list,
 * whichever payload format that service speaks. ProfileLoad picks a fetch-and-convert path from
 * the remote API version: synchronously from an IRemoteUserData, or asynchronously through
 * IPsCoreIpcApiServices with an ICallback. ProfileUpdate decodes a profile-change broadcast, but
 * accepts its payload only when the broadcast's format number agrees with the remote API version.
 * Both paths report through ProfileResult, whose isValid flag tells a real result from a failure;
 * a failure always carries an empty list. The API-version thresholds below are shared by every
 * branch.
 */
package com.talnemex.pscoresdk.compat;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.IpcResult;
import com.talnemex.ipc.core.IpcResultKt;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.UserProfile;
import com.talnemex.pscoresdk.broadcast.UserProfileBroadcast;
import com.talnemex.pscoresdk.config.task.IRemoteUserData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV10;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV2;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV3;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV4;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV5;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV6;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV7;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV8;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV9;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

public class CompatUserProfile {

    /**
     * Lowest remote API version for each payload format; each format covers the versions up to the
     * next threshold. V4 spans 7 and 8, V5 starts at 9, and anything below 5 uses V2.
     */
    public static final int PROFILE_V3_API_VERSION = 5;
    public static final int PROFILE_V4_API_VERSION = 7;
    public static final int PROFILE_V5_API_VERSION = 9;
    public static final int PROFILE_V6_API_VERSION = 10;
    public static final int PROFILE_V7_API_VERSION = 11;
    public static final int PROFILE_V8_API_VERSION = 12;
    public static final int PROFILE_V9_API_VERSION = 13;
    public static final int PROFILE_V10_API_VERSION = 14;

    public static class ProfileLoad {

        /**
         * The ternary chain takes the first threshold the version reaches, from the highest down.
         * For example, version 8 fails 14 through 9, reaches 7 and uses the V4 getter and
         * converter. Version 3 reaches no threshold and falls through to the V2 getter. The result
         * is always marked valid.
         */
        public static CompatUserProfile.ProfileResult getRemoteProfiles(long userId, IRemoteUserData remoteUserData) {
            int profileVersion = remoteUserData.getProfileApiVersion();
            List<Profile> profileList =
                    profileVersion >= PROFILE_V10_API_VERSION
                            ? ProfileDataConverterV10.convertToProfileList(remoteUserData.getProfileSyncV10())
                            : profileVersion >= PROFILE_V9_API_VERSION
                                    ? ProfileDataConverterV9.convertToProfileList(remoteUserData.getProfileSyncV9())
                                    : profileVersion >= PROFILE_V8_API_VERSION
                                            ? ProfileDataConverterV8.convertToProfileList(remoteUserData.getProfileSyncV8())
                                            : profileVersion >= PROFILE_V7_API_VERSION
                                                    ? ProfileDataConverterV7.convertToProfileList(remoteUserData.getProfileSyncV7())
                                                    : profileVersion >= PROFILE_V6_API_VERSION
                                                            ? ProfileDataConverterV6.convertToProfileList(remoteUserData.getProfileSyncV6())
                                                            : profileVersion >= PROFILE_V5_API_VERSION
                                                                    ? ProfileDataConverterV5.convertToProfileList(remoteUserData.getProfileSyncV5())
                                                                    : profileVersion >= PROFILE_V4_API_VERSION
                                                                            ? ProfileDataConverterV4.convertToProfileList(remoteUserData.getProfileSyncV4())
                                                                            : profileVersion >= PROFILE_V3_API_VERSION
                                                                                    ? ProfileDataConverterV3.convertToProfileList(remoteUserData.getProfileSyncV3())
                                                                                    : ProfileDataConverterV2.convertToProfileList(remoteUserData.getProfileSync());

            return CompatUserProfile.ProfileResult.createValid(profileList);
        }

        /**
         * Asynchronous form of the lookup above: it queries the remote service version, then
         * issues the one list request for that version's format. callback receives exactly one
         * ProfileResult per call.
         */
        public static void getRemoteProfiles(IPsCoreIpcApiServices ipcApiServices, CompatUserProfile.ICallback callback) {
            IpcResult<Integer> remoteVersionResult = ipcApiServices.getRemoteServiceVersion(UserProfile.API);
            if (remoteVersionResult instanceof IpcResult.Failure) {
                // Failure is posted to MainHandler.HANDLER and not called inline, so the callback
                // still runs after this method returns, as it does for the list requests.
                MainHandler.HANDLER.post(() -> {
                    callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                });
                return;
            }
            // Any value below 5 here, 0 included, falls through to the else branch and the V2
            // request.
            int version = IpcResultKt.dataOrZero(remoteVersionResult);

            // Branches go from newest to oldest with the same thresholds as the synchronous
            // overload, so a version of 12 issues only the V8 request.
            if (version >= PROFILE_V10_API_VERSION) {
                UserProfile.getUserProfileListV10(ipcApiServices, result -> {
                    // Anything other than Status.OK becomes an invalid result, and result.data is
                    // not converted.
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV10.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V9_API_VERSION) {
                UserProfile.getUserProfileListV9(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV9.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V8_API_VERSION) {
                UserProfile.getUserProfileListV8(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV8.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V7_API_VERSION) {
                UserProfile.getUserProfileListV7(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV7.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V6_API_VERSION) {
                UserProfile.getUserProfileListV6(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV6.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V5_API_VERSION) {
                UserProfile.getUserProfileListV5(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV5.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V4_API_VERSION) {
                UserProfile.getUserProfileListV4(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV4.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else if (version >= PROFILE_V3_API_VERSION) {
                UserProfile.getUserProfileListV3(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV3.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            } else {
                // Oldest format: reached for any version below PROFILE_V3_API_VERSION.
                UserProfile.getUserProfileList(ipcApiServices, result -> {
                    if (result.status == Status.OK) {
                        callback.onDone(CompatUserProfile.ProfileResult.createValid(
                                ProfileDataConverterV2.convertToProfileList(result.data)));
                    } else {
                        callback.onDone(CompatUserProfile.ProfileResult.createInvalid());
                    }
                });
            }
        }
    }

    public static class ProfileUpdate {

        /**
         * Returns a valid result only for a PROFILES_UPDATED broadcast whose format number matches
         * the range of the current remote API version. Every other case returns an invalid result:
         * any other broadcast type, a failed version query, a mismatch, or an unknown format.
         */
        public static CompatUserProfile.ProfileResult handleProfileBroadcast(IPsCoreIpcApiServices ipcApiServices, Intent intent) {
            // Set before any extras are read, so the profile classes in the intent's extras can be
            // rebuilt with this library's class loader.
            intent.setExtrasClassLoader(UserProfileBroadcast.class.getClassLoader());
            int intExtraVersion = UserProfileBroadcast.parseVersion(intent);

            UserProfileBroadcast.Type broadcastType = UserProfileBroadcast.parseType(intent);
            if (broadcastType == UserProfileBroadcast.Type.PROFILES_UPDATED) {
                // The remote version is read again for each broadcast, not cached, and must fall
                // in the range the broadcast's format belongs to.
                IpcResult<Integer> remoteVersionResult = ipcApiServices.getRemoteServiceVersion(UserProfile.API);
                if (remoteVersionResult instanceof IpcResult.Failure) {
                    return CompatUserProfile.ProfileResult.createInvalid();
                }
                int version = IpcResultKt.dataOrZero(remoteVersionResult);

                // intExtraVersion is the payload format from the broadcast; each case reads its
                // own extra key, such as profiles_v3 for 3.
                switch (intExtraVersion) {
                    case 3:  // v3 protocol
                        // Range [5, 7): with remote version 6 the V3 payload is accepted; with 7
                        // the case breaks and the method returns invalid.
                        if (ProfileUpdate.checkVersion(version, PROFILE_V3_API_VERSION, PROFILE_V4_API_VERSION)) {
                            List<UserProfileDataV3> V3Profiles = UserProfileBroadcast.parseProfiles(intent, "profiles_v3", UserProfileDataV3.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV3.convertToProfileList(V3Profiles));
                        }
                        break;
                    case 4:
                        // Range [7, 9): a V4 payload is accepted only from remote versions 7 or 8.
                        if (ProfileUpdate.checkVersion(version, PROFILE_V4_API_VERSION, PROFILE_V5_API_VERSION)) {
                            List<UserProfileDataV4> V4Profiles = UserProfileBroadcast.parseProfiles(intent, "profiles_v4", UserProfileDataV4.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV4.convertToProfileList(V4Profiles));
                        }
                        break;
                    case 5:
                        if (ProfileUpdate.checkVersion(version, PROFILE_V5_API_VERSION, PROFILE_V6_API_VERSION)) {
                            List<UserProfileDataV5> V5Profiles = UserProfileBroadcast.parseProfiles(intent, "profiles_v5", UserProfileDataV5.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV5.convertToProfileList(V5Profiles));
                        }
                        break;
                    case 6:
                        if (ProfileUpdate.checkVersion(version, PROFILE_V6_API_VERSION, PROFILE_V7_API_VERSION)) {
                            List<UserProfileDataV6> V6Profiles = UserProfileBroadcast.parseProfiles(intent, "profiles_v6", UserProfileDataV6.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV6.convertToProfileList(V6Profiles));
                        }
                        break;
                    case 7:
                        if (ProfileUpdate.checkVersion(version, PROFILE_V7_API_VERSION, PROFILE_V8_API_VERSION)) {
                            List<UserProfileDataV7> V7Profiles =
                                    UserProfileBroadcast.parseProfiles(intent, "profiles_v7", UserProfileDataV7.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV7.convertToProfileList(V7Profiles));
                        }
                        break;
                    case 8:
                        if (ProfileUpdate.checkVersion(version, PROFILE_V8_API_VERSION, PROFILE_V9_API_VERSION)) {
                            List<UserProfileDataV8> V8Profiles =
                                    UserProfileBroadcast.parseProfiles(intent, "profiles_v8", UserProfileDataV8.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV8.convertToProfileList(V8Profiles));
                        }
                        break;
                    case 9:
                        if (ProfileUpdate.checkVersion(version, PROFILE_V9_API_VERSION, PROFILE_V10_API_VERSION)) {
                            List<UserProfileDataV9> V9Profiles =
                                    UserProfileBroadcast.parseProfiles(intent, "profiles_v9", UserProfileDataV9.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV9.convertToProfileList(V9Profiles));
                        }
                        break;
                    case 10:
                        // Integer.MAX_VALUE leaves this range open at the top, so every remote
                        // version from 14 up accepts a V10 payload.
                        if (ProfileUpdate.checkVersion(version, PROFILE_V10_API_VERSION, Integer.MAX_VALUE)) {
                            List<UserProfileDataV10> V10Profiles =
                                    UserProfileBroadcast.parseProfiles(intent, "profiles_v10", UserProfileDataV10.class);
                            return CompatUserProfile.ProfileResult.createValid(
                                    ProfileDataConverterV10.convertToProfileList(V10Profiles));
                        }
                        break;
                    default:
                        // Reached for formats below 3 and above 10; the intExtraVersion < 3 test
                        // rejects the higher ones. An older payload also needs a profiles_v2 extra
                        // present and a remote version in [0, 5).
                        if (intExtraVersion < 3
                                && intent.getStringArrayListExtra("profiles_v2") != null
                                && ProfileUpdate.checkVersion(version, 0, PROFILE_V3_API_VERSION)) {
                            List<UserProfileDataV2> V2Profiles = UserProfileBroadcast.parseProfiles(intent, "profiles_v2", UserProfileDataV2.class);
                            return CompatUserProfile.ProfileResult.createValid(ProfileDataConverterV2.convertToProfileList(V2Profiles));
                        }
                }
            }
            // Reached for non-PROFILES_UPDATED types and for every case above that breaks without
            // returning.
            return CompatUserProfile.ProfileResult.createInvalid();
        }

        /**
         * Half-open range: min inclusive, max exclusive, so adjacent formats never both accept one
         * version. For example, checkVersion(9, 7, 9) is false and checkVersion(9, 9, 10) is true.
         */
        private static boolean checkVersion(int version, int minVersion, int maxVersion) {
            return version >= minVersion && version < maxVersion;
        }
    }

    public static class ProfileResult {

        /**
         * False means the lookup or decode failed; profiles is then empty.
         */
        public final boolean isValid;
        @NonNull
        public final List<Profile> profiles = new ArrayList<>();

        /**
         * Copies the caller's entries, so later changes to the passed list do not reach this
         * result.
         */
        public ProfileResult(boolean isValid, List<Profile> profiles) {
            this.isValid = isValid;
            if (profiles != null) {
                this.profiles.addAll(profiles);
            }
        }

        @NonNull
        private static CompatUserProfile.ProfileResult createValid(@NonNull List<Profile> profiles) {
            return new CompatUserProfile.ProfileResult(true, profiles);
        }

        @NonNull
        private static CompatUserProfile.ProfileResult createInvalid() {
            // Every failure path gets a fresh empty list, so callers can iterate profiles without
            // checking isValid first.
            return new CompatUserProfile.ProfileResult(false, new ArrayList<>());
        }
    }

    @FunctionalInterface
    public interface ICallback {

        void onDone(CompatUserProfile.ProfileResult result);
    }
}
