package com.talnemex.pscore.knoxsvc;

import com.talnemex.pscore.knoxsvc.IOverlayPermChecker;

/**
 * Binder contract of com.talnemex.pscore/com.talnemex.pscore.knoxsvc.service.KnoxUtilsService.
 * Levels (Configuration.KNOX_API_LEVELS): permissions need 4, overlay 5, audio 6, GPS 7,
 * the force-stop deny list 8.
 */
interface IKnoxUtilsService {
    int getApiLevel();
    boolean isApiCompatible(int clientApiLevel);

    void setAdminMode(boolean enable);
    void enableAdminModeForPeriod(long time);
    boolean isAdminModeEnabled();
    void adjustSystemTime();
    void addSelfToBatteryOptWhitelist();
    void removeSelfFromBatteryOptWhitelist();
    boolean isAppInForeground(String packageName);
    String getForegroundApp();
    void changeScreenTimeout(int timeoutMs);
    void updateTimeZone(String zoneId);
    void setLocale(String languageCode, String countryCode);

    boolean grantPermissions(String pkgName, in String[] permissions);
    boolean revokePermissions(String pkgName, in String[] permissions);
    boolean denyPermissions(String pkgName, in String[] permissions);
    String[] getAppGrantedPermissions(String pkgName);
    String[] getAppDeniedPermissions(String pkgName);

    /** Returns null or "" on success, else an error text. */
    String grantOverlayPermission(String pkgName, IOverlayPermChecker permChecker, long duration);
    String revokeOverlayPermission(String pkgName, IOverlayPermChecker permChecker, long duration);

    boolean setAudioVolumeEnabled(boolean enable);
    boolean isAudioVolumeEnabled();

    boolean setGpsEnabled(boolean enable);
    boolean isGpsEnabled();

    void addSelfToForceStopDenyList();
    void removeSelfFromForceStopDenyList();
}
