/*
 * Converts UserProfileDataV3 records into storage Profile objects, skipping null records.
 * convertToProfileList sends each record to convertToProfile, which copies flat fields and passes
 * details, the ConfigV3 config, role, home terminal and carrier to helpers that return an empty
 * target object, never null, when the source is missing. The config adds HOS and regional rule set
 * lists, both converted by convertRuleSets, on top of the rulesets, parameter group, driver
 * indications and exempt flag. Every method is static and stateless.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于将IPC层数据对象{@link UserProfileDataV3}转换为外部实际使用的数据对象{@link Profile}
 */
@Deprecated
public class ProfileDataConverterV3 {

    /**
     * The input list must be non-null because it is looped over directly; null entries are
     * filtered out, so [p1, null] gives a one-element result.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV3> profileDataList) {
        List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV3 profileData : profileDataList) {
            Profile profile = convertToProfile(profileData);
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Returns null only when the record is null; any other record yields a Profile whose nested
     * parts are all set.
     */
    private static Profile convertToProfile(UserProfileDataV3 profileData) {
        if (profileData == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.setId(profileData.getId());
        profile.setActive(profileData.isActive());
        profile.setDriver(profileData.isDriver());
        profile.setExternalId(profileData.getExternalId());
        profile.setEmail(profileData.getEmail());
        profile.setUsername(profileData.getUsername());
        profile.setDetails(convertToProfileDetails(profileData.getDetails()));
        // Reads ConfigV3, whose rule set lists convertConfig carries into the Profile.
        profile.setConfig(convertConfig(profileData.getConfigV3()));
        profile.setRole(convertRole(profileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(profileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(profileData.getCarrier()));
        // No userOptions are set, so that field keeps a new Profile's initial value.
        return profile;
    }

    /**
     * Creates the target before checking for null, so the Profile receives an empty ProfileDetails
     * rather than null when details are absent.
     */
    private static Profile.ProfileDetails convertToProfileDetails(UserProfileData.Details details) {
        Profile.ProfileDetails profileDetails = new Profile.ProfileDetails();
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
     * Null gives a ProfileConfig with constructor defaults; otherwise settings copy and every list
     * field is set from a helper that returns an empty list, not null, for null input.
     */
    private static Profile.ProfileConfig convertConfig(UserProfileDataV3.ConfigV3 config) {
        Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndication()));
        profileConfig.setExempt(config.isExempt());
        // HOS and regional lists use the same converter since both hold ConfigV3 RuleSet elements.
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        return profileConfig;
    }

    /**
     * Null or empty input returns a new empty list; null elements are skipped, e.g. [a, null]
     * yields one indication.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<UserProfileData.Config.DriverIndication> indicationList) {
        List<Profile.ProfileConfig.DriverIndication> profileIndicationList = new ArrayList<>();
        if (indicationList == null || indicationList.isEmpty()) {
            return profileIndicationList;
        }
        Profile.ProfileConfig.DriverIndication profileIndication;
        for (UserProfileData.Config.DriverIndication indication : indicationList) {
            profileIndication = convertIndication(indication);
            if (profileIndication == null) {
                continue;
            }
            profileIndicationList.add(profileIndication);
        }
        return profileIndicationList;
    }

    /**
     * Copies name, code and abbreviation only; null maps to null so the caller can drop it.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(UserProfileData.Config.DriverIndication indication) {
        if (indication == null) {
            return null;
        }
        Profile.ProfileConfig.DriverIndication profileIndication = new Profile.ProfileConfig.DriverIndication();
        profileIndication.setName(indication.getName());
        profileIndication.setCode(indication.getCode());
        profileIndication.setAbbreviation(indication.getAbbreviation());
        return profileIndication;
    }

    /**
     * A null role gives an empty ProfileRole; otherwise name, description and display name copy
     * across.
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
     * Returns an empty ProfileTerminal for null; otherwise thirteen fields, covering ids, address,
     * coordinates, hours, time zone and postal codes, copy unchanged.
     */
    private static Profile.ProfileTerminal convertToProfileTerminal(HomeTerminal terminal) {
        Profile.ProfileTerminal profileTerminal = new Profile.ProfileTerminal();
        if (terminal == null) {
            return profileTerminal;
        }
        profileTerminal.setId(terminal.getId());
        profileTerminal.setExternalId(terminal.getExternalId());
        profileTerminal.setName(terminal.getName());
        profileTerminal.setAddress(terminal.getAddress());
        profileTerminal.setCity(terminal.getCity());
        profileTerminal.setState(terminal.getState());
        profileTerminal.setCountryCode(terminal.getCountryCode());
        profileTerminal.setLatitude(terminal.getLatitude());
        profileTerminal.setLongitude(terminal.getLongitude());
        profileTerminal.setOpenHours(terminal.getOpenHours());
        profileTerminal.setTimeZone(terminal.getTimeZone());
        profileTerminal.setPostalCode(terminal.getPostalCode());
        profileTerminal.setPostalSplc(terminal.getPostalSplc());
        return profileTerminal;
    }

    /**
     * Same thirteen-field mapping as the terminal helper, targeting Profile.Carrier; null still
     * yields an empty carrier.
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
     * A null or empty rule set list returns a fresh empty list, so the config's rule set fields
     * are never null; null elements are skipped, e.g. [r1, null, r2] gives two.
     */
    private static List<Profile.ProfileConfig.RuleSet> convertRuleSets(List<UserProfileDataV3.ConfigV3.RuleSet> ruleSetList) {
        List<Profile.ProfileConfig.RuleSet> profileRuleSetList = new ArrayList<>();
        if (ruleSetList == null || ruleSetList.isEmpty()) {
            return profileRuleSetList;
        }
        Profile.ProfileConfig.RuleSet profileRuleSet;
        for (UserProfileDataV3.ConfigV3.RuleSet ruleSet : ruleSetList) {
            profileRuleSet = convertRuleSet(ruleSet);
            if (profileRuleSet == null) {
                continue;
            }
            profileRuleSetList.add(profileRuleSet);
        }
        return profileRuleSetList;
    }

    /**
     * Null yields null for the list helper to skip; name, machine name and description copy
     * one-to-one.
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
