/*
 * Converts a list of UserProfileDataV7 records, whose config is a ConfigV6, into storage Profile
 * objects. convertToProfileList sends each record to convertToProfile, which copies the top-level
 * scalar fields and passes each nested part (details, config, role, home terminal, carrier) to its
 * own converter. Each nested converter creates its target object before checking the source, so a
 * null source gives back an empty object rather than null. The list converters return a new list
 * in every case and drop null entries. All methods are static and share no state, so no call order
 * is required.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.config.ConfigV6;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV3;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has only static methods and no fields, so callers use it without creating an instance.
 */
@Deprecated
public class ProfileDataConverterV7 {

    /**
     * The input list must not be null, because the for-each loop throws NullPointerException on
     * it. Null elements are skipped and order is kept, so input [a, null, b] yields two profiles
     * built from a and b. The result is always a new ArrayList, which is empty when every element
     * is skipped.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV7> data) {
        List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV7 userProfileData : data) {
            Profile profile = convertToProfile(userProfileData);
            // convertToProfile returns null only for a null element, so this is the one way an
            // entry is dropped.
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Returns null only when the record itself is null. Otherwise each nested setter receives a
     * non-null object, because every nested converter substitutes an empty object for a missing
     * source.
     */
    private static Profile convertToProfile(UserProfileDataV7 userProfileData) {
        if (userProfileData == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.setId(userProfileData.getId());
        profile.setActive(userProfileData.isActive());
        profile.setDriver(userProfileData.isDriver());
        profile.setExternalId(userProfileData.getExternalId());
        profile.setEmail(userProfileData.getEmail());
        profile.setUsername(userProfileData.getUsername());

        profile.setDetails(convertToProfileDetails(userProfileData.getDetails()));
        profile.setConfig(convertConfig(userProfileData.getConfigV6()));
        profile.setRole(convertRole(userProfileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(userProfileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(userProfileData.getCarrier()));
        // User options are stored as the getter returns them, with no conversion step.
        profile.setUserOptions(userProfileData.getUserOptions());
        return profile;
    }

    /**
     * Always returns a new ProfileDetails. A null source gives one on which no setter has been
     * called.
     */
    private static Profile.ProfileDetails convertToProfileDetails(UserProfileData.Details details) {
        Profile.ProfileDetails profileDetails = new Profile.ProfileDetails();

        if (details == null) {
            return profileDetails;
        }

        profileDetails.setFirstName(details.getFirstName());
        profileDetails.setLastName(details.getLastName());
        profileDetails.setAge(details.getAge());
        // Certifications are passed through as returned, without converting each entry.
        profileDetails.setCertifications(details.getCertifications());
        profileDetails.setPhoneNumber(details.getPhoneNumber());
        profileDetails.setFax(details.getFax());
        profileDetails.setDriverLicenseNumber(details.getDriverLicenseNumber());
        profileDetails.setDriversLicenseState(details.getDriversLicenseState());

        return profileDetails;
    }

    /**
     * Always returns a ProfileConfig. When config is null, none of its setters run, so its
     * indication and rule-set lists keep ProfileConfig's defaults. On the non-null path those
     * lists are always set to new, possibly empty, lists.
     */
    private static Profile.ProfileConfig convertConfig(ConfigV6 config) {
        Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();

        if (config == null) {
            return profileConfig;
        }

        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        // Each DriverIndicationV3 entry is rebuilt as a new DriverIndication, so the profile does
        // not hold the source entry objects.
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndicationV3()));
        profileConfig.setExempt(config.isExempt());
        // The HOS and regional lists share one converter because both hold
        // UserProfileDataV3.ConfigV3.RuleSet entries.
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        profileConfig.setGreyOutTimers(config.isGreyOutTimers());
        profileConfig.setHideNoDvirButton(config.isHideNoDvirButton());

        return profileConfig;
    }


    /**
     * Returns an empty list for null or empty input. Otherwise it returns one DriverIndication per
     * non-null entry in input order, so [x, null, y] gives two entries.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<DriverIndicationV3> indicationList) {
        List<Profile.ProfileConfig.DriverIndication> list = new ArrayList<>();

        if (indicationList == null || indicationList.isEmpty()) {
            return list;
        }

        for (DriverIndicationV3 indication : indicationList) {
            Profile.ProfileConfig.DriverIndication driverIndication = convertIndication(indication);
            if (driverIndication == null) {
                continue;
            }
            list.add(driverIndication);
        }

        return list;
    }

    /**
     * Overload that handles a single entry, selected by its argument type. It returns null for a
     * null entry so the list loop can skip it.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(DriverIndicationV3 indication) {
        if (indication == null) {
            return null;
        }

        Profile.ProfileConfig.DriverIndication driverIndication = new Profile.ProfileConfig.DriverIndication();

        driverIndication.setName(indication.getName());
        driverIndication.setCode(indication.getCode());
        driverIndication.setAbbreviation(indication.getAbbreviation());
        driverIndication.setMileageLimit(indication.getMileageLimit());
        driverIndication.setUpsExemption(indication.getUpsExemption());

        return driverIndication;
    }

    /**
     * A null role gives an empty ProfileRole rather than null.
     */
    private static Profile.ProfileRole convertRole(UserProfileData.Role role) {

        Profile.ProfileRole profileRole = new Profile.ProfileRole();

        if (role == null) {
            return profileRole;
        }

        profileRole.setName(role.getName());
        profileRole.setDescription(role.getDescription());
        profileRole.setDisplayName(role.getDisplayName());

        return profileRole;
    }

    /**
     * Copies the terminal field by field. A null terminal gives an empty ProfileTerminal, so the
     * profile always receives a terminal object.
     */
    private static Profile.ProfileTerminal convertToProfileTerminal(HomeTerminal homeTerminal) {

        Profile.ProfileTerminal profileTerminal = new Profile.ProfileTerminal();

        if (homeTerminal == null) {
            return profileTerminal;
        }

        profileTerminal.setId(homeTerminal.getId());

        profileTerminal.setExternalId(homeTerminal.getExternalId());

        profileTerminal.setName(homeTerminal.getName());

        profileTerminal.setAddress(homeTerminal.getAddress());

        profileTerminal.setCity(homeTerminal.getCity());

        profileTerminal.setState(homeTerminal.getState());

        profileTerminal.setCountryCode(homeTerminal.getCountryCode());

        profileTerminal.setLatitude(homeTerminal.getLatitude());

        profileTerminal.setLongitude(homeTerminal.getLongitude());

        profileTerminal.setOpenHours(homeTerminal.getOpenHours());

        profileTerminal.setTimeZone(homeTerminal.getTimeZone());

        profileTerminal.setPostalCode(homeTerminal.getPostalCode());

        profileTerminal.setPostalSplc(homeTerminal.getPostalSplc());


        return profileTerminal;
    }

    /**
     * Copies the same set of location fields that the terminal converter copies. A null carrier
     * gives an empty Profile.Carrier.
     */
    private static Profile.Carrier convertCarrier(UserProfileData.Carrier carrier) {
        Profile.Carrier profileCarrier = new Profile.Carrier();

        if (carrier == null) {
            return profileCarrier;
        }


        profileCarrier.setId(carrier.getId());

        profileCarrier.setExternalId(carrier.getExternalId());

        profileCarrier.setName(carrier.getName());

        profileCarrier.setAddress(carrier.getAddress());

        profileCarrier.setCity(carrier.getCity());

        profileCarrier.setState(carrier.getState());

        profileCarrier.setCountryCode(carrier.getCountryCode());

        profileCarrier.setLatitude(carrier.getLatitude());

        profileCarrier.setLongitude(carrier.getLongitude());

        profileCarrier.setOpenHours(carrier.getOpenHours());

        profileCarrier.setTimeZone(carrier.getTimeZone());

        profileCarrier.setPostalCode(carrier.getPostalCode());

        profileCarrier.setPostalSplc(carrier.getPostalSplc());


        return profileCarrier;
    }

    /**
     * Returns a new list in every case. Null entries are dropped and order is kept, so [r1, null,
     * r2] gives two rule sets.
     */
    private static List<Profile.ProfileConfig.RuleSet> convertRuleSets(List<UserProfileDataV3.ConfigV3.RuleSet> ruleSetList) {
        List<Profile.ProfileConfig.RuleSet> list = new ArrayList<>();

        if (ruleSetList == null || ruleSetList.isEmpty()) {
            return list;
        }

        for (UserProfileDataV3.ConfigV3.RuleSet ruleSet : ruleSetList) {
            Profile.ProfileConfig.RuleSet profileRuleSet = convertRuleSet(ruleSet);
            if (profileRuleSet == null) {
                continue;
            }
            list.add(profileRuleSet);
        }

        return list;
    }

    /**
     * Returns null for a null entry so the list loop can skip it. Otherwise it copies name,
     * machine name and description.
     */
    private static Profile.ProfileConfig.RuleSet convertRuleSet(UserProfileDataV3.ConfigV3.RuleSet ruleSet) {
        if (ruleSet == null) {
            return null;
        }

        Profile.ProfileConfig.RuleSet profileRuleSet = new Profile.ProfileConfig.RuleSet();

        profileRuleSet.setName(ruleSet.getName());
        profileRuleSet.setMachineName(ruleSet.getMachineName());
        profileRuleSet.setDescription(ruleSet.getDescription());

        return profileRuleSet;
    }

}
