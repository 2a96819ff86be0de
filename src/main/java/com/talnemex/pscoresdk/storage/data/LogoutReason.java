package com.talnemex.pscoresdk.storage.data;

/**
 * Why a user was logged out; the same causes as AuthorizationBroadcast.UnauthorizedReason.
 */
public enum LogoutReason {
    /** User initiated logout, a force logout request or a login of another user. */
    MANUAL,
    /** The session timed out. */
    EXPIRED,
    /** The force logout date has passed. */
    FORCE_LOGOUT,
    TERMINATED,
    UNKNOWN
}
