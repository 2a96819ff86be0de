package com.talnemex.pscoresdk.config;

import com.talnemex.pscoresdk.storage.data.Profile;
import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;
import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.List;

/**
 * The app-side sink of the config sync: the loader hands it the system config, each user's
 * authorization and profile, and asks it to drop sessions the service no longer knows.
 */
public interface IUserSessionConfigurator {

    IUserSessionConfig getSessionConfig();

    void configureSystemConfig(SystemConfigInfo systemConfigInfo);

    /**
     * Replaces the stored system config with a newer one from the service.
     */
    void updateSystemConfig(SystemConfigInfo systemConfigInfo);

    void configureUserAuthInfo(UserAuthInfo userAuthInfo);

    void configureUserProfile(Profile profile);

    /**
     * Users whose stored sessions are outdated and must be invalidated.
     */
    List<UserAuthInfo> getOutdatedUsers();

    /**
     * Invalidates the user's session and calls back when done.
     */
    void invalidateOutdatedSession(long userId, InvalidatedCallback callback);

    interface InvalidatedCallback {
        void onCompleted();
    }
}
