package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * User profile data structure with additional {@link ConfigV3} configuration.
 */
@Deprecated
public class UserProfileDataV3 extends UserProfileDataV2 {
    /**
     * Creates a new instance of {@link Parcelable.Creator}
     */
    public static final Parcelable.Creator<UserProfileDataV3> CREATOR = new Parcelable.Creator<UserProfileDataV3>() {
        @Override
        public UserProfileDataV3 createFromParcel(Parcel source) {
            return new UserProfileDataV3(source);
        }

        @Override
        public UserProfileDataV3[] newArray(int size) {
            return new UserProfileDataV3[size];
        }
    };
    /**
     * Same config reference that the parent levels receive, typed as ConfigV3 to expose the rule
     * set lists.
     */
    private ConfigV3 configV3;

    /**
     * Default constructor
     */
    public UserProfileDataV3() {
        super();
    }

    /**
     * Constructor with details
     *
     * @param id            User Identifier
     * @param externalId    External Identifier
     * @param email         User Email
     * @param accountStatus Account status
     * @param username      User name
     * @param details       Person Details
     * @param config        User Configuration
     * @param role          User Role
     * @param homeTerminal  User Home Terminal
     * @param carrier       User Carrier
     * @param isActive      User Activity status
     * @param isDriver      Driver Status
     */
    public UserProfileDataV3(long id, String externalId, String email, boolean accountStatus, String username, Details details, ConfigV3 config, Role role, HomeTerminal homeTerminal, Carrier carrier, boolean isActive, boolean isDriver) {
        super(id, externalId, email, accountStatus, username, details, config, role, homeTerminal, carrier, isActive, isDriver);
        this.configV3 = config;
    }

    /**
     * Copy constructor
     *
     * @param userProfileDataV3 User profile data source
     */
    public UserProfileDataV3(UserProfileDataV3 userProfileDataV3) {
        super(userProfileDataV3);
        // Builds a new ConfigV3 when the source has one, so the rule set lists and their entries
        // are not shared with the source profile.
        this.configV3 = userProfileDataV3.configV3 == null ? null : new ConfigV3(userProfileDataV3.configV3);
    }

    /**
     * Parcel constructor
     *
     * @param in Input parcel
     */
    protected UserProfileDataV3(Parcel in) {
        super(in);
        // Read after every V2 field, matching the order in writeToParcel.
        configV3 = in.readParcelable(ConfigV3.class.getClassLoader());
    }

    @Deprecated
    public ConfigV3 getConfigV3() {
        return configV3;
    }

    @Deprecated
    public void setConfigV3(ConfigV3 configV3) {
        // The V2 setter runs first so the older config levels get the same values; this level then
        // keeps its own deep copy.
        this.setConfigV2(configV3);
        this.configV3 = configV3 == null ? null : new ConfigV3(configV3);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UserProfileDataV3 that)) return false;
        if (!super.equals(obj)) return false;

        return Objects.equals(this.configV3, that.configV3);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), configV3);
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
        dest.writeParcelable(configV3, flags);
    }

    /**
     * Inner class for version 3
     */
    @Deprecated
    public static class ConfigV3 extends ConfigV2 {
        /**
         * Creates a new instance of {@link Parcelable.Creator}
         */
        public static final Creator<ConfigV3> CREATOR = new Creator<ConfigV3>() {
            @Override
            public ConfigV3 createFromParcel(Parcel source) {
                return new ConfigV3(source);
            }

            @Override
            public ConfigV3[] newArray(int size) {
                return new ConfigV3[size];
            }
        };
        /**
         * Both lists are final and never null; the setters and the parcel constructor replace
         * their contents in place.
         */
        private final List<RuleSet> hosRuleSetList = new ArrayList<>();
        private final List<RuleSet> regionalRuleSetList = new ArrayList<>();

        /**
         * Default constructor
         */
        public ConfigV3() {
            super();
        }

        /**
         * Construct new ConfigV3 instance from parcel.
         *
         * @param in parcel
         */
        protected ConfigV3(Parcel in) {
            super(in);
            // createTypedArrayList gives null when a null list was written, and the check then
            // leaves the field empty. The hos list is read before the regional list, the same
            // order writeToParcel uses.
            List<RuleSet> hosRuleSetList = in.createTypedArrayList(RuleSet.CREATOR);
            if (hosRuleSetList != null) {
                this.hosRuleSetList.addAll(hosRuleSetList);
            }

            List<RuleSet> regionalRuleSetList = in.createTypedArrayList(RuleSet.CREATOR);
            if (regionalRuleSetList != null) {
                this.regionalRuleSetList.addAll(regionalRuleSetList);
            }
        }

        /**
         * Copy constructor
         *
         * @param configV3 Source ConfigV3
         */
        public ConfigV3(ConfigV3 configV3) {
            super(configV3);
            for (RuleSet ruleSet : configV3.hosRuleSetList) {
                // Each entry is copied, so editing a rule set in the copy leaves the source
                // untouched.
                this.hosRuleSetList.add(new RuleSet(ruleSet));
            }
            for (RuleSet ruleSet : configV3.regionalRuleSetList) {
                this.regionalRuleSetList.add(new RuleSet(ruleSet));
            }
        }

        public List<RuleSet> getHosRuleSetList() {
            // Returns the live list; changes made through it alter this config and its equals and
            // hashCode.
            return hosRuleSetList;
        }

        public void setHosRuleSetList(List<RuleSet> hosRuleSetList) {
            // The list returned by getHosRuleSetList is already in place. A null argument leaves
            // it empty. Entries are added by reference, not copied.
            if (hosRuleSetList == this.hosRuleSetList) return;
            this.hosRuleSetList.clear();
            if (hosRuleSetList != null) {
                this.hosRuleSetList.addAll(hosRuleSetList);
            }
        }

        public List<RuleSet> getRegionalRuleSetList() {
            return regionalRuleSetList;
        }

        public void setRegionalRuleSetList(List<RuleSet> regionalRuleSetList) {
            // Same rules as setHosRuleSetList: its own list stays, null gives an empty list, and
            // entries are shared, not copied.
            if (regionalRuleSetList == this.regionalRuleSetList) return;
            this.regionalRuleSetList.clear();
            if (regionalRuleSetList != null) {
                this.regionalRuleSetList.addAll(regionalRuleSetList);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ConfigV3 configV3)) return false;
            if (!super.equals(obj)) return false;

            // List equality is element by element in order, so the same rule sets in another order
            // are not equal.
            if (!Objects.equals(this.hosRuleSetList, configV3.hosRuleSetList)) {
                return false;
            }
            return Objects.equals(this.regionalRuleSetList, configV3.regionalRuleSetList);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), hosRuleSetList, regionalRuleSetList);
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
            // This order fixes the parcel layout: parent fields, then the hos list, then the
            // regional list.
            dest.writeTypedList(hosRuleSetList);
            dest.writeTypedList(regionalRuleSetList);
        }

        /**
         * Internal data structure for ConfigV3
         */
        public static class RuleSet implements Parcelable {
            /**
             * Creates a new instance of {@link Parcelable.Creator}
             */
            public static final Creator<RuleSet> CREATOR = new Creator<RuleSet>() {
                @Override
                public RuleSet createFromParcel(Parcel source) {
                    return new RuleSet(source);
                }

                @Override
                public RuleSet[] newArray(int size) {
                    return new RuleSet[size];
                }
            };
            private String name;
            private String machineName;
            private String description;

            /**
             * Default constructor
             */
            public RuleSet() {
            }

            /**
             * Copy constructor
             *
             * @param ruleSet source rule set
             */
            public RuleSet(RuleSet ruleSet) {
                // The strings are shared, which is enough because strings cannot change.
                this.name = ruleSet.name;
                this.machineName = ruleSet.machineName;
                this.description = ruleSet.description;
            }

            /**
             * Construct a new instance of RuleSet from {@link Parcel}
             *
             * @param in parcel
             */
            protected RuleSet(Parcel in) {
                // Fields are read in the order writeToParcel writes them; any of them may be null.
                name = in.readString();
                machineName = in.readString();
                description = in.readString();
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMachineName() {
                return machineName;
            }

            public void setMachineName(String machineName) {
                this.machineName = machineName;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * @see Object#equals(Object)
             */
            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                if (!(obj instanceof RuleSet ruleSet)) return false;

                // Objects.equals treats two null names as equal; the same holds for the other two
                // fields.
                if (!Objects.equals(this.name, ruleSet.name)) {
                    return false;
                }
                if (!Objects.equals(this.machineName, ruleSet.machineName)) {
                    return false;
                }
                return Objects.equals(this.description, ruleSet.description);
            }

            /**
             * @see Object#hashCode()
             */
            @Override
            public int hashCode() {
                return Objects.hash(name, machineName, description);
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
                dest.writeString(name);
                dest.writeString(machineName);
                dest.writeString(description);
            }
        }
    }
}
