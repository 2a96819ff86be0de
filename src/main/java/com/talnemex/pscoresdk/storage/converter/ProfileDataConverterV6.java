/*
 * Builds storage Profile objects from V6 user profile records, skipping null records and keeping
 * the order of the rest. convertToProfileList iterates and calls convertToProfile, which copies
 * top-level fields and delegates nested parts to private helpers. The config path reads a ConfigV5
 * whose driver indications are DriverIndicationV3, from which the mileage limit and the UPS
 * exemption are copied along with name, code and abbreviation. Rule-set lists keep the
 * UserProfileDataV3.ConfigV3.RuleSet type. Each helper returns an empty object or empty list for a
 * null source and shares no state with the others.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.config.ConfigV5;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV3;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class has no fields, so conversions are independent of one
 * another.
 */
@Deprecated
public class ProfileDataConverterV6 {

    /**
     * Returns a new list with one Profile for each non-null record in input order; [a, null, b,
     * null] yields two profiles. The input list must not be null, or the enhanced for loop throws
     * NullPointerException.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV6> profileDataList) {
        final List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV6 userProfileData : profileDataList) {
            final Profile profile = convertToProfile(userProfileData);
            // A null here can only come from a null record, so skipping it removes those entries.
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * A null record gives null. Otherwise every nested field gets a helper-built object, so none
     * of details, config, role, home terminal or carrier is null on the result.
     */
    private static Profile convertToProfile(UserProfileDataV6 userProfileData) {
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
        // The config is read with getConfigV5, so convertConfig takes ConfigV5.
        profile.setConfig(convertConfig(userProfileData.getConfigV5()));
        profile.setRole(convertRole(userProfileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(userProfileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(userProfileData.getCarrier()));
        // Assigned as the getter returns it, with no conversion helper.
        profile.setUserOptions(userProfileData.getUserOptions());
        return profile;
    }

    /**
     * An empty ProfileDetails stands in for null details; otherwise eight fields are copied as
     * they are.
     */
    private static Profile.ProfileDetails convertToProfileDetails(UserProfileData.Details details) {
        final Profile.ProfileDetails profileDetails = new Profile.ProfileDetails();
        if (details == null) {
            return profileDetails;
        }
        profileDetails.setFirstName(details.getFirstName());
        profileDetails.setLastName(details.getLastName());
        profileDetails.setAge(details.getAge());
        profileDetails.setCertifications(details.getCertifications());
        profileDetails.setPhoneNumber(details.getPhoneNumber());
        profileDetails.setFax(details.getFax());
        profileDetails.setDriverLicenseNumber(details.getDriverLicenseNumber());
        profileDetails.setDriversLicenseState(details.getDriversLicenseState());
        return profileDetails;
    }

    /**
     * For a null config an empty ProfileConfig is returned. Otherwise the ruleset names, parameter
     * group and exempt flag are copied, and indications and both rule-set lists are converted to
     * non-null lists.
     */
    private static Profile.ProfileConfig convertConfig(ConfigV5 config) {
        final Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        // getDriverIndicationV3 gives the list of DriverIndicationV3 that the overloads below
        // accept.
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndicationV3()));
        profileConfig.setExempt(config.isExempt());
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        return profileConfig;
    }

    /**
     * Null and empty input give a new empty list. Otherwise each item is converted in order and
     * null results are left out, so [x, null] gives a list of one.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<DriverIndicationV3> indicationList) {
        final List<Profile.ProfileConfig.DriverIndication> profileConfigList = new ArrayList<>();
        if (indicationList == null || indicationList.isEmpty()) {
            return profileConfigList;
        }
        for (DriverIndicationV3 indication : indicationList) {
            final Profile.ProfileConfig.DriverIndication profileDriverIndication = convertIndication(indication);
            if (profileDriverIndication == null) {
                continue;
            }
            profileConfigList.add(profileDriverIndication);
        }
        return profileConfigList;
    }

    /**
     * Returns null for a null entry so the list overload drops it; otherwise it copies five
     * fields, including mileage limit and UPS exemption.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(DriverIndicationV3 indication) {
        if (indication == null) {
            return null;
        }
        final Profile.ProfileConfig.DriverIndication profileDriverIndication = new Profile.ProfileConfig.DriverIndication();
        profileDriverIndication.setName(indication.getName());
        profileDriverIndication.setCode(indication.getCode());
        profileDriverIndication.setAbbreviation(indication.getAbbreviation());
        profileDriverIndication.setMileageLimit(indication.getMileageLimit());
        profileDriverIndication.setUpsExemption(indication.getUpsExemption());
        return profileDriverIndication;
    }

    /**
     * A null role still gives a new ProfileRole, so the profile's role reference is never null.
     */
    private static Profile.ProfileRole convertRole(UserProfileData.Role role) {
        final Profile.ProfileRole profileRole = new Profile.ProfileRole();
        if (role == null) {
            return profileRole;
        }
        profileRole.setName(role.getName());
        profileRole.setDescription(role.getDescription());
        profileRole.setDisplayName(role.getDisplayName());
        return profileRole;
    }

    /**
     * Thirteen fields are copied one for one; a null terminal gives an empty ProfileTerminal.
     */
    private static Profile.ProfileTerminal convertToProfileTerminal(HomeTerminal homeTerminal) {
        final Profile.ProfileTerminal profileTerminal = new Profile.ProfileTerminal();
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
     * Copies the carrier's thirteen fields in the same way as the terminal; a null carrier gives
     * an empty Profile.Carrier.
     */
    private static Profile.Carrier convertCarrier(UserProfileData.Carrier carrier) {
        final Profile.Carrier profileCarrier = new Profile.Carrier();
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
     * Serves both rule-set lists in convertConfig. A null or empty list gives an empty list, and
     * null entries are dropped with order kept.
     */
    private static List<Profile.ProfileConfig.RuleSet> convertRuleSets(List<UserProfileDataV3.ConfigV3.RuleSet> ruleSetList) {
        final List<Profile.ProfileConfig.RuleSet> profileRuleSetList = new ArrayList<>();
        if (ruleSetList == null || ruleSetList.isEmpty()) {
            return profileRuleSetList;
        }
        for (UserProfileDataV3.ConfigV3.RuleSet ruleSet : ruleSetList) {
            final Profile.ProfileConfig.RuleSet profileRuleSet = convertRuleSet(ruleSet);
            if (profileRuleSet == null) {
                continue;
            }
            profileRuleSetList.add(profileRuleSet);
        }
        return profileRuleSetList;
    }

    /**
     * Null gives null so the list helper can skip it; otherwise name, machine name and description
     * are copied.
     */
    private static Profile.ProfileConfig.RuleSet convertRuleSet(UserProfileDataV3.ConfigV3.RuleSet ruleSet) {
        if (ruleSet == null) {
            return null;
        }
        final Profile.ProfileConfig.RuleSet profileRuleSet = new Profile.ProfileConfig.RuleSet();
        profileRuleSet.setName(ruleSet.getName());
        profileRuleSet.setMachineName(ruleSet.getMachineName());
        profileRuleSet.setDescription(ruleSet.getDescription());
        return profileRuleSet;
    }

}
