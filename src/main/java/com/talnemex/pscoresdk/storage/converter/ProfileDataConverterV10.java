/*
 * Turns a list of UserProfileDataV10 records into storage Profile objects. convertToProfileList
 * walks the input and hands each record to convertToProfile, which copies the flat fields and
 * passes each nested part (details, the ConfigV9 config, role, home terminal, carrier) to its own
 * helper. Those helpers build the target object first and return it even when the source is null,
 * so each of these nested parts of a converted Profile is non-null; the list helpers likewise
 * return an empty list for null or empty input. Only a null record is dropped. All methods are
 * static and share no state, so calls need no set order.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.config.ConfigV9;
import com.talnemex.pscoresdk.data.profile.config.exemption.ExemptionV2;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV3;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileDataConverterV10 {

    /**
     * The list itself must be non-null since it is iterated directly; null elements make
     * convertToProfile return null and are skipped, so [a, null, b] yields two profiles in the
     * order a, b.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV10> profileDataList) {
        List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV10 profileData : profileDataList) {
            Profile profile = convertToProfile(profileData);
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Returns null only for a null record, the signal convertToProfileList uses to drop it;
     * otherwise every field is set, the nested ones through the helpers below.
     */
    private static Profile convertToProfile(UserProfileDataV10 profileData) {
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
        // The config is read through the V9 config accessor, so ConfigV9 values such as the
        // exemption and the rule set lists reach the Profile.
        profile.setConfig(convertConfig(profileData.getConfigV9()));
        profile.setRole(convertRole(profileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(profileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(profileData.getCarrier()));
        // userOptions is passed to the setter with no conversion step.
        profile.setUserOptions(profileData.getUserOptions());
        return profile;
    }

    /**
     * Builds the target before the null check, so a missing details block still gives the Profile
     * an empty ProfileDetails instead of null; otherwise the eight fields map one-to-one.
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
     * A null config yields a ProfileConfig with only its constructor defaults; otherwise scalar
     * settings copy across and nested values go through convertIndication, convertRuleSets and
     * convertExemption.
     */
    private static Profile.ProfileConfig convertConfig(ConfigV9 config) {
        Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        // convertIndication returns an empty list rather than null, so the driver indication list
        // set here is never null.
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndicationV3()));
        profileConfig.setExempt(config.isExempt());
        // HOS and regional rule sets share one converter because both are lists of the same
        // ConfigV3 RuleSet type.
        profileConfig.setHosRuleSetList(convertRuleSets(config.getHosRuleSetList()));
        profileConfig.setRegionalRuleSetList(convertRuleSets(config.getRegionalRuleSetList()));
        profileConfig.setGreyOutTimers(config.isGreyOutTimers());
        profileConfig.setHideNoDvirButton(config.isHideNoDvirButton());
        profileConfig.setExemption(convertExemption(config.getExemptionV2()));
        profileConfig.setCanadaRuleSetEnabled(config.isCanadaRuleSetEnabled());
        return profileConfig;
    }

    /**
     * Maps the two 2-hour extension flags onto a new Exemption; the manual flag is read through
     * is2HrExtensionManualAvailable and the other through isIs2HrExtensionAvailable.
     */
    private static Profile.Exemption convertExemption(ExemptionV2 exemptionV2) {
        Profile.Exemption exemption = new Profile.Exemption();
        exemption.setIs2HrExtensionAvailable(exemptionV2.isIs2HrExtensionAvailable());
        exemption.setIs2HrExtensionManualAvailable(exemptionV2.is2HrExtensionManualAvailable());
        return exemption;
    }

    /**
     * Null and empty input both give a new empty list; null elements are skipped because the
     * per-item overload returns null for them, so [i1, null, i2] yields two indications in input
     * order.
     */
    private static List<Profile.ProfileConfig.DriverIndication> convertIndication(List<DriverIndicationV3> indicationList) {
        List<Profile.ProfileConfig.DriverIndication> profileIndicationList = new ArrayList<>();
        if (indicationList == null || indicationList.isEmpty()) {
            return profileIndicationList;
        }
        Profile.ProfileConfig.DriverIndication profileIndication;
        for (DriverIndicationV3 indication : indicationList) {
            profileIndication = convertIndication(indication);
            if (profileIndication == null) {
                continue;
            }
            profileIndicationList.add(profileIndication);
        }
        return profileIndicationList;
    }

    /**
     * Besides name, code and abbreviation, a V3 indication carries its mileage limit and UPS
     * exemption values, which are copied as given.
     */
    private static Profile.ProfileConfig.DriverIndication convertIndication(DriverIndicationV3 indication) {
        if (indication == null) {
            return null;
        }
        Profile.ProfileConfig.DriverIndication profileIndication = new Profile.ProfileConfig.DriverIndication();
        profileIndication.setName(indication.getName());
        profileIndication.setCode(indication.getCode());
        profileIndication.setAbbreviation(indication.getAbbreviation());
        profileIndication.setMileageLimit(indication.getMileageLimit());
        profileIndication.setUpsExemption(indication.getUpsExemption());
        return profileIndication;
    }

    /**
     * A null role still produces an empty ProfileRole; name, description and display name copy
     * one-to-one.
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
     * Null gives an empty ProfileTerminal; otherwise all thirteen terminal fields, from ids and
     * address through coordinates, hours, time zone and postal codes, copy unchanged.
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
     * Carrier maps the same thirteen fields as the terminal helper, with a null carrier giving an
     * empty Profile.Carrier.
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
     * Shared by the HOS and regional lists; null or empty input returns a fresh empty list and
     * null elements are dropped, e.g. [r1, null] gives one rule set.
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
     * Null returns null so the list helper can skip it; name, machine name and description copy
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
