package com.talnemex.pscoresdk.config.task;

import com.talnemex.pscoresdk.config.IUserSessionConfigurator;

/**
 * One step of configuring a user's session, run by the config loader for each user in turn.
 *
 * @param <C> the app's session configurator
 */
public interface IUserConfigTask<C extends IUserSessionConfigurator> {

    /**
     * Configures the given user through the configurator; runs on the loader's thread.
     */
    TaskResult run(long userId, C configurator);

    void cancel();

    boolean isCancelled();

    /**
     * Outcome of one run: success, or the message the loader reports for the failure.
     */
    class TaskResult {
        private final boolean success;
        private final String errorMessage;

        public TaskResult(boolean success, String errorMessage) {
            this.success = success;
            this.errorMessage = errorMessage;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
