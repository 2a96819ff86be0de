/*
 * Gives configuration tasks a one-way cancel flag that is never reset; it is volatile so a cancel
 * from another thread is seen by the task's next isCancelled check.
 */
package com.talnemex.pscoresdk.config.task;

import com.talnemex.pscoresdk.config.IUserSessionConfigurator;

/**
 *  Abstraction for an executable user configuration task
 */
public abstract class UserConfigTask<C extends IUserSessionConfigurator> implements IUserConfigTask<C> {
    private volatile boolean isCancelled;

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }
}
