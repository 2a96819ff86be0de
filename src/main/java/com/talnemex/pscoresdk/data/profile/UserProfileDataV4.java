package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * User profile data structure with additional user options.
 */
@Deprecated
public class UserProfileDataV4 extends UserProfileDataV3 {
    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Creator<UserProfileDataV4> CREATOR = new Creator<UserProfileDataV4>() {
        @Override
        public UserProfileDataV4 createFromParcel(Parcel source) {
            return new UserProfileDataV4(source);
        }

        @Override
        public UserProfileDataV4[] newArray(int size) {
            return new UserProfileDataV4[size];
        }
    };
    /**
     * Final and never null; the constructors and setUserOptions only change its contents.
     */
    private final Map<String, String> userOptions = new HashMap<>();

    /**
     * Default constructor
     */
    public UserProfileDataV4() {
        super();
    }

    /**
     * Constructor for predefined data
     *
     * @param id            User ID
     * @param externalId    External Id
     * @param email         User Email
     * @param accountStatus Account status
     * @param username      User name
     * @param details       User {@link Details}
     * @param config        User {@link ConfigV3}
     * @param role          User {@link Role}
     * @param homeTerminal  User {@link HomeTerminal}
     * @param carrier       User {@link Carrier}
     * @param userOptions   User Options
     * @param isActive      Active status
     * @param isDriver      Driver status
     */
    public UserProfileDataV4(long id,
                             String externalId,
                             String email,
                             boolean accountStatus,
                             String username,
                             Details details,
                             ConfigV3 config,
                             Role role,
                             HomeTerminal homeTerminal,
                             Carrier carrier,
                             Map<String, String> userOptions,
                             boolean isActive,
                             boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, isActive, isDriver);
        if (userOptions != null) {
            // Entries are copied into this map, so later changes to the caller's map do not show
            // here; null gives no options.
            this.userOptions.putAll(userOptions);
        }
    }

    /**
     * Constructor for parcel
     *
     * @param in Parcel input
     */
    protected UserProfileDataV4(Parcel in) {
        super(in);
        // The layout is a count followed by that many key and value pairs, as writeToParcel writes
        // them. Example: {"a"="1"} is written as 1, "a", "1".
        int optionsCount = in.readInt();
        for (int i = 0; i < optionsCount; i++) {
            userOptions.put(in.readString(), in.readString());
        }
    }

    /**
     * Copy constructor
     *
     * @param userProfileDataV4 Source user profile data
     */
    public UserProfileDataV4(UserProfileDataV4 userProfileDataV4) {
        super(userProfileDataV4);
        this.userOptions.putAll(userProfileDataV4.userOptions);
    }

    public Map<String, String> getUserOptions() {
        // Returns the live map; changes made through it alter this profile's equals and hashCode.
        return userOptions;
    }

    public void setUserOptions(Map<String, String> userOptions) {
        // The map from getUserOptions is already in place. Null leaves it empty.
        if (userOptions == this.userOptions) return;
        this.userOptions.clear();
        if (userOptions != null) {
            this.userOptions.putAll(userOptions);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UserProfileDataV4)) return false;
        if (!super.equals(obj)) return false;

        UserProfileDataV4 that = (UserProfileDataV4) obj;

        return Objects.equals(this.userOptions, that.userOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), userOptions);
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(userOptions.size());
        // HashMap iteration order is not fixed, but the reader puts each pair back into a map, so
        // the order does not matter.
        for (Map.Entry<String, String> entry : userOptions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
