/*
 * Maps V5 user profile records onto storage Profile objects, one for each non-null record in input
 * order. convertToProfileList loops over the records and calls convertToProfile, which copies
 * top-level fields and sends each nested part to a private helper. The config path reads a
 * ConfigV4, and its driver indications come as DriverIndicationV2 entries that also carry a
 * mileage limit. The rule-set lists still use the UserProfileDataV3.ConfigV3.RuleSet type. Every
 * helper is static and stateless, and each turns a null nested value into an empty object or empty
 * list instead of null.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.config.ConfigV4;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV2;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * No fields and no instance methods, so nothing is shared between conversions.
 */
@Deprecated
public class ProfileDataConverterV5 {

    /**
     * Builds a fresh list and adds a Profile for each non-null record, keeping their relative
     * order, so [p, null, q] gives [P, Q]. A null argument throws NullPointerException from the
     * for loop; an empty argument gives an empty list.
     */
    @Deprecated
    public static List<Profile> convertToProfileList(List<UserProfileDataV5> profileDataList) {
        final List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV5 userProfileData : profileDataList) {
            final Profile profile = convertToProfile(userProfileData);
            // Only a null record makes convertToProfile return null, so this check drops null
            // entries from the output.
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Gives null only for a null record. Nested parts are always replaced by objects from the
     * helpers, so details, config, role, home terminal and carrier are set to non-null values.
     */
    private static Profile convertToProfile(UserProfileDataV5 userProfileData) {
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
        // The config comes from getConfigV4, which is why convertConfig here takes ConfigV4.
        profile.setConfig(convertConfig(userProfileData.getConfigV4()));
        profile.setRole(convertRole(userProfileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(userProfileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(userProfileData.getCarrier()));
        // User options are assigned as the getter returns them, with no conversion helper.
        profile.setUserOptions(userProfileData.getUserOptions());
        return profile;
    }

    /**
     * Returns an empty ProfileDetails for null input, so callers of Profile need no null check on
     * details; otherwise all eight fields are copied.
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
     * An empty ProfileConfig stands in for a null config. Otherwise scalars are copied, driver
     * indications are read through getDriverIndicationV2, and the two rule-set lists are converted
     * the same way.
     */
    private static Profile.ProfileConfig convertConfig(ConfigV4 config) {
        final Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        // getDriverIndicationV2 gives the list type that the DriverIndicationV2 overloads below
        // take.
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndicationV2()));
        profileConfig.setExempt(config.isExempt());
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        return profileConfig;
    }

    /**
     * A null or empty list gives a new empty list. Each entry is converted by the single-item
     * overload, and null results are skipped, so the output can be shorter than the input but
     * keeps its order.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<DriverIndicationV2> indicationList) {
        final List<Profile.ProfileConfig.DriverIndication> profileConfigList = new ArrayList<>();
        if (indicationList == null || indicationList.isEmpty()) {
            return profileConfigList;
        }
        for (DriverIndicationV2 indication : indicationList) {
            final Profile.ProfileConfig.DriverIndication profileDriverIndication = convertIndication(indication);
            if (profileDriverIndication == null) {
                continue;
            }
            profileConfigList.add(profileDriverIndication);
        }
        return profileConfigList;
    }

    /**
     * Returns null for a null entry, which signals the list overload to skip it. Otherwise it
     * copies name, code and abbreviation, plus the mileage limit that DriverIndicationV2 exposes.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(DriverIndicationV2 indication) {
        if (indication == null) {
            return null;
        }
        final Profile.ProfileConfig.DriverIndication profileDriverIndication = new Profile.ProfileConfig.DriverIndication();
        profileDriverIndication.setName(indication.getName());
        profileDriverIndication.setCode(indication.getCode());
        profileDriverIndication.setAbbreviation(indication.getAbbreviation());
        profileDriverIndication.setMileageLimit(indication.getMileageLimit());
        return profileDriverIndication;
    }

    /**
     * Returns a new ProfileRole even for a null role, leaving its fields unset in that case.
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
     * Copies each of the thirteen terminal fields directly; a null terminal gives an empty
     * ProfileTerminal rather than null.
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
     * Maps the carrier with the same thirteen fields as the terminal; a null carrier gives an
     * empty Profile.Carrier.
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
     * Used for both the hours-of-service list and the regional list. Null or empty input gives an
     * empty list, and null entries are dropped.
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
     * Null in gives null out, so the caller can filter it; otherwise name, machine name and
     * description are copied.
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
