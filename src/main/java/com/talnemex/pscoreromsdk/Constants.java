/*
 * Holds the package name of the core app and the fully qualified class names of its remote
 * services. Each class name is PSCORE_PACKAGE_NAME followed by the class's path inside that
 * package, so each name starts with that package name.
 */
package com.talnemex.pscoreromsdk;

public class Constants {
    public static final String PSCORE_PACKAGE_NAME = "com.talnemex.pscore";

    public static final String REEDS_SVC_CLASS_NAME = PSCORE_PACKAGE_NAME
            + ".service.enginedata.remote.rom.RomEngineEventDataSubscriptionService";
    public static final String RE_SVC_CLASS_NAME = PSCORE_PACKAGE_NAME
            + ".service.enginedata.remote.rom.RomEventsService";
    public static final String RUP_SVC_CLASS_NAME = PSCORE_PACKAGE_NAME
            + ".service.userauth.remote.RomUserProfileService";
    public static final String RSC_SVC_CLASS_NAME = PSCORE_PACKAGE_NAME
            + ".service.deviceauth.remote.RomSystemConfigService";
    public static final String RED_SVC_CLASS_NAME = PSCORE_PACKAGE_NAME
            + ".service.enginedata.remote.rom.RomEngineDataService";
}
