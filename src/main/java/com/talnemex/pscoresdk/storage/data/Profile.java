/*
 * Holds one user's profile as plain mutable data: a top-level Profile with identity and flags,
 * plus nested ProfileDetails, ProfileRole, ProfileTerminal (which Carrier reuses unchanged) and
 * ProfileConfig, which refers to Exemption, DriverIndication and RuleSet values. Every class has
 * only fields with matching getters and setters and no validation or equals override, so two
 * profiles compare by identity. No field carries @SerializedName, so under Gson each field name is
 * its JSON key; renaming a field silently drops that value from previously stored JSON.
 */
package com.talnemex.pscoresdk.storage.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user profile as the SDK stores it and hands it to the app, flattened from whichever
 * UserProfileData version the service sent. Stored and broadcast as Gson JSON.
 */
public class Profile {
    /**
     * Primitive, so JSON without an id reads as 0 rather than null; this field alone cannot tell a
     * missing id from a real one.
     */
    private long id;
    /**
     * Both flags default to false, which is also what a profile missing these keys reads as.
     */
    private boolean active;
    private boolean driver;
    private String externalId;
    private String email;
    private String username;
    /**
     * The five nested objects have no initializer, so each is null on a new Profile and whenever
     * the JSON lacks it; callers must check before reading their fields.
     */
    private ProfileDetails details;
    private ProfileConfig config;
    private ProfileRole role;
    private ProfileTerminal homeTerminal;
    private Carrier carrier;
    /**
     * Starts as an empty HashMap, so a new Profile, or one Gson builds through the default
     * constructor from JSON without this key, returns an empty map rather than null;
     * setUserOptions can still replace it with null.
     */
    private Map<String, String> userOptions = new HashMap<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDriver() {
        return driver;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ProfileDetails getDetails() {
        return details;
    }

    public void setDetails(ProfileDetails details) {
        this.details = details;
    }

    public ProfileConfig getConfig() {
        return config;
    }

    public void setConfig(ProfileConfig config) {
        this.config = config;
    }

    public ProfileRole getRole() {
        return role;
    }

    public void setRole(ProfileRole role) {
        this.role = role;
    }

    public ProfileTerminal getHomeTerminal() {
        return homeTerminal;
    }

    public void setHomeTerminal(ProfileTerminal homeTerminal) {
        this.homeTerminal = homeTerminal;
    }

    public Carrier getCarrier() {
        return carrier;
    }

    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it change this profile.
     */
    public Map<String, String> getUserOptions() {
        return userOptions;
    }

    /**
     * Keeps the given reference as is, with no copy and no null check.
     */
    public void setUserOptions(Map<String, String> userOptions) {
        this.userOptions = userOptions;
    }

    /**
     * Personal details of the user.
     */
    public static class ProfileDetails {
        /**
         * Every field of ProfileDetails except age is a string left null when absent.
         */
        private String firstName;
        private String lastName;
        /**
         * Zero stands both for an age of zero and for an age the JSON did not carry.
         */
        private int age;
        private String certifications;
        private String phoneNumber;
        private String fax;
        private String driverLicenseNumber;
        private String driversLicenseState;

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getCertifications() {
            return certifications;
        }

        public void setCertifications(String certifications) {
            this.certifications = certifications;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getDriverLicenseNumber() {
            return driverLicenseNumber;
        }

        public void setDriverLicenseNumber(String driverLicenseNumber) {
            this.driverLicenseNumber = driverLicenseNumber;
        }

        public String getDriversLicenseState() {
            return driversLicenseState;
        }

        public void setDriversLicenseState(String driversLicenseState) {
            this.driversLicenseState = driversLicenseState;
        }
    }

    /**
     * The user's role.
     */
    public static class ProfileRole {
        /**
         * All three are plain strings and stay null when absent; the class defines no equality, so
         * roles compare by identity.
         */
        private String name;
        private String description;
        private String displayName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * The user's home terminal.
     */
    public static class ProfileTerminal {
        /**
         * Carrier adds nothing to this class, so every field and accessor here also serves the
         * carrier, and a Carrier may be passed wherever a ProfileTerminal is expected.
         */
        private long id;
        private String externalId;
        private String name;
        private String address;
        private String city;
        private String state;
        private String countryCode;
        /**
         * Latitude and longitude default to 0.0, so a terminal without coordinates reads as the
         * point 0, 0 and cannot be told apart from one that really lies there.
         */
        private double latitude;
        private double longitude;
        private String openHours;
        private String timeZone;
        private String postalCode;
        private String postalSplc;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getExternalId() {
            return externalId;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getOpenHours() {
            return openHours;
        }

        public void setOpenHours(String openHours) {
            this.openHours = openHours;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public void setPostalCode(String postalCode) {
            this.postalCode = postalCode;
        }

        public String getPostalSplc() {
            return postalSplc;
        }

        public void setPostalSplc(String postalSplc) {
            this.postalSplc = postalSplc;
        }
    }

    /**
     * The user's carrier: the same fields as the home terminal.
     */
    public static class Carrier extends ProfileTerminal {
    }

    /**
     * The two hour extension exemptions of the user.
     */
    public static class Exemption {
        /**
         * Gson reads and writes these field names as keys, so the JSON uses
         * is2HrExtensionAvailable and is2HrExtensionManualAvailable, not the getter names; both
         * default to false.
         */
        private boolean is2HrExtensionAvailable;
        private boolean is2HrExtensionManualAvailable;

        /**
         * The getter keeps the field's own is prefix, giving isIs2HrExtensionAvailable; renaming
         * the getter leaves the JSON unchanged, renaming the field does not.
         */
        public boolean isIs2HrExtensionAvailable() {
            return is2HrExtensionAvailable;
        }

        public void setIs2HrExtensionAvailable(boolean is2HrExtensionAvailable) {
            this.is2HrExtensionAvailable = is2HrExtensionAvailable;
        }

        public boolean isIs2HrExtensionManualAvailable() {
            return is2HrExtensionManualAvailable;
        }

        public void setIs2HrExtensionManualAvailable(boolean is2HrExtensionManualAvailable) {
            this.is2HrExtensionManualAvailable = is2HrExtensionManualAvailable;
        }
    }

    /**
     * The user's hours of service configuration, every version's fields together.
     */
    public static class ProfileConfig {
        /**
         * The single ruleset strings and the rule set lists further down are independent fields;
         * nothing here keeps them in step.
         */
        private String regionalRuleset;
        private String hoursOfServiceRuleset;
        private String parameterGroup;
        /**
         * Starts empty, so a config whose JSON has no driver indications yields an empty list
         * rather than null, unless setDriverIndication replaced it.
         */
        private List<DriverIndication> driverIndication = new ArrayList<>();
        private boolean exempt;
        /**
         * Both rule set lists also start empty, under the same rule as driverIndication.
         */
        private List<RuleSet> hosRuleSetList = new ArrayList<>();
        private List<RuleSet> regionalRuleSetList = new ArrayList<>();
        /**
         * greyOutTimers, hideNoDvirButton and canadaRuleSetEnabled are plain booleans that read
         * false when absent, so an absent key and an explicit false look the same.
         */
        private boolean greyOutTimers;
        private boolean hideNoDvirButton;
        /**
         * No initializer, so getExemption returns null when the JSON carries no exemption block.
         */
        private Exemption exemption;
        private boolean canadaRuleSetEnabled;

        public String getRegionalRuleset() {
            return regionalRuleset;
        }

        public void setRegionalRuleset(String regionalRuleset) {
            this.regionalRuleset = regionalRuleset;
        }

        public String getHoursOfServiceRuleset() {
            return hoursOfServiceRuleset;
        }

        public void setHoursOfServiceRuleset(String hoursOfServiceRuleset) {
            this.hoursOfServiceRuleset = hoursOfServiceRuleset;
        }

        public String getParameterGroup() {
            return parameterGroup;
        }

        public void setParameterGroup(String parameterGroup) {
            this.parameterGroup = parameterGroup;
        }

        /**
         * Returns the live list; adding to or removing from it changes this config.
         */
        public List<DriverIndication> getDriverIndication() {
            return driverIndication;
        }

        /**
         * Stores the reference as given, so later changes to the caller's list show up here too,
         * and null is accepted.
         */
        public void setDriverIndication(List<DriverIndication> driverIndication) {
            this.driverIndication = driverIndication;
        }

        public boolean isExempt() {
            return exempt;
        }

        public void setExempt(boolean exempt) {
            this.exempt = exempt;
        }

        /**
         * The same live-list rule as getDriverIndication holds for both rule set getters.
         */
        public List<RuleSet> getHosRuleSetList() {
            return hosRuleSetList;
        }

        public void setHosRuleSetList(List<RuleSet> hosRuleSetList) {
            this.hosRuleSetList = hosRuleSetList;
        }

        public List<RuleSet> getRegionalRuleSetList() {
            return regionalRuleSetList;
        }

        public void setRegionalRuleSetList(List<RuleSet> regionalRuleSetList) {
            this.regionalRuleSetList = regionalRuleSetList;
        }

        public boolean isGreyOutTimers() {
            return greyOutTimers;
        }

        public void setGreyOutTimers(boolean greyOutTimers) {
            this.greyOutTimers = greyOutTimers;
        }

        public boolean isHideNoDvirButton() {
            return hideNoDvirButton;
        }

        public void setHideNoDvirButton(boolean hideNoDvirButton) {
            this.hideNoDvirButton = hideNoDvirButton;
        }

        public Exemption getExemption() {
            return exemption;
        }

        public void setExemption(Exemption exemption) {
            this.exemption = exemption;
        }

        public boolean isCanadaRuleSetEnabled() {
            return canadaRuleSetEnabled;
        }

        public void setCanadaRuleSetEnabled(boolean canadaRuleSetEnabled) {
            this.canadaRuleSetEnabled = canadaRuleSetEnabled;
        }

        /**
         * One driver indication (duty status variant) the user may select.
         */
        public static class DriverIndication {
            /**
             * DriverIndication has no equals, so contains or indexOf on driverIndication matches
             * only the same instance, not one with equal fields.
             */
            private String name;
            private String code;
            private String abbreviation;
            /**
             * A double defaulting to 0.0 when absent; the code attaches no unit to it.
             */
            private double mileageLimit;
            /**
             * An int, not a boolean, defaulting to 0 when absent; any range rule is left to
             * whoever reads it.
             */
            private int upsExemption;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getAbbreviation() {
                return abbreviation;
            }

            public void setAbbreviation(String abbreviation) {
                this.abbreviation = abbreviation;
            }

            public double getMileageLimit() {
                return mileageLimit;
            }

            public void setMileageLimit(double mileageLimit) {
                this.mileageLimit = mileageLimit;
            }

            public int getUpsExemption() {
                return upsExemption;
            }

            public void setUpsExemption(int upsExemption) {
                this.upsExemption = upsExemption;
            }
        }

        /**
         * One hours of service or regional rule set.
         */
        public static class RuleSet {
            /**
             * Likewise RuleSet compares by identity, so two rule sets with the same name and
             * machineName are distinct list entries.
             */
            private String name;
            private String description;
            private String machineName;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getMachineName() {
                return machineName;
            }

            public void setMachineName(String machineName) {
                this.machineName = machineName;
            }
        }
    }
}
