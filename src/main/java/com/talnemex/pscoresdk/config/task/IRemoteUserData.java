package com.talnemex.pscoresdk.config.task;

import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.util.List;

/**
 * Interface that handles the retrieval of remote user data
 */
public interface IRemoteUserData {
    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    List<UserProfileDataV10> getProfileSyncV10();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    List<UserProfileDataV9> getProfileSyncV9();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    List<UserProfileDataV8> getProfileSyncV8();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV7> getProfileSyncV7();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV6> getProfileSyncV6();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV5> getProfileSyncV5();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV4> getProfileSyncV4();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV3> getProfileSyncV3();

    /**
     * Get profile info.
     *
     * @return list of user profile data
     */
    @Deprecated
    List<UserProfileDataV2> getProfileSync();

    /**
     * Get profile api version.
     *
     * @return profile api version
     */
    int getProfileApiVersion();
}
