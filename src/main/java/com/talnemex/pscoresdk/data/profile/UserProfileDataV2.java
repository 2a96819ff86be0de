package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;

/**
 * User profile data structure with additional {@link ConfigV2} configuration.
 */
@Deprecated
public class UserProfileDataV2 extends UserProfileData {
    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Parcelable.Creator<UserProfileDataV2> CREATOR = new Parcelable.Creator<UserProfileDataV2>() {
        @Override
        public UserProfileDataV2 createFromParcel(Parcel in) {
            return new UserProfileDataV2(in);
        }

        @Override
        public UserProfileDataV2[] newArray(int size) {
            return new UserProfileDataV2[size];
        }
    };
    /**
     * The config passed in is also handed to the parent constructor; this field exposes it with
     * the extra exempt flag.
     */
    private ConfigV2 config;

    /**
     * Default constructor
     */
    public UserProfileDataV2() {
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
     * @param config        User {@link ConfigV2}
     * @param role          User {@link Role}
     * @param homeTerminal  User {@link HomeTerminal}
     * @param carrier       User {@link Carrier}
     * @param isActive      Active status
     * @param isDriver      Driver status
     */
    public UserProfileDataV2(long id, String externalId, String email, boolean accountStatus, String username, Details details, ConfigV2 config, Role role, HomeTerminal homeTerminal, Carrier carrier, boolean isActive, boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, isActive, isDriver);
        // Same reference that was passed to the parent constructor; no copy is made here.
        this.config = config;
    }

    /**
     * Copy constructor
     *
     * @param userProfileDataV2 User profile data source
     */
    public UserProfileDataV2(UserProfileDataV2 userProfileDataV2) {
        super(userProfileDataV2);
        this.config = userProfileDataV2.config != null ? new ConfigV2(userProfileDataV2.config) : null;
    }

    /**
     * Initializes a new instance of this class from a parcel.
     *
     * @param in Parcel object
     */
    protected UserProfileDataV2(Parcel in) {
        super(in);
        // Read after the parent fields, matching the order writeToParcel uses. A null written
        // there comes back as null.
        config = in.readParcelable(ConfigV2.class.getClassLoader());
    }

    @Deprecated
    public ConfigV2 getConfigV2() {
        return config;
    }

    @Deprecated
    public void setConfigV2(ConfigV2 config) {
        // The parent setter runs first so the base config level sees the new values; this level
        // then keeps a copy made by the ConfigV2 copy constructor.
        this.setConfigV1(config);
        this.config = config == null ? null : new ConfigV2(config);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserProfileDataV2 that = (UserProfileDataV2) o;

        // A null config only equals another null config; hashCode gives null a 0 so the two stay
        // consistent.
        return config != null ? config.equals(that.config) : that.config == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (config != null ? config.hashCode() : 0);
        return result;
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
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Must come after super.writeToParcel because the parcel constructor reads the parent
        // fields first.
        parcel.writeParcelable(config, i);
    }

    /**
     * User profile configuration with an exemption flag.
     */
    @Deprecated
    public static class ConfigV2 extends UserProfileData.Config {
        /**
         * Creates a new instance of {@link Parcelable.Creator}
         */
        public static final Parcelable.Creator<ConfigV2> CREATOR = new Parcelable.Creator<ConfigV2>() {
            @Override
            public ConfigV2 createFromParcel(Parcel source) {
                return new ConfigV2(source);
            }

            @Override
            public ConfigV2[] newArray(int size) {
                return new ConfigV2[size];
            }
        };
        /**
         * Defaults to false, which is what the default constructor leaves.
         */
        private boolean isExempt;

        /**
         * Default constructor
         */
        public ConfigV2() {
            super();
        }

        /**
         * Copy constructor
         * @param config Source config
         */
        ConfigV2(ConfigV2 config) {
            super(config);
            // Parent fields are copied by super(config) first, then the flag is taken from the
            // source.
            this.isExempt = config.isExempt();
        }

        /**
         * Initializes a new instance of this class from a parcel.
         *
         * @param in Parcel object
         */
        protected ConfigV2(Parcel in) {
            super(in);
            // Any non-zero byte reads back as true; writeToParcel only writes 1 or 0.
            isExempt = in.readByte() != 0;
        }

        public boolean isExempt() {
            return isExempt;
        }

        public void setExempt(boolean exempt) {
            isExempt = exempt;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;

            ConfigV2 configV2 = (ConfigV2) o;

            return isExempt == configV2.isExempt;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (isExempt ? 1 : 0);
            return result;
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
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            // Stored as one byte, 1 for true and 0 for false, after the parent config fields.
            parcel.writeByte((byte) (isExempt ? 1 : 0));
        }
    }
}
