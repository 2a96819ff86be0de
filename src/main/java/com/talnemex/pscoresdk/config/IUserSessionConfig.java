package com.talnemex.pscoresdk.config;

import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;

/**
 * The app's view of what it has already configured, which the config loader reads to skip work.
 */
public interface IUserSessionConfig {

    boolean isSystemConfigConfigured();

    SystemConfigInfo getSystemConfigInfo();

    /**
     * True when the user's whole session is configured, so the loader skips that user.
     */
    boolean isConfigured(long userId);

    boolean isUserAuthConfigured(long userId);

    boolean isProfileConfigured(long userId);
}
