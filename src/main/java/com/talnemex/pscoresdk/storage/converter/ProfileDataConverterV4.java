/*
 * Turns a list of V4 user profile records into storage Profile objects, one for each non-null
 * record, by copying scalar fields and rebuilding each nested part through its own private helper.
 * convertToProfileList runs the loop and calls convertToProfile, which hands off to helpers for
 * details, config, role, home terminal and carrier. The config helper in turn calls the
 * indication-list and rule-set-list helpers. Nothing is kept between calls, so the static methods
 * can run in any order. A null nested part becomes an empty target object or an empty list, while
 * null records and null list entries are dropped.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so callers use the class without creating an instance.
 */
@Deprecated
public class ProfileDataConverterV4 {

    /**
     * Returns a new ArrayList in input order with null records left out; for example [a, null, b]
     * gives two profiles, built from a and b. The argument itself must not be null, because the
     * enhanced for loop would throw NullPointerException on it. An empty list gives an empty
     * result.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV4> profileDataList) {
        final List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV4 userProfileData : profileDataList) {
            final Profile profile = convertToProfile(userProfileData);
            // convertToProfile returns null only for a null record, so this skip is what keeps
            // nulls out of the result.
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Copies id, the two flags and the identity strings directly and passes each nested object to
     * a helper. Every helper returns a new object, so the Profile never has a null details,
     * config, role, home terminal or carrier, even when the source field is null.
     */
    private static Profile convertToProfile(UserProfileDataV4 userProfileData) {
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
        // The config is read through getConfigV3, so convertConfig takes
        // UserProfileDataV3.ConfigV3 even though the record type is V4.
        profile.setConfig(convertConfig(userProfileData.getConfigV3()));
        profile.setRole(convertRole(userProfileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(userProfileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(userProfileData.getCarrier()));
        // User options are set as the getter returns them, with no conversion helper in between.
        profile.setUserOptions(userProfileData.getUserOptions());
        return profile;
    }

    /**
     * A null source gives an empty ProfileDetails instead of null; otherwise the eight detail
     * fields are copied one for one.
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
     * A null config gives an empty ProfileConfig. Otherwise the two ruleset names, the parameter
     * group and the exempt flag are copied, and the three lists are converted into lists that are
     * never null.
     */
    private static Profile.ProfileConfig convertConfig(UserProfileDataV3.ConfigV3 config) {
        final Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndication()));
        profileConfig.setExempt(config.isExempt());
        // The hours-of-service list and the regional list both go through convertRuleSets, so a
        // change to the rule-set mapping affects both.
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        return profileConfig;
    }

    /**
     * Null and empty input both give a new empty list. Otherwise each entry goes through the
     * single-item overload and null entries are dropped, so [x, null, y] gives two indications.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<UserProfileData.Config.DriverIndication> indicationList) {
        final List<Profile.ProfileConfig.DriverIndication> profileConfigList = new ArrayList<>();
        if (indicationList == null || indicationList.isEmpty()) {
            return profileConfigList;
        }
        for (UserProfileData.Config.DriverIndication indication : indicationList) {
            final Profile.ProfileConfig.DriverIndication profileDriverIndication = convertIndication(indication);
            if (profileDriverIndication == null) {
                continue;
            }
            profileConfigList.add(profileDriverIndication);
        }
        return profileConfigList;
    }

    /**
     * Returns null for a null entry so the list overload can skip it; otherwise it copies only
     * name, code and abbreviation.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(UserProfileData.Config.DriverIndication indication) {
        if (indication == null) {
            return null;
        }
        final Profile.ProfileConfig.DriverIndication profileDriverIndication = new Profile.ProfileConfig.DriverIndication();
        profileDriverIndication.setName(indication.getName());
        profileDriverIndication.setCode(indication.getCode());
        profileDriverIndication.setAbbreviation(indication.getAbbreviation());
        return profileDriverIndication;
    }

    /**
     * A null role gives an empty ProfileRole; otherwise name, description and display name are
     * copied.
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
     * Copies all thirteen HomeTerminal fields one for one, including coordinates, open hours and
     * time zone; a null terminal gives an empty ProfileTerminal.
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
     * Follows the same field-for-field pattern as the terminal mapping but reads
     * UserProfileData.Carrier; a null carrier gives an empty Profile.Carrier.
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
     * Null or empty input gives a new empty list; otherwise null entries are dropped and the order
     * of the rest is kept.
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
     * Returns null for a null rule set so the list helper skips it; otherwise it copies name,
     * machine name and description.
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
