/*
 * Stand-in for the Knox utilities service of the PS Core app on the device
 * (com.talnemex.pscore/com.talnemex.pscore.knoxsvc.service.KnoxUtilsService, binder IKnoxUtilsService),
 * which applies Samsung Knox device policies. It keeps the policies it is given; the overlay grant sets
 * the platform setting that Settings.canDrawOverlays reads.
 */
package com.talnemex.pscore.knoxsvc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Records each policy call in public fields that a test can preset or read back. Permissions are
 * kept per package in granted and denied sets: a grant also lifts a deny, and a deny first
 * revokes. Admin mode counts as enabled while the flag is set or the clock is before the deadline
 * a timed enable sets; setAdminMode clears that deadline.
 */
public class KnoxUtilsServiceStandIn extends IKnoxUtilsService.Stub {
    public static final ComponentName COMPONENT =
            new ComponentName("com.talnemex.pscore", "com.talnemex.pscore.knoxsvc.service.KnoxUtilsService");

    private final int apiLevel;
    public boolean adminMode;
    public long adminModeUntil;
    public int adjustSystemTimeCount;
    public boolean batteryOptWhitelisted;
    public boolean forceStopDenied;
    public String foregroundApp;
    public Integer screenTimeoutMs;
    public String timeZone;
    public String locale;
    public boolean audioVolumeEnabled = true;
    public boolean gpsEnabled = true;
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final Map<String, Set<String>> denied = new HashMap<>();

    public KnoxUtilsServiceStandIn(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /** Answers binds to the Knox utilities service with this stand-in. */
    public KnoxUtilsServiceStandIn register(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(COMPONENT), COMPONENT, this);
        return this;
    }

    @Override public int getApiLevel() { return apiLevel; }
    /** Serves clients up to its own level. */
    @Override public boolean isApiCompatible(int clientApiLevel) { return clientApiLevel <= apiLevel; }

    @Override public void setAdminMode(boolean enable) { adminMode = enable; adminModeUntil = 0; }
    @Override public void enableAdminModeForPeriod(long time) { adminModeUntil = System.currentTimeMillis() + time; }
    @Override public boolean isAdminModeEnabled() { return adminMode || System.currentTimeMillis() < adminModeUntil; }
    @Override public void adjustSystemTime() { adjustSystemTimeCount++; }
    @Override public void addSelfToBatteryOptWhitelist() { batteryOptWhitelisted = true; }
    @Override public void removeSelfFromBatteryOptWhitelist() { batteryOptWhitelisted = false; }
    @Override public boolean isAppInForeground(String packageName) { return packageName.equals(foregroundApp); }
    @Override public String getForegroundApp() { return foregroundApp; }
    @Override public void changeScreenTimeout(int timeoutMs) { screenTimeoutMs = timeoutMs; }
    @Override public void updateTimeZone(String zoneId) { timeZone = zoneId; }
    @Override public void setLocale(String languageCode, String countryCode) { locale = languageCode + "_" + countryCode; }

    @Override
    public boolean grantPermissions(String pkgName, String[] permissions) {
        for (String p : permissions) {
            granted.computeIfAbsent(pkgName, k -> new HashSet<>()).add(p);
            denied.getOrDefault(pkgName, new HashSet<>()).remove(p);
        }
        return true;
    }

    @Override
    public boolean revokePermissions(String pkgName, String[] permissions) {
        for (String p : permissions) granted.getOrDefault(pkgName, new HashSet<>()).remove(p);
        return true;
    }

    @Override
    public boolean denyPermissions(String pkgName, String[] permissions) {
        revokePermissions(pkgName, permissions);
        for (String p : permissions) denied.computeIfAbsent(pkgName, k -> new HashSet<>()).add(p);
        return true;
    }

    @Override public String[] getAppGrantedPermissions(String pkgName) { return granted.getOrDefault(pkgName, new HashSet<>()).toArray(new String[0]); }
    @Override public String[] getAppDeniedPermissions(String pkgName) { return denied.getOrDefault(pkgName, new HashSet<>()).toArray(new String[0]); }

    /** Sets the overlay setting, then asks the app's checker whether it took effect. */
    @Override
    public String grantOverlayPermission(String pkgName, IOverlayPermChecker permChecker, long duration) throws RemoteException {
        ShadowSettings.setCanDrawOverlays(true);
        return permChecker.isOverlayPermissionsAllowed() ? null : "Overlay permission not applied to " + pkgName;
    }

    @Override
    public String revokeOverlayPermission(String pkgName, IOverlayPermChecker permChecker, long duration) throws RemoteException {
        ShadowSettings.setCanDrawOverlays(false);
        return permChecker.isOverlayPermissionsAllowed() ? "Overlay permission still held by " + pkgName : null;
    }

    @Override public boolean setAudioVolumeEnabled(boolean enable) { audioVolumeEnabled = enable; return true; }
    @Override public boolean isAudioVolumeEnabled() { return audioVolumeEnabled; }
    @Override public boolean setGpsEnabled(boolean enable) { gpsEnabled = enable; return true; }
    @Override public boolean isGpsEnabled() { return gpsEnabled; }
    @Override public void addSelfToForceStopDenyList() { forceStopDenied = true; }
    @Override public void removeSelfFromForceStopDenyList() { forceStopDenied = false; }
}
