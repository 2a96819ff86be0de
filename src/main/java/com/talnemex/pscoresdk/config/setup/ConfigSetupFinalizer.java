/*
 * Invalidates the sessions of outdated users one at a time and then signals completion. Each
 * invalidation starts only when the previous one reports completion, and the caller's callback is
 * called once the queue is empty; a null configurator completes at once.
 */
package com.talnemex.pscoresdk.config.setup;

import com.talnemex.pscoresdk.config.IUserSessionConfigurator;
import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ConfigSetupFinalizer {

    public ConfigSetupFinalizer() {

    }

    public void processFinalization(final IUserSessionConfigurator sessionConfigurator,
                                    final IUserSessionConfigurator.InvalidatedCallback callback) {
        if (sessionConfigurator == null) {
            callback.onCompleted();
        } else {
            final List<UserAuthInfo> outdatedUserAuthInfo = sessionConfigurator.getOutdatedUsers();
            // The list is copied into a local queue so polling does not change the configurator's
            // list.
            final Queue<UserAuthInfo> outdatedUsersQueue = new LinkedList<>(outdatedUserAuthInfo);
            invalidateSessions(sessionConfigurator, outdatedUsersQueue, callback);
        }
    }

    private void invalidateSessions(final IUserSessionConfigurator sessionConfigurator,
                                    final Queue<UserAuthInfo> outdatedUsersQueue,
                                    final IUserSessionConfigurator.InvalidatedCallback callback) {
        final UserAuthInfo outdatedUserAuthInfo = outdatedUsersQueue.poll();
        // An empty queue, including an empty list at the start, ends the chain with one
        // onCompleted.
        if (outdatedUserAuthInfo == null) {
            callback.onCompleted();
        } else {
            sessionConfigurator.invalidateOutdatedSession(outdatedUserAuthInfo.getUserId(),
                    new IUserSessionConfigurator.InvalidatedCallback() {
                        @Override
                        public void onCompleted() {
                            // The next step runs inside the completion callback, so the chain
                            // continues on whatever thread invalidateOutdatedSession calls back
                            // on.
                            invalidateSessions(sessionConfigurator, outdatedUsersQueue, callback);
                        }
                    });
        }
    }


}
