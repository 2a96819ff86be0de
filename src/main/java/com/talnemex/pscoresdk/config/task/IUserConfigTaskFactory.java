package com.talnemex.pscoresdk.config.task;

import com.talnemex.pscoresdk.config.IUserSessionConfigurator;

import java.util.Queue;

/**
 * Supplies the app's configuration tasks, in the order they run, for each user the loader
 * configures.
 *
 * @param <C> the app's session configurator
 */
public interface IUserConfigTaskFactory<C extends IUserSessionConfigurator> {

    /**
     * @param remoteUserData the loader's access to the profiles the service holds
     */
    Queue<IUserConfigTask> createTasks(C configurator, IRemoteUserData remoteUserData);
}
