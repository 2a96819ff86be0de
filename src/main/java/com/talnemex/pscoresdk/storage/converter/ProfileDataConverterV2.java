/*
 * Converts a list of UserProfileDataV2 records into storage Profile objects, one per non-null
 * record. convertToProfileList feeds each record to convertToProfile, which copies flat fields and
 * delegates details, the ConfigV2 config, role, home terminal and carrier to helpers that return
 * an empty target object when their source is null. The config carries only the two ruleset
 * values, parameter group, driver indications and the exempt flag, so any other ProfileConfig
 * fields keep their constructor defaults. The methods are static and keep no state.
 */
package com.talnemex.pscoresdk.storage.converter;

import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于将IPC层数据对象{@link UserProfileDataV2}转换为外部实际使用的数据对象{@link Profile}
 */
@Deprecated
public class ProfileDataConverterV2 {

    /**
     * Iterates the list directly, so it must not be null; a null element becomes null in
     * convertToProfile and is skipped, e.g. three records with one null give two profiles.
     */
    public static List<Profile> convertToProfileList(List<UserProfileDataV2> profileDataList) {
        List<Profile> profileList = new ArrayList<>();
        for (UserProfileDataV2 profileData : profileDataList) {
            Profile profile = convertToProfile(profileData);
            if (profile == null) {
                continue;
            }
            profileList.add(profile);
        }
        return profileList;
    }

    /**
     * Null in, null out, which is how convertToProfileList knows to skip; nested parts are never
     * null because each helper returns a fresh object.
     */
    private static Profile convertToProfile(UserProfileDataV2 profileData) {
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
        // The config is read through the V2 config accessor and goes to the ConfigV2 overload of
        // convertConfig.
        profile.setConfig(convertConfig(profileData.getConfigV2()));
        profile.setRole(convertRole(profileData.getRole()));
        profile.setHomeTerminal(convertToProfileTerminal(profileData.getHomeTerminal()));
        profile.setCarrier(convertCarrier(profileData.getCarrier()));
        // userOptions is not set here, so it stays at whatever value a new Profile starts with.
        return profile;
    }

    /**
     * A missing details block still yields an empty ProfileDetails, keeping the Profile's details
     * non-null; present values map field for field.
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
     * Null gives a default ProfileConfig; otherwise five settings copy, with the indication list
     * converted and never null since convertIndication returns an empty list for null input.
     */
    private static Profile.ProfileConfig convertConfig(UserProfileDataV2.ConfigV2 config) {
        Profile.ProfileConfig profileConfig = new Profile.ProfileConfig();
        if (config == null) {
            return profileConfig;
        }
        profileConfig.setRegionalRuleset(config.getRegionalRuleset());
        profileConfig.setHoursOfServiceRuleset(config.getHoursOfServiceRuleset());
        profileConfig.setParameterGroup(config.getParameterGroup());
        profileConfig.setDriverIndication(convertIndication(config.getDriverIndication()));
        profileConfig.setExempt(config.isExempt());
        return profileConfig;
    }

    /**
     * Null and empty lists return a new empty list; null elements are dropped, so [a, null, b]
     * gives two indications with order kept.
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
     * Copies only name, code and abbreviation; returns null for null input so the list helper can
     * skip it.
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
     * Returns an empty ProfileRole for null so the Profile never gets a null role.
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
     * A null terminal yields an empty ProfileTerminal; otherwise the thirteen id, address,
     * coordinate, hours, time zone and postal fields copy without change.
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
     * Mirrors the terminal mapping field for field onto Profile.Carrier, again returning an empty
     * object for null.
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
}
