/*
 * Loads a user's remote profiles and hands the one whose id matches that user to the session
 * configurator, unless the session config already marks that user's profile as configured. run
 * fetches the profiles through CompatUserProfile with the injected IRemoteUserData, then checks
 * the cancel flag inherited from UserConfigTask. A cancelled task, an invalid result or an empty
 * profile list yields a failed TaskResult with a localized message. Every other path returns
 * success with an empty message.
 */
package com.talnemex.pscoresdk.config.setup.task;

import android.content.Context;
import android.util.Log;

import com.talnemex.pscoresdk.R;
import com.talnemex.pscoresdk.compat.CompatUserProfile;
import com.talnemex.pscoresdk.config.IUserSessionConfigurator;
import com.talnemex.pscoresdk.config.task.IRemoteUserData;
import com.talnemex.pscoresdk.config.task.IUserConfigTask;
import com.talnemex.pscoresdk.config.task.UserConfigTask;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.Iterator;

/**
 * Task for configuring a user profile
 */
public class ProfileConfigTask extends UserConfigTask<IUserSessionConfigurator> {
    private final Context appContext;
    private final IRemoteUserData remoteUserData;
    private final String loggerTag;

    /**
     * Constructor
     *
     * @param context        The context used to obtain the application context
     * @param remoteUserData The object used to retrieve the user data
     * @param loggerTag      The tag to use for logging purposes
     */
    public ProfileConfigTask(Context context, IRemoteUserData remoteUserData, String loggerTag) {
        // Only the application context is kept, so the task never holds on to a shorter-lived
        // context such as an Activity.
        appContext = context.getApplicationContext();
        this.remoteUserData = remoteUserData;
        this.loggerTag = loggerTag;
    }

    @Override
    public IUserConfigTask.TaskResult run(long userId, IUserSessionConfigurator configBuilder) {
        if (!configBuilder.getSessionConfig().isProfileConfigured(userId)) {
            CompatUserProfile.ProfileResult result = CompatUserProfile.ProfileLoad.getRemoteProfiles(userId, remoteUserData);

            Log.d(loggerTag, "Profile config result: " + !result.profiles.isEmpty() + " for " + userId);

            // Cancellation is checked only here, after the fetch has finished, so a cancel that
            // arrives during the fetch still ends in the error result.
            if (isCancelled() || !result.isValid || result.profiles.isEmpty()) {
                return createErrorResult(userId);
            }

            // The first profile whose id equals userId wins; if none matches, nothing is
            // configured and the task still reports success below.
            Iterator<Profile> iterator = result.profiles.iterator();
            while (iterator.hasNext()) {
                Profile userProfile = iterator.next();
                if (userProfile.getId() == userId) {
                    configBuilder.configureUserProfile(userProfile);
                    break;
                }
            }
        } else {
            Log.d(loggerTag, "Profile already configured for " + userId);
        }

        return new IUserConfigTask.TaskResult(true, "");
    }

    private IUserConfigTask.TaskResult createErrorResult(long userId) {
        // The resource string is used as a format pattern with userId as its only argument.
        final String message = String.format(appContext.getString(R.string.profile_config_failed), userId);

        return new IUserConfigTask.TaskResult(false, message);
    }
}
