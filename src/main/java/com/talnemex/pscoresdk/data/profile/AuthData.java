/*
 * Immutable pair of user id and token carried across binder calls as a Parcel, the long first and
 * then the string. Equality covers both values.
 */
package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * The authorization the service holds for one user: the user's id and access token.
 */
public class AuthData implements Parcelable {
    public static final Creator<AuthData> CREATOR = new Creator<AuthData>() {
        @Override
        public AuthData createFromParcel(Parcel in) {
            return new AuthData(in);
        }

        @Override
        public AuthData[] newArray(int size) {
            return new AuthData[size];
        }
    };

    /**
     * Both fields are final, so the pair cannot change after construction and its hash stays
     * stable in maps and sets.
     */
    private final long userId;
    private final String token;

    public AuthData(long userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    protected AuthData(Parcel in) {
        userId = in.readLong();
        // Must follow the order writeToParcel uses: id, then token. A null token round-trips as
        // null.
        token = in.readString();
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthData that = (AuthData) o;
        // Tokens compare with Objects.equals, so two records with the same id and null tokens are
        // equal.
        return userId == that.userId && Objects.equals(token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(token);
    }
}
