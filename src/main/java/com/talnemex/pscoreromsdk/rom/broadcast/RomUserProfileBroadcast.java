/*
 * Carries profile lists and per-user state changes across processes on one shared action, and a
 * "type" extra tells which payload is present. Profiles are Gson-encoded as a JSON list under
 * "profiles", or as a single object under "profile". State changes are packed into a HashMap from
 * user id to state code under "user.state.list". An instance registers an exported receiver that
 * decodes each intent and routes it to the matching ICallback method. Unlike the other receivers
 * in this package, register and unregister here are not synchronized.
 */
package com.talnemex.pscoreromsdk.rom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnemex.ipc.core.BroadcastHelper;
import com.talnemex.pscoreromsdk.rom.data.RomUserProfileData;
import com.talnemex.pscoreromsdk.rom.data.UserState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RomUserProfileBroadcast {

    private static final String ACTION = "com.talnemex.pscoreromsdk.broadcast.rom_user_profile_data";

    public enum Type {
        PROFILES_UPDATED,
        USER_STATE_CHANGED
    }

    private static final String TYPE = "type";

    /**
     * 用户配置参数列表
     */
    private static final String PROFILES = "profiles";
    /**
     * 用户配置参数
     */
    private static final String PROFILE = "profile";

    /**
     * intent参数，用于保存UserState变化后的状态集合
     */
    private static final String USER_STATE_LIST = "user.state.list";


    /**
     * The one-argument constructor supplies an empty list. fromIntent uses it for
     * USER_STATE_CHANGED, whose states are read from the intent by the receiver rather than kept
     * here.
     */
    public static class Broadcast {

        public final Type type;
        public final List<RomUserProfileData> userProfileDataList;

        public Broadcast(Type type) {
            this.type = type;
            this.userProfileDataList = new ArrayList<>();
        }

        public Broadcast(Type type, List<RomUserProfileData> profileList) {
            this.type = type;
            this.userProfileDataList = profileList;
        }

    }

    /**
     * Non-static inner class that reads the enclosing instance's callback; the early callback
     * check skips decoding when nobody is listening.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || callback == null) {
                return;
            }
            Broadcast broadcast = fromIntent(intent);
            if (broadcast != null && callback != null) {
                switch (broadcast.type) {
                    case PROFILES_UPDATED:
                        callback.onUserProfilesUpdated(broadcast.userProfileDataList);
                        break;
                    case USER_STATE_CHANGED:
                        // The states are decoded here, separately from fromIntent, because
                        // Broadcast holds only profiles.
                        List<UserState> stateList = getFromIntent(intent);
                        callback.onUserStateChanged(stateList);
                        break;
                }
            }
        }

    }

    public interface ICallback {

        void onUserProfilesUpdated(List<RomUserProfileData> userProfileDataList);

        void onUserStateChanged(List<UserState> userStateList);

    }

    /**
     * No-op implementation of both ICallback methods, for callers that override only one.
     */
    public static class Callback implements ICallback {

        @Override
        public void onUserProfilesUpdated(List<RomUserProfileData> userProfileDataList) {

        }

        @Override
        public void onUserStateChanged(List<UserState> userStateList) {

        }

    }

    private Receiver receiver = new Receiver();

    private ICallback callback;

    public RomUserProfileBroadcast() {

    }

    public void register(Context context, ICallback callback) {
        this.callback = callback;
        // Exported, so BroadcastHelper intents from other processes or apps can reach the
        // receiver.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    public void unregister(Context context) {
        this.callback = null;
        context.unregisterReceiver(receiver);
    }

    /**
     * For PROFILES_UPDATED, the JSON list under PROFILES is tried first. Only when that decodes to
     * null, for example when the extra is absent, is the single PROFILE object read, giving a list
     * of zero or one profiles. Any other valid type gets an empty list. A missing, empty or
     * unknown type string returns null.
     */
    public static Broadcast fromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String typeString = bundle.getString(TYPE);
        if (TextUtils.isEmpty(typeString)) {
            return null;
        }
        Type type = null;
        try {
            type = Type.valueOf(typeString);
        } catch (Exception e) {
            return null;
        }
        if (type == Type.PROFILES_UPDATED) {
            String profileString = intent.getStringExtra(PROFILES);
            Gson gson = new Gson();
            List<RomUserProfileData> profileDataList = gson.fromJson(profileString, new TypeToken<List<RomUserProfileData>>() {
            }.getType());
            if (profileDataList == null) {
                profileDataList = new ArrayList<>();
                RomUserProfileData profileData = gson.fromJson(intent.getStringExtra(PROFILE), RomUserProfileData.class);
                if (profileData != null) {
                    profileDataList.add(profileData);
                }
            }
            return new Broadcast(type, profileDataList);
        }
        return new Broadcast(type);
    }

    /**
     * Writes only the PROFILE extra, so a PROFILES_UPDATED receiver gets this profile through the
     * single-object fallback in fromIntent. A null profile sends just the type, and the receiver
     * then sees an empty list.
     */
    public static void sendBroadcastIntent(Context context, Type type, RomUserProfileData userProfileData) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(TYPE, type.name());
        if (userProfileData != null) {
            Gson gson = new Gson();
            String profileString = gson.toJson(userProfileData, RomUserProfileData.class);
            intent.putExtra(PROFILE, profileString);
        }
        BroadcastHelper.broadcastIntent(context, intent);
    }

    public static void sendBroadcastIntent(Context context, Type type, List<RomUserProfileData> userProfileDataList) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(TYPE, type.name());
        // A null list is encoded as "[]", which decodes to an empty list, so receivers never take
        // the single-profile fallback for this sender.
        if (userProfileDataList == null) {
            userProfileDataList = new ArrayList<>();
        }
        Gson gson = new Gson();
        String profileString = gson.toJson(userProfileDataList, new TypeToken<List<RomUserProfileData>>() {
        }.getType());
        intent.putExtra(PROFILES, profileString);
        BroadcastHelper.broadcastIntent(context, intent);
    }

    public static void sendUserStateChangedBroadcastIntent(Context context, List<UserState> stateList) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(TYPE, Type.USER_STATE_CHANGED.name());
        if (stateList == null) {
            stateList = new ArrayList<>();
        }

        // A null list was replaced above, so the map written here may be empty but never null.
        putIntoIntent(intent, stateList);

        BroadcastHelper.broadcastIntent(context, intent);
    }

    /**
     * 添加到intent
     */
    private static void putIntoIntent(Intent intent, List<UserState> userStateList) {
        // States are keyed by user id, so duplicate ids keep only the last state. For example,
        // states for users 10, 11 and 10 become a map with two entries, and user 10 keeps the
        // third state's code.
        HashMap<Long, Long> map = new HashMap<>();
        for (UserState userState : userStateList) {
            map.put(userState.getUserId(), userState.toStateCode());
        }
        intent.putExtra(USER_STATE_LIST, map);
    }

    /**
     * 从intent中取回
     */
    private static List<UserState> getFromIntent(Intent intent) {
        // Returns an empty list when the extra is missing or is not a HashMap. The order follows
        // HashMap iteration, not the order of the sender's list.
        List<UserState> stateList = new ArrayList<>();
        Serializable result = intent.getSerializableExtra(USER_STATE_LIST);
        if (result instanceof HashMap<?, ?>) {
            HashMap<Long, Long> map = (HashMap<Long, Long>) result;
            Set<Map.Entry<Long, Long>> entrySet = map.entrySet();
            for (Map.Entry<Long, Long> entry : entrySet) {
                // The key and value are unboxed to long before UserState.fromStateCode rebuilds
                // each state.
                long userId = entry.getKey();
                long stateCode = entry.getValue();
                UserState userState = UserState.fromStateCode(userId, stateCode);
                stateList.add(userState);
            }
        }
        return stateList;
    }

}
