package com.talnemex.pscoreromsdk.rom.data;

/**
 * A user profile as the ROM user profile service hands it over: an element of the JSON array that
 * IRomUserProfile.getUserProfiles returns and of the "profiles" extra of RomUserProfileBroadcast,
 * both read and written with Gson. No caller in this tree reads a member of it.
 */
public class RomUserProfileData {
}
