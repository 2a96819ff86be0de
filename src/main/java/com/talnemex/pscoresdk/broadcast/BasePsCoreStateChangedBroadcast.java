/*
 * Reacts to app state changes of the com.talnemex.pscore package: each intent is classified by
 * AppStateChangeValidator and routed to the subclass hook for added, cleared or removed. Any other
 * result is ignored, so subclasses only implement these three hooks.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnemex.ipc.core.AppStateChangeValidator;

public abstract class BasePsCoreStateChangedBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new validator is created on every delivery from the receiving context.
        AppStateChangeValidator.CheckResult result =
                new AppStateChangeValidator(context)
                        .checkAppStateChange("com.talnemex.pscore", intent);
        switch (result) {
            case ADDED:
                onPsCoreAdded(context);
                break;
            case CLEARED:
                onPsCoreCleared(context);
                break;
            case REMOVED:
                onPsCoreRemoved(context);
                break;
        }
    }

    /**
     * @param context the app context
     */
    protected abstract void onPsCoreCleared(Context context);

    /**
     * @param context the app context
     */
    protected abstract void onPsCoreRemoved(Context context);

    /**
     * @param context the app context
     */
    protected abstract void onPsCoreAdded(Context context);
}
