/*
 * Binds to a custom Orion Ext AIDL service through SvcConnectionBase and exposes its remote
 * methods as blocking calls. Each call forwards to the service proxy and passes on any
 * RemoteException. The onServiceConnected hook runs checkSvcApiLevel, which reads the service's
 * API level, stores it in svcApiLevel and rejects a newer service that does not declare support
 * for API_LEVEL. The stored level then gates later methods: moveStatusBarOverlayToTop needs level
 * 2 and the label methods need level 3, and each throws RemoteMethodNotImplementedException
 * against an older service.
 */
package com.talnemex.orionextservicelib.customsvc;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.talnemex.orionextservicelib.exceptions.RemoteMethodNotImplementedException;
import com.talnemex.orionsystem.ICustomOrionExtSvc;

/**
 * Use this class to connect to basic Orion Ext Service. All API calls are synchronous.
 */
public class CustomOrionExtSvcConnection extends SvcConnectionBase<ICustomOrionExtSvc> {
    /**
     * Thrown from onServiceConnected when the service is newer than API_LEVEL and declines
     * compatibility with it.
     */
    public static class SvcApiLevelIncompatibleException extends Exception {}

    /**
     * Represents CUSTOM Orion Ext API version
     */
    public static final int API_LEVEL = 3;


    /**
     * Leaves timeToConnect to the base class; the second constructor passes its own value through
     * unchanged.
     */
    public CustomOrionExtSvcConnection(Context ctx, String pkgName, String serviceClass,
                                       SvcConnectionBase.ConnectionStateListener listener) {
        super(ctx, pkgName, serviceClass, listener);
    }

    public CustomOrionExtSvcConnection(Context ctx, String pkgName, String serviceClass,
                                       SvcConnectionBase.ConnectionStateListener listener, long timeToConnect) {
        super(ctx, pkgName, serviceClass, listener, timeToConnect);
    }

    /**
     * Stub.asInterface turns the bound IBinder into the ICustomOrionExtSvc interface, a proxy when
     * the service runs in another process.
     */
    @Override
    protected ICustomOrionExtSvc extractSvcInstance(IBinder binder) {
        return ICustomOrionExtSvc.Stub.asInterface(binder);
    }

    /**
     * Any exception from the check, including SvcApiLevelIncompatibleException, propagates out of
     * this hook to the base class.
     */
    @Override
    protected void onServiceConnected() throws Exception {
        checkSvcApiLevel();
    }

    /**
     * Holds 0 until checkSvcApiLevel runs, so before that every level-gated method below throws
     * RemoteMethodNotImplementedException.
     */
    private int svcApiLevel;
    // A service with a newer API level must confirm it still supports ours
    private void checkSvcApiLevel() throws Exception {
        // The assignment inside the condition stores the level before comparing, so it is kept
        // even on this early return. Example: a service at level 2 passes here and stores 2, so
        // moveStatusBarOverlayToTop works but the label methods throw; a service at level 5 is
        // newer than 3 and is asked below.
        if (API_LEVEL >= (svcApiLevel = getApiLevel()))
            return;
        // The service is given our level, 3, and decides; false means it no longer supports that
        // level.
        boolean isServiceCompatible = isServiceCompatible(API_LEVEL);
        if (!isServiceCompatible)
            throw new SvcApiLevelIncompatibleException();
    }


    /**
     * Each call below is a synchronous binder call; a failing or dead service surfaces to the
     * caller as RemoteException.
     */
    public int getApiLevel() throws RemoteException {
        return service.getApiLevel();
    }

    public boolean isServiceCompatible(int apiLevel) throws RemoteException {
        return service.isServiceCompatible(apiLevel);
    }

    /**
     * The text setters pass the string unchanged; what each field shows is decided by the service.
     */
    public void setTxtLabel1(String txt) throws RemoteException {
        service.setTxtLabel1(txt);
    }

    public void setTxtStatus1(String txt) throws RemoteException {
        service.setTxtStatus1(txt);
    }

    public void setTxtDescription1(String txt) throws RemoteException {
        service.setTxtDescription1(txt);
    }

    public void setTxtBtnText1_2(String txt) throws RemoteException {
        service.setTxtBtnText1_2(txt);
    }

    public void setTxtBtnText2_2(String txt) throws RemoteException {
        service.setTxtBtnText2_2(txt);
    }

    public void setTxtStatus2(String txt) throws RemoteException {
        service.setTxtStatus2(txt);
    }

    public void setTxtBtnText1_3(String txt) throws RemoteException {
        service.setTxtBtnText1_3(txt);
    }

    public void setTxtBtnText2_3(String txt) throws RemoteException {
        service.setTxtBtnText2_3(txt);
    }

    public void setTxtStatus3(String txt) throws RemoteException {
        service.setTxtStatus3(txt);
    }

    /**
     * backType is passed through unchanged; its allowed values are defined by the service.
     */
    public void setButton1Background(int backType) throws RemoteException {
        service.setButton1Background(backType);
    }

    public void setButton2Background(int backType) throws RemoteException {
        service.setButton2Background(backType);
    }

    public void setButton3Background(int backType) throws RemoteException {
        service.setButton3Background(backType);
    }

    public void setButton1Visible(boolean visible) throws RemoteException {
        service.setButton1Visible(visible);
    }

    public void setButton2Visible(boolean visible) throws RemoteException {
        service.setButton2Visible(visible);
    }

    public void setButton3Visible(boolean visible) throws RemoteException {
        service.setButton3Visible(visible);
    }

    /**
     * Timer values are remaining milliseconds, passed unchanged for the service to interpret.
     */
    public void setButton2Timer(long millisRemaining) throws RemoteException {
        service.setButton2Timer(millisRemaining);
    }

    public void setButton3Timer(long millisRemaining) throws RemoteException {
        service.setButton3Timer(millisRemaining);
    }

    public void setButton2PausedTimer(long millisRemaining) throws RemoteException {
        service.setButton2PausedTimer(millisRemaining);
    }

    public void setButton3PausedTimer(long millisRemaining) throws RemoteException {
        service.setButton3PausedTimer(millisRemaining);
    }

    /**
     * The light flag and the notification count are forwarded as given; no range check is made
     * here.
     */
    public void setStatusLight(boolean isOn) throws RemoteException {
        service.setStatusLight(isOn);
    }

    public void setNotificationsCount(int count) throws RemoteException {
        service.setNotificationsCount(count);
    }

    /**
     * Getters exist only for the button 2 and button 3 fields, not for label 1 or button 1.
     */
    public String getTxtStatus2() throws RemoteException {
        return service.getTxtStatus2();
    }

    public long getButton2Timer() throws RemoteException {
        return service.getButton2Timer();
    }

    public long getButton2PausedTimer() throws RemoteException {
        return service.getButton2PausedTimer();
    }

    public boolean isButton2Visible() throws RemoteException {
        return service.isButton2Visible();
    }

    public String getTxtStatus3() throws RemoteException {
        return service.getTxtStatus3();
    }

    public long getButton3Timer() throws RemoteException {
        return service.getButton3Timer();
    }

    public long getButton3PausedTimer() throws RemoteException {
        return service.getButton3PausedTimer();
    }

    public boolean isButton3Visible() throws RemoteException {
        return service.isButton3Visible();
    }

    /**
     * The long arrays are sent and returned whole; their layout is set by the service.
     */
    public void setClosestDotTimerArcData(long[] data) throws RemoteException {
        service.setClosestDotTimerArcData(data);
    }

    public void setClosestRegionalTimerArcData(long[] data) throws RemoteException {
        service.setClosestRegionalTimerArcData(data);
    }

    public long[] getClosestDotTimerArcData() throws RemoteException {
        return service.getClosestDotTimerArcData();
    }

    public long[] getClosestRegionalTimerArcData() throws RemoteException {
        return service.getClosestRegionalTimerArcData();
    }

    public void setTxtActiveUser(String text) throws RemoteException {
        service.setTxtActiveUser(text);
    }

    public String getTxtActiveUser() throws RemoteException {
        return service.getTxtActiveUser();
    }

    public void setTxtActiveDriver(String text) throws RemoteException {
        service.setTxtActiveDriver(text);
    }

    public String getTxtActiveDriver() throws RemoteException {
        return service.getTxtActiveDriver();
    }

    public void setTxtActiveUserRaw(String text) throws RemoteException {
        service.setTxtActiveUserRaw(text);
    }

    public String getTxtActiveUserRaw() throws RemoteException {
        return service.getTxtActiveUserRaw();
    }

    public void setTxtActiveDriverRaw(String text) throws RemoteException {
        service.setTxtActiveDriverRaw(text);
    }

    public String getTxtActiveDriverRaw() throws RemoteException {
        return service.getTxtActiveDriverRaw();
    }

    /**
     * Both flags travel in one call, so the indicator and its alert are set together.
     */
    public void setSensorFailureIndicatorVisible(boolean visible, boolean alertVisible) throws RemoteException {
        service.setSensorFailureIndicatorVisible(visible, alertVisible);
    }

    public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {
        service.setDataDiagnosticEventStatusVisible(visible);
    }

    public boolean isDataDiagnosticEventStatusVisible() throws RemoteException {
        return service.isDataDiagnosticEventStatusVisible();
    }

    public boolean isSensorFailureIndicatorVisible() throws RemoteException {
        return service.isSensorFailureIndicatorVisible();
    }

    public boolean isSensorFailureIndicatorEnabled() throws RemoteException {
        return service.isSensorFailureIndicatorEnabled();
    }

    public void setAdminMode(boolean enabled) throws RemoteException {
        service.setAdminMode(enabled);
    }

    public boolean isAdminModeEnabled() throws RemoteException {
        return service.isAdminModeEnabled();
    }

    /**
     * The duration is in milliseconds and goes to the service unchanged.
     */
    public void enableAdminModeForPeriod(long milliseconds) throws RemoteException {
        service.enableAdminModeForPeriod(milliseconds);
    }

    /**
     * Callers can pair each shouldAdjust query with its height getter; both values come straight
     * from the service.
     */
    public boolean shouldAdjustForStatusBar() throws RemoteException {
        return service.shouldAdjustForStatusBar();
    }

    public int getStatusBarHeight() throws RemoteException {
        return service.getStatusBarHeight();
    }

    public boolean shouldAdjustForBottomBar() throws RemoteException {
        return service.shouldAdjustForBottomBar();
    }

    public int getBottomBarHeight() throws RemoteException {
        return service.getBottomBarHeight();
    }

    public void setOrionStatusBarEnabled(boolean enabled) throws RemoteException {
        service.setOrionStatusBarEnabled(enabled);
    }

    public boolean isOrionStatusBarEnabled() throws RemoteException {
        return service.isOrionStatusBarEnabled();
    }

    public long getDriverStatusImageTag() throws RemoteException {
        return service.getDriverStatusImageTag();
    }

    public void setDriverStatusImage(byte[] data, int visibility, long tag) throws RemoteException {
        service.setDriverStatusImage(data, visibility, tag);
    }

    /**
     * Ensures, that status bar overlay window is on top of all windows
     * @throws Exception {@code RemoteMethodNotImplementedException} will be thrown if remote service does not yet implement this API
     */
    public void moveStatusBarOverlayToTop() throws Exception {
        // Compares against the level stored at connect time, not against API_LEVEL, so with a
        // level-1 service this throws without making a remote call.
        if (svcApiLevel < 2) {
            throw new RemoteMethodNotImplementedException();
        }
        service.moveStatusBarOverlayToTop();
    }

    public void setLabel1Text(String s) throws RemoteMethodNotImplementedException, RemoteException {
        // The four label methods need level 3; against a level-2 service they throw before
        // reaching the binder.
        if (svcApiLevel < 3) {
            throw new RemoteMethodNotImplementedException();
        }
        service.setLabel1Text(s);
    }

    public void setLabel1Visibility(boolean visible) throws RemoteMethodNotImplementedException, RemoteException {
        if (svcApiLevel < 3) {
            throw new RemoteMethodNotImplementedException();
        }
        service.setLabel1Visibility(visible);
    }

    public void setLabel2Text(String s) throws RemoteMethodNotImplementedException, RemoteException {
        if (svcApiLevel < 3) {
            throw new RemoteMethodNotImplementedException();
        }
        service.setLabel2Text(s);
    }

    public void setLabel2Visibility(boolean visible) throws RemoteMethodNotImplementedException, RemoteException {
        if (svcApiLevel < 3) {
            throw new RemoteMethodNotImplementedException();
        }
        service.setLabel2Visibility(visible);
    }
}
