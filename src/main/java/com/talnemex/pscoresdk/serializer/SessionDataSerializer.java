/*
 * Packs session events into Intent extras and reads them back: profile lists, failed
 * authentication, logout, login, user id and user change. Profile, failed-auth and logout payloads
 * become JSON through SerializerHelper and travel as one string extra, while login, user id and
 * user change use primitive extras directly. Each serialize method has a matching deserialize
 * method that must use the same key constant. Every deserialize method except
 * deserializePreviousUserDevice returns a default instead of null for a null Intent: zero ids,
 * false, UNKNOWN enums, empty strings or an empty list.
 */
package com.talnemex.pscoresdk.serializer;

import android.content.Intent;
import android.util.Pair;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.talnemex.pscoresdk.storage.data.FailedAuthType;
import com.talnemex.pscoresdk.storage.data.LogoutReason;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for serialization of session-related data containers.
 */
public class SessionDataSerializer {

    /**
     * Failure type and reason text, sent as JSON under FAILED_AUTH_EVENT; neither field is checked
     * for null here.
     */
    public static class FailedAuthEventData {
        private final FailedAuthType type;
        private final String reason;

        public FailedAuthEventData(FailedAuthType type, String reason) {
            this.type = type;
            this.reason = reason;
        }

        public FailedAuthType getType() {
            return type;
        }

        public String getReason() {
            return reason;
        }
    }

    /**
     * Logout payload sent as JSON under LOGOUT_EVENT; the date is kept as whatever string the
     * caller gave.
     */
    public static class LogoutEventData {
        private final long userId;
        private final LogoutReason logoutReason;
        private final String forceLogoutDate;

        public LogoutEventData(long userId, LogoutReason logoutReason, String forceLogoutDate) {
            this.userId = userId;
            // Replacing null with UNKNOWN keeps getLogoutReason non-null for every object built
            // through this constructor.
            this.logoutReason = logoutReason == null ? LogoutReason.UNKNOWN : logoutReason;
            this.forceLogoutDate = forceLogoutDate;
        }

        public long getUserId() {
            return userId;
        }

        public LogoutReason getLogoutReason() {
            return logoutReason;
        }

        public String getForceLogoutDate() {
            return forceLogoutDate;
        }
    }

    /**
     * Extra keys: a reader must use the same constant as the writer, otherwise its getter returns
     * the default (0, false or null) and the event looks empty.
     */
    private static final String PROFILE_LIST_JSON = "profile.list.json";
    private static final String FAILED_AUTH_EVENT = "failed.auth.event";
    private static final String LOGOUT_EVENT = "logout.event";
    private static final String LOGIN_EVENT = "login.event";
    private static final String USER_ID = "user.id";

    private static final String USER_DEVICE_SERIAL_MISMATCH = "user.device.serial.mismatch";
    private static final String PREVIOUS_USER_DEVICE_SERIAL = "previous.user.device.serial";

    private static final String USER_CHANGE_PREV_ID = "user.change.prev.id";
    private static final String USER_CHANGE_ID = "user.change.id";
    /**
     * Fallback reason and date used when building default failed-auth and logout payloads.
     */
    private static final String EMPTY = "";

    public static Intent serializeProfiles(List<Profile> profiles) {
        // A null list is written as an empty JSON list rather than being skipped.
        String json = SerializerHelper.toJson(profiles == null ? new ArrayList<>() : profiles);
        Intent intent = new Intent();
        intent.putExtra(PROFILE_LIST_JSON, json);
        return intent;
    }

    public static List<Profile> deserializeProfiles(Intent intent) {
        if (intent == null) {
            return new ArrayList<>();
        }
        String json = intent.getStringExtra(PROFILE_LIST_JSON);
        // An Intent without this extra gives a null json here; whatever SerializerHelper returns
        // for it, a null result becomes an empty list so callers can iterate without a check.
        List<Profile> result = SerializerHelper.toList(json, Profile.class);
        return result == null ? new ArrayList<>() : result;
    }

    public static Intent serializeFailedAuthEvent(FailedAuthEventData data) {
        // A null payload is replaced by an UNKNOWN default, so the receiver cannot tell a missing
        // event from a real UNKNOWN failure.
        String json = SerializerHelper.toJson(data == null ? new FailedAuthEventData(FailedAuthType.UNKNOWN, EMPTY) : data);
        Intent intent = new Intent();
        intent.putExtra(FAILED_AUTH_EVENT, json);
        return intent;
    }

    public static FailedAuthEventData deserializeFailedAuthEvent(Intent intent) {
        if (intent == null) {
            return new FailedAuthEventData(FailedAuthType.UNKNOWN, EMPTY);
        }
        String json = intent.getStringExtra(FAILED_AUTH_EVENT);
        FailedAuthEventData result = SerializerHelper.fromJson(FailedAuthEventData.class, json);
        // Parsing failure or an absent extra yields the same UNKNOWN default as a null Intent.
        return result == null ? new FailedAuthEventData(FailedAuthType.UNKNOWN, EMPTY) : result;
    }

    public static Intent serializeLogoutEvent(LogoutEventData data) {
        // The default logout payload carries user id 0, the same value the login and user-id
        // readers return when their extra is missing.
        String json = SerializerHelper.toJson(data == null ? new LogoutEventData(0, LogoutReason.UNKNOWN, EMPTY) : data);
        Intent intent = new Intent();
        intent.putExtra(LOGOUT_EVENT, json);
        return intent;
    }

    public static LogoutEventData deserializeLogoutEvent(Intent intent) {
        if (intent == null) {
            return new LogoutEventData(0, LogoutReason.UNKNOWN, EMPTY);
        }
        String json = intent.getStringExtra(LOGOUT_EVENT);
        LogoutEventData result = SerializerHelper.fromJson(LogoutEventData.class, json);
        return result == null ? new LogoutEventData(0, LogoutReason.UNKNOWN, EMPTY) : result;
    }

    /**
     * The overloads fill in false for the mismatch flag and then null for the previous serial, so
     * all three extras are always written.
     */
    public static Intent serializeLoginEvent(long userId) {
        return serializeLoginEvent(userId, false);
    }

    public static Intent serializeLoginEvent(long userId, boolean userDeviceSerialMismatch) {
        return serializeLoginEvent(userId, userDeviceSerialMismatch, null);
    }

    public static Intent serializeLoginEvent(long userId, boolean userDeviceSerialMismatch, String previousUserDeviceSerial) {
        Intent intent = new Intent();
        intent.putExtra(LOGIN_EVENT, userId);
        intent.putExtra(USER_DEVICE_SERIAL_MISMATCH, userDeviceSerialMismatch);
        // A null serial is stored as an explicit null string extra, which
        // deserializePreviousUserDevice reads back as null.
        intent.putExtra(PREVIOUS_USER_DEVICE_SERIAL, previousUserDeviceSerial);
        return intent;
    }

    /**
     * Reads only the user id; the mismatch flag and previous serial come from the same Intent
     * through the two readers below. Returns 0 for a null Intent or a missing extra.
     */
    public static long deserializeLoginEvent(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getLongExtra(LOGIN_EVENT, 0);
    }

    public static boolean deserializeUserDeviceSerialMismatch(Intent intent) {
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra(USER_DEVICE_SERIAL_MISMATCH, false);
    }

    /**
     * Unlike the other readers, this returns null for a null Intent, since there is no default
     * serial.
     */
    public static String deserializePreviousUserDevice(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra(PREVIOUS_USER_DEVICE_SERIAL);
    }

    public static Intent serializeUserIdData(long userId) {
        Intent intent = new Intent();
        intent.putExtra(USER_ID, userId);
        return intent;
    }

    public static long deserializeUserIdData(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getLongExtra(USER_ID, 0);
    }

    /**
     * Argument order is next id first, then previous id.
     */
    public static Intent serializeUserChangeEvent(long nextUserId, long previousUserId) {
        Intent intent = new Intent();
        intent.putExtra(USER_CHANGE_ID, nextUserId);
        intent.putExtra(USER_CHANGE_PREV_ID, previousUserId);
        return intent;
    }

    /**
     * The Pair keeps the writer's order, first is the next user and second the previous one:
     * serializeUserChangeEvent(7, 3) reads back as Pair(7, 3), and a null Intent gives Pair(0, 0).
     */
    public static Pair<Long, Long> deserializeUserChangeEvent(Intent intent) {
        if (intent == null) {
            return new Pair<>(0L, 0L);
        }
        long nextUserId = intent.getLongExtra(USER_CHANGE_ID, 0);
        long previousUserId = intent.getLongExtra(USER_CHANGE_PREV_ID, 0);
        return new Pair<>(nextUserId, previousUserId);
    }

    private static Gson createGson() {
        return new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                Expose serialize = fieldAttributes.getAnnotation(Expose.class);
                return serialize != null && !serialize.serialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                Expose serialize = fieldAttributes.getAnnotation(Expose.class);
                return serialize != null && !serialize.deserialize();
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }).create();
    }
}
