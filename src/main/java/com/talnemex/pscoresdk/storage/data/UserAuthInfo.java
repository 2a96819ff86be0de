/*
 * Holds one user's stored authorization as a mutable value (user id, token, receipt time and an
 * authorized flag) with equality over all four.
 */
package com.talnemex.pscoresdk.storage.data;

import java.util.Objects;

/**
 * Stored authorization of one user: the token the service issued and when it was received.
 */
public class UserAuthInfo {
    private long userId;
    private String token;
    private long receivedAt;
    private boolean isAuthorized;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserAuthInfo that = (UserAuthInfo) o;
        // A new token, a new receivedAt or a flipped flag for the same user makes the objects
        // unequal; token is compared null-safely.
        return userId == that.userId && receivedAt == that.receivedAt && isAuthorized == that.isAuthorized
                && Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals; since each has a setter, changing one while the
        // object is a HashSet entry or HashMap key loses it there.
        return Objects.hash(userId, token, receivedAt, isAuthorized);
    }
}
