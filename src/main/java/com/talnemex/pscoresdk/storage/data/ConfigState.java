/*
 * Holds two setup flags, for whether user authentication and the profile have been configured,
 * both false until set. Gson reads and writes them under the keys given in @SerializedName, so
 * renaming the Java fields does not change the JSON.
 */
package com.talnemex.pscoresdk.storage.data;

import com.google.gson.annotations.SerializedName;

public class ConfigState {

    @SerializedName("is_user_auth_configured")
    private boolean isUserAuthConfigured = false;

    @SerializedName("is_profile_configured")
    private boolean isProfileConfigured = false;

    public boolean isUserAuthConfigured() {
        return isUserAuthConfigured;
    }

    public void setUserAuthConfigured(boolean userAuthConfigured) {
        isUserAuthConfigured = userAuthConfigured;
    }

    public boolean isProfileConfigured() {
        return isProfileConfigured;
    }

    public void setProfileConfigured(boolean profileConfigured) {
        isProfileConfigured = profileConfigured;
    }
}
