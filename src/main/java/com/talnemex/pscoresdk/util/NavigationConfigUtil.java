/*
 * Checks whether a navigation app package is configured in either the locked-mode menu list or the
 * locked-mode dashboard list, with one public check for each fixed package prefix.
 */
package com.talnemex.pscoresdk.util;

import java.util.List;

public class NavigationConfigUtil {

    public static boolean isCoPilotAppAvailableOnConfig(final List<String> lockedModeMenuApps,
                                                        final List<String> lockedModeDashBoardApps) {
        return isNavAppAvailableOnConfig(lockedModeMenuApps, lockedModeDashBoardApps, "com.alk.copilot");
    }

    public static boolean isLocomotionAppAvailableOnConfig(final List<String> lockedModeMenuApps,
                                                           final List<String> lockedModeDashBoardApps){
        return isNavAppAvailableOnConfig(lockedModeMenuApps, lockedModeDashBoardApps, "com.talnemex.locomotion");
    }

    private static boolean isNavAppAvailableOnConfig(final List<String> lockedModeMenuApps,
                                                     final List<String> lockedModeDashBoardApps,
                                                     final String navAppPackageName) {
        // Short-circuits, so the dashboard list is searched only when the menu list has no match.
        return containsAppPackageName(lockedModeMenuApps, navAppPackageName)
                || containsAppPackageName(lockedModeDashBoardApps, navAppPackageName);
    }

    /**
     * Matches by prefix, so an entry made of the package name plus ".debug" also counts; null
     * entries are skipped. The list itself must not be null, because isEmpty() is called on it.
     */
    private static boolean containsAppPackageName(final List<String> listOfApps, final String appPackageName) {
        if (listOfApps.isEmpty()) {
            return false;
        }
        for (final String app : listOfApps) {
            if (app != null && app.startsWith(appPackageName)) {
                return true;
            }
        }
        return false;
    }
}
