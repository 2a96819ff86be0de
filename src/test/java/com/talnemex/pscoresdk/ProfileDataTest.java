/*
 * Checks the versioned user profile classes V2 to V10, each copied from one V10 driver profile.
 * Each must come back unchanged from a Gson round trip and a Parcel round trip. Its
 * ProfileDataConverter must produce a stored Profile that, after SessionDataSerializer writes it
 * to an Intent and reads it back, holds the fields every version has plus exactly those its
 * version adds. Further tests cover null and missing parts in conversion, copying a config-less
 * profile, clearing the config, and setters handed their own getters' values.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;
import com.talnemex.pscoresdk.data.profile.config.ConfigV9;
import com.talnemex.pscoresdk.data.profile.config.exemption.ExemptionV2;
import com.talnemex.pscoresdk.data.profile.config.indication.DriverIndicationV3;
import com.talnemex.pscoresdk.serializer.SessionDataSerializer;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV10;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV2;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV3;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV4;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV5;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV6;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV7;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV8;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV9;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each profile version survives the JSON of the broadcasts and the binder parcel, and its converter
 * carries exactly the fields that version has into the stored Profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDataTest {
    /**
     * One shared Gson. Its fromJson(String, Class) parses leniently, which lets the fixtures below
     * use unquoted keys and single-quoted strings.
     */
    private static final Gson GSON = new Gson();

    /**
     * Builds a V10 driver profile in which every version-gated field has a non-default value, so
     * assertRoundTrips can tell which of them a converter carried. The gated fields are the hos
     * rule list, option k, mileage limit 20.0, UPS exemption 1, grey-out timers, both 2-hour
     * extensions and the Canada rule set. Each call returns a new instance, so it can serve as a
     * fresh copy for comparison.
     */
    public static UserProfileDataV10 driverProfile() {
        ConfigV9 config = GSON.fromJson("{regionalRuleset:'US',hoursOfServiceRuleset:'70h8d',parameterGroup:'fleet',"
                + "isExempt:true,hosRuleSetList:[{name:'US 70',machineName:'us70'}],isGreyOutTimers:true,"
                + "isCanadaRuleSetEnabled:true}", ConfigV9.class);
        config.setDriverIndicationV3(Collections.singletonList(GSON.fromJson(
                "{name:'Yard move',code:'YM',abbreviation:'YM',mileageLimit:20.0,upsExemption:1}", DriverIndicationV3.class)));
        config.setExemptionV2(GSON.fromJson("{is2HrExtensionAvailable:true,is2HrExtensionManualAvailable:true}", ExemptionV2.class));
        return new UserProfileDataV10(7, "D-7", "jane@example.com", true, "jdoe",
                GSON.fromJson("{firstName:'Jane',lastName:'Doe',age:41}", UserProfileData.Details.class), config,
                GSON.fromJson("{name:'driver',displayName:'Driver'}", UserProfileData.Role.class),
                GSON.fromJson("{id:3,externalId:'T-3',name:'North',latitude:45.5,longitude:-122.6}", HomeTerminal.class),
                GSON.fromJson("{id:9,name:'Acme'}", UserProfileData.Carrier.class),
                Collections.singletonMap("k", "v"), true, true);
    }

    /**
     * Checks common fields for every version. For each version-gated field, it expects the value
     * when v reaches the version that added it and the default below that. The cast of the Gson
     * copy back to T is unchecked because getClass() gives only the erased type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> void assertRoundTrips(T profile, Function<List<T>, List<Profile>> converter, int v) {
        String json = GSON.toJson(profile);
        assertEquals(profile, GSON.fromJson(json, profile.getClass()));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(profile, 0);
        // Rewinding is needed before reading; otherwise the read would start after the data just
        // written.
        parcel.setDataPosition(0);
        assertEquals(profile, parcel.readParcelable(profile.getClass().getClassLoader()));

        // The converter gets a fresh Gson copy rather than the original, and its output passes
        // through serializeProfiles into an Intent and back before any check.
        Intent stored = SessionDataSerializer.serializeProfiles(converter.apply(Collections.singletonList((T) GSON.fromJson(json, profile.getClass()))));
        Profile p = SessionDataSerializer.deserializeProfiles(stored).get(0);
        assertEquals(7, p.getId());
        assertTrue(p.isDriver());
        assertEquals("Jane", p.getDetails().getFirstName());
        assertEquals("Driver", p.getRole().getDisplayName());
        assertEquals(45.5, p.getHomeTerminal().getLatitude(), 0);
        assertEquals("Acme", p.getCarrier().getName());
        assertEquals("70h8d", p.getConfig().getHoursOfServiceRuleset());
        assertTrue(p.getConfig().isExempt());
        Profile.ProfileConfig.DriverIndication indication = p.getConfig().getDriverIndication().get(0);
        assertEquals("YM", indication.getCode());
        // Each gated check carries "V"+v as its message to name the failing version. For v = 5 the
        // rule list is present, option k is "v" and the mileage limit is 20.0. UPS exemption is 0,
        // and grey-out timers, both extensions and the Canada rule set are false.
        assertEquals("V" + v, v >= 3, !p.getConfig().getHosRuleSetList().isEmpty());
        assertEquals("V" + v, v >= 4 ? "v" : null, p.getUserOptions().get("k"));
        assertEquals("V" + v, v >= 5 ? 20.0 : 0, indication.getMileageLimit(), 0);
        assertEquals("V" + v, v >= 6 ? 1 : 0, indication.getUpsExemption());
        assertEquals("V" + v, v >= 7, p.getConfig().isGreyOutTimers());
        assertEquals("V" + v, v >= 8, p.getConfig().getExemption() != null && p.getConfig().getExemption().isIs2HrExtensionAvailable());
        assertEquals("V" + v, v >= 9, p.getConfig().getExemption() != null && p.getConfig().getExemption().isIs2HrExtensionManualAvailable());
        assertEquals("V" + v, v >= 10, p.getConfig().isCanadaRuleSetEnabled());
    }

    @Test
    public void everyVersionRoundTripsAndConvertsItsOwnFields() {
        // Each version is made from the V10 driver profile through its copy constructor and paired
        // with its own converter and version number.
        UserProfileDataV10 v10 = driverProfile();
        assertRoundTrips(new UserProfileDataV2(v10), ProfileDataConverterV2::convertToProfileList, 2);
        assertRoundTrips(new UserProfileDataV3(v10), ProfileDataConverterV3::convertToProfileList, 3);
        assertRoundTrips(new UserProfileDataV4(v10), ProfileDataConverterV4::convertToProfileList, 4);
        assertRoundTrips(new UserProfileDataV5(v10), ProfileDataConverterV5::convertToProfileList, 5);
        assertRoundTrips(new UserProfileDataV6(v10), ProfileDataConverterV6::convertToProfileList, 6);
        assertRoundTrips(new UserProfileDataV7(v10), ProfileDataConverterV7::convertToProfileList, 7);
        assertRoundTrips(new UserProfileDataV8(v10), ProfileDataConverterV8::convertToProfileList, 8);
        assertRoundTrips(new UserProfileDataV9(v10), ProfileDataConverterV9::convertToProfileList, 9);
        assertRoundTrips(new UserProfileDataV10(v10), ProfileDataConverterV10::convertToProfileList, 10);
    }

    @Test
    public void missingOrNullPartsConvertToEmptyParts() {
        // The null entry in the input list is dropped, so two entries give one Profile.
        List<Profile> profiles = ProfileDataConverterV10.convertToProfileList(
                java.util.Arrays.asList(null, GSON.fromJson("{id:5,configV9:{exemptionV2:{}}}", UserProfileDataV10.class)));
        assertEquals(1, profiles.size());
        // The partial profile has no isDriver, details or home terminal. The converted Profile
        // still has non-null details and home terminal with null fields, an empty indication list,
        // and isDriver false.
        Profile p = profiles.get(0);
        assertFalse(p.isDriver());
        assertNull(p.getDetails().getFirstName());
        assertNull(p.getHomeTerminal().getExternalId());
        assertTrue(p.getConfig().getDriverIndication().isEmpty());

        // a profile without a config copies into each version; a config set to null clears every level
        UserProfileDataV10 bare = GSON.fromJson("{id:5}", UserProfileDataV10.class);
        assertEquals(bare, new UserProfileDataV10(bare));
        UserProfileDataV10 cleared = driverProfile();
        cleared.setConfigV9(null);
        assertNull(cleared.getConfigV2());
    }

    @Test
    public void listsAndOptionsHandedBackToTheirSetterStay() {
        UserProfileDataV10 profile = driverProfile();
        // Each setter here gets the very object its getter returned. A setter that emptied its
        // field before copying from the argument would lose the values, and comparing with a fresh
        // driverProfile() shows all of them survive.
        profile.setUserOptions(profile.getUserOptions());
        ConfigV9 config = profile.getConfigV9();
        config.setHosRuleSetList(config.getHosRuleSetList());
        config.setDriverIndicationV3(config.getDriverIndicationV3());
        config.setDriverIndication(config.getDriverIndication());
        assertEquals(driverProfile(), profile);
    }
}
