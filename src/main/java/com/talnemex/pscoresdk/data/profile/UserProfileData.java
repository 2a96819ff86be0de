/*
 * Carries one user's profile between the service and apps: identity fields, three flags and five
 * nested parts (details, hours-of-service config, role, home terminal and carrier). Each part is
 * its own Parcelable written with writeParcelable, so its class name travels with it and
 * readParcelable picks the matching CREATOR. The copy constructor copies every part, and
 * setConfigV1 stores a copy, so a copied profile shares no changeable part with its source. equals
 * and hashCode cover all twelve fields, parts included.
 */
package com.talnemex.pscoresdk.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.HomeTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The first version of the user profile. Later versions extend it and add their own config level.
 * Parcelable for the binder calls and the unversioned broadcast; the versioned broadcasts carry it
 * as Gson JSON, so every field keeps a name no subclass reuses.
 */
public class UserProfileData implements Parcelable {
    public static final Creator<UserProfileData> CREATOR = new Creator<UserProfileData>() {
        @Override
        public UserProfileData createFromParcel(Parcel in) {
            return new UserProfileData(in);
        }

        @Override
        public UserProfileData[] newArray(int size) {
            return new UserProfileData[size];
        }
    };

    private long id;
    private String externalId;
    private String email;
    private boolean accountStatus;
    private String username;
    private Details details;
    private Config configV1;
    private Role role;
    private HomeTerminal homeTerminal;
    private Carrier carrier;
    private boolean isActive;
    private boolean isDriver;

    public UserProfileData() {
    }

    /**
     * Stores every argument as given, nested parts and the config included. The caller's objects
     * therefore stay shared with this profile; only the copy constructor and setConfigV1 take
     * copies.
     */
    public UserProfileData(long id, String externalId, String email, boolean accountStatus, String username, Details details,
                           Config config, Role role, HomeTerminal homeTerminal, Carrier carrier, boolean isActive, boolean isDriver) {
        this.id = id;
        this.externalId = externalId;
        this.email = email;
        this.accountStatus = accountStatus;
        this.username = username;
        this.details = details;
        this.configV1 = config;
        this.role = role;
        this.homeTerminal = homeTerminal;
        this.carrier = carrier;
        this.isActive = isActive;
        this.isDriver = isDriver;
    }

    /**
     * Copy constructor. The nested parts are copied too; a null part stays null.
     */
    public UserProfileData(UserProfileData source) {
        this.id = source.id;
        this.externalId = source.externalId;
        this.email = source.email;
        this.accountStatus = source.accountStatus;
        this.username = source.username;
        this.details = source.details == null ? null : new Details(source.details);
        this.configV1 = source.configV1 == null ? null : new Config(source.configV1);
        this.role = source.role == null ? null : new Role(source.role);
        this.homeTerminal = source.homeTerminal == null ? null : new HomeTerminal(source.homeTerminal);
        this.carrier = source.carrier == null ? null : new Carrier(source.carrier);
        this.isActive = source.isActive;
        this.isDriver = source.isDriver;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserProfileData(Parcel in) {
        id = in.readLong();
        externalId = in.readString();
        email = in.readString();
        // Booleans travel as one byte. writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        accountStatus = in.readByte() != 0;
        username = in.readString();
        // Each readParcelable gets the class loader of the declared type to resolve the class name
        // written ahead of the part. A part that was null was written as a null name and reads
        // back as null.
        details = in.readParcelable(Details.class.getClassLoader());
        configV1 = in.readParcelable(Config.class.getClassLoader());
        role = in.readParcelable(Role.class.getClassLoader());
        homeTerminal = in.readParcelable(HomeTerminal.class.getClassLoader());
        // The name written for a Carrier is Carrier's own, so Carrier.CREATOR builds it and the
        // field receives a Carrier, not a plain HomeTerminal.
        carrier = in.readParcelable(Carrier.class.getClassLoader());
        isActive = in.readByte() != 0;
        isDriver = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getEmail() {
        return email;
    }

    public boolean getAccountStatus() {
        return accountStatus;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the stored part itself, not a copy; the other part getters do the same.
     */
    public Details getDetails() {
        return details;
    }

    /**
     * Keeps a copy of the given config, as the setters of the later versions do.
     */
    public void setConfigV1(Config config) {
        // Passing null clears the config. Otherwise later changes to the caller's Config, such as
        // to its indication list, do not reach this profile.
        this.configV1 = config == null ? null : new Config(config);
    }

    public Role getRole() {
        return role;
    }

    public HomeTerminal getHomeTerminal() {
        return homeTerminal;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDriver() {
        return isDriver;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison, so an instance of a later version is never equal to a plain
        // UserProfileData, even when these fields all match.
        if (o == null || getClass() != o.getClass()) return false;
        UserProfileData that = (UserProfileData) o;
        // Nested parts compare through their own equals, which check values. A profile and its
        // copy from the copy constructor therefore compare equal although they share no part.
        return id == that.id
                && accountStatus == that.accountStatus
                && isActive == that.isActive
                && isDriver == that.isDriver
                && Objects.equals(externalId, that.externalId)
                && Objects.equals(email, that.email)
                && Objects.equals(username, that.username)
                && Objects.equals(details, that.details)
                && Objects.equals(configV1, that.configV1)
                && Objects.equals(role, that.role)
                && Objects.equals(homeTerminal, that.homeTerminal)
                && Objects.equals(carrier, that.carrier);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, nested hashCodes included, so equal
        // profiles hash alike.
        return Objects.hash(id, externalId, email, accountStatus, username, details, configV1, role, homeTerminal,
                carrier, isActive, isDriver);
    }

    @Override
    public int describeContents() {
        // 0 because neither the fields nor the nested parts hold a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads the same twelve values in
        // the same order, and moving one line here without moving its read shifts every later
        // field.
        dest.writeLong(id);
        dest.writeString(externalId);
        dest.writeString(email);
        dest.writeByte((byte) (accountStatus ? 1 : 0));
        dest.writeString(username);
        // writeParcelable writes the part's class name and then the part's own writeToParcel
        // output; a null part is written as a null name.
        dest.writeParcelable(details, flags);
        dest.writeParcelable(configV1, flags);
        dest.writeParcelable(role, flags);
        dest.writeParcelable(homeTerminal, flags);
        dest.writeParcelable(carrier, flags);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeByte((byte) (isDriver ? 1 : 0));
    }

    /**
     * Personal details of the user.
     */
    public static class Details implements Parcelable {
        public static final Creator<Details> CREATOR = new Creator<Details>() {
            @Override
            public Details createFromParcel(Parcel in) {
                return new Details(in);
            }

            @Override
            public Details[] newArray(int size) {
                return new Details[size];
            }
        };

        private String firstName;
        private String lastName;
        /**
         * Parcelled as an int between lastName and certifications; 0 when unset.
         */
        private int age;
        private String certifications;
        private String phoneNumber;
        private String fax;
        private String driverLicenseNumber;
        private String driversLicenseState;

        public Details() {
        }

        /**
         * Every field is a String or an int, so this flat copy already shares nothing changeable.
         */
        public Details(Details source) {
            firstName = source.firstName;
            lastName = source.lastName;
            age = source.age;
            certifications = source.certifications;
            phoneNumber = source.phoneNumber;
            fax = source.fax;
            driverLicenseNumber = source.driverLicenseNumber;
            driversLicenseState = source.driversLicenseState;
        }

        protected Details(Parcel in) {
            firstName = in.readString();
            lastName = in.readString();
            // Reads in writeToParcel's order: two strings, the int age, then five strings.
            age = in.readInt();
            certifications = in.readString();
            phoneNumber = in.readString();
            fax = in.readString();
            driverLicenseNumber = in.readString();
            driversLicenseState = in.readString();
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public int getAge() {
            return age;
        }

        public String getCertifications() {
            return certifications;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getFax() {
            return fax;
        }

        public String getDriverLicenseNumber() {
            return driverLicenseNumber;
        }

        public String getDriversLicenseState() {
            return driversLicenseState;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Details that = (Details) o;
            // age compares as an int; the seven strings compare null-safely.
            return age == that.age
                    && Objects.equals(firstName, that.firstName)
                    && Objects.equals(lastName, that.lastName)
                    && Objects.equals(certifications, that.certifications)
                    && Objects.equals(phoneNumber, that.phoneNumber)
                    && Objects.equals(fax, that.fax)
                    && Objects.equals(driverLicenseNumber, that.driverLicenseNumber)
                    && Objects.equals(driversLicenseState, that.driversLicenseState);
        }

        @Override
        public int hashCode() {
            return Objects.hash(firstName, lastName, age, certifications, phoneNumber, fax, driverLicenseNumber,
                    driversLicenseState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeInt(age);
            dest.writeString(certifications);
            dest.writeString(phoneNumber);
            dest.writeString(fax);
            dest.writeString(driverLicenseNumber);
            dest.writeString(driversLicenseState);
        }
    }

    /**
     * The user's role.
     */
    public static class Role implements Parcelable {
        public static final Creator<Role> CREATOR = new Creator<Role>() {
            @Override
            public Role createFromParcel(Parcel in) {
                return new Role(in);
            }

            @Override
            public Role[] newArray(int size) {
                return new Role[size];
            }
        };

        private String name;
        private String description;
        private String displayName;

        public Role() {
        }

        /**
         * Flat copy of three immutable strings.
         */
        public Role(Role source) {
            name = source.name;
            description = source.description;
            displayName = source.displayName;
        }

        /**
         * Reads name, description and displayName in the order writeToParcel writes them.
         */
        protected Role(Parcel in) {
            name = in.readString();
            description = in.readString();
            displayName = in.readString();
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Role that = (Role) o;
            return Objects.equals(name, that.name)
                    && Objects.equals(description, that.description)
                    && Objects.equals(displayName, that.displayName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, description, displayName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(displayName);
        }
    }

    /**
     * The user's carrier: the same fields as {@link HomeTerminal}.
     */
    public static class Carrier extends HomeTerminal {
        /**
         * Declared again here because reflection would otherwise find the inherited
         * HomeTerminal.CREATOR, and readParcelable would then return a HomeTerminal for a parcel
         * that names Carrier.
         */
        public static final Creator<Carrier> CREATOR = new Creator<Carrier>() {
            @Override
            public Carrier createFromParcel(Parcel in) {
                return new Carrier(in);
            }

            @Override
            public Carrier[] newArray(int size) {
                return new Carrier[size];
            }
        };

        public Carrier() {
        }

        /**
         * Reuses HomeTerminal's field copy; Carrier adds no fields of its own.
         */
        public Carrier(Carrier source) {
            super(source);
        }

        protected Carrier(Parcel in) {
            // Same wire layout as HomeTerminal, read by the parent constructor.
            super(in);
        }
    }

    /**
     * The user's hours of service configuration.
     */
    public static class Config implements Parcelable {
        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        private String regionalRuleset;
        private String hoursOfServiceRuleset;
        private String parameterGroup;
        /**
         * Final and never null; the setter and the parcel constructor only change its contents.
         */
        private final List<DriverIndication> driverIndication = new ArrayList<>();

        public Config() {
        }

        /**
         * Copy constructor. Each indication is copied, so the two configs share none.
         */
        public Config(Config config) {
            // The rulesets and the group are immutable strings shared as they are; only the
            // indications need new objects.
            regionalRuleset = config.regionalRuleset;
            hoursOfServiceRuleset = config.hoursOfServiceRuleset;
            parameterGroup = config.parameterGroup;
            for (DriverIndication indication : config.driverIndication) {
                driverIndication.add(new DriverIndication(indication));
            }
        }

        protected Config(Parcel in) {
            regionalRuleset = in.readString();
            hoursOfServiceRuleset = in.readString();
            parameterGroup = in.readString();
            // createTypedArrayList can return null for a list written as null. The check keeps
            // driverIndication empty in that case instead of throwing. The fresh elements it reads
            // need no further copy.
            List<DriverIndication> indications = in.createTypedArrayList(DriverIndication.CREATOR);
            if (indications != null) {
                driverIndication.addAll(indications);
            }
        }

        public String getRegionalRuleset() {
            return regionalRuleset;
        }

        public String getHoursOfServiceRuleset() {
            return hoursOfServiceRuleset;
        }

        public String getParameterGroup() {
            return parameterGroup;
        }

        /**
         * Returns the live list.
         */
        public List<DriverIndication> getDriverIndication() {
            return driverIndication;
        }

        /**
         * Keeps copies of the given indications as plain DriverIndication; null leaves the list
         * empty.
         */
        public void setDriverIndication(List<? extends DriverIndication> indications) {
            // Without this check, passing the list returned by getDriverIndication would clear it
            // and then copy nothing, leaving the config empty.
            if (indications == driverIndication) return;
            // Clears first so the call replaces the list rather than appending to it: two calls
            // with [A] leave one element, not two.
            driverIndication.clear();
            if (indications == null) {
                return;
            }
            for (DriverIndication indication : indications) {
                // A null element throws NullPointerException inside the copy constructor, after
                // the list has already been cleared and partly refilled.
                driverIndication.add(new DriverIndication(indication));
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Config that = (Config) o;
            return Objects.equals(regionalRuleset, that.regionalRuleset)
                    && Objects.equals(hoursOfServiceRuleset, that.hoursOfServiceRuleset)
                    && Objects.equals(parameterGroup, that.parameterGroup)
                    && Objects.equals(driverIndication, that.driverIndication);
        }

        @Override
        public int hashCode() {
            // Hashes the list itself, so its order feeds the hash just as it feeds equals.
            return Objects.hash(regionalRuleset, hoursOfServiceRuleset, parameterGroup, driverIndication);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(regionalRuleset);
            dest.writeString(hoursOfServiceRuleset);
            dest.writeString(parameterGroup);
            // writeTypedList writes the size and then each element through its own writeToParcel,
            // without class names. createTypedArrayList reads the elements back with
            // DriverIndication.CREATOR.
            dest.writeTypedList(driverIndication);
        }

        /**
         * One driver indication (duty status variant) the user may select.
         */
        public static class DriverIndication implements Parcelable {
            public static final Creator<DriverIndication> CREATOR = new Creator<DriverIndication>() {
                @Override
                public DriverIndication createFromParcel(Parcel in) {
                    return new DriverIndication(in);
                }

                @Override
                public DriverIndication[] newArray(int size) {
                    return new DriverIndication[size];
                }
            };

            private String name;
            private String code;
            private String abbreviation;

            public DriverIndication() {
            }

            /**
             * Flat copy of three strings, used by Config's copy constructor and by
             * setDriverIndication.
             */
            public DriverIndication(DriverIndication source) {
                name = source.name;
                code = source.code;
                abbreviation = source.abbreviation;
            }

            /**
             * Reads name, code and abbreviation in the order writeToParcel writes them.
             */
            protected DriverIndication(Parcel in) {
                name = in.readString();
                code = in.readString();
                abbreviation = in.readString();
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }

            public String getAbbreviation() {
                return abbreviation;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                DriverIndication that = (DriverIndication) o;
                // All three strings must match, with null equal to null.
                return Objects.equals(name, that.name)
                        && Objects.equals(code, that.code)
                        && Objects.equals(abbreviation, that.abbreviation);
            }

            @Override
            public int hashCode() {
                return Objects.hash(name, code, abbreviation);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(code);
                dest.writeString(abbreviation);
            }
        }
    }
}
