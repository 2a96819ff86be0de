/*
 * Defines a Binder call contract between clients and a service. The interface lists the calls.
 * Stub turns incoming transactions into calls on a service-side implementation, Proxy turns client
 * calls into transactions, and Default answers with nothing. Clients get an IOrionSysService from
 * Stub.asInterface, which returns the implementation itself when it lives in the caller's process
 * and a Proxy otherwise. A Proxy call writes the descriptor token and then its arguments into a
 * Parcel, sends them under a numeric code, and reads back an exception header and then any result;
 * onTransact reads and writes the same fields in the same order. A process-wide fallback, set once
 * through setDefaultImpl, serves calls whose code the remote side did not handle.
 */
package com.talnemex.orionsystem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because a Proxy call can fail in transit. Three kinds of
 * object implement this type: Stub subclasses in the service, Proxy wrappers around remote
 * binders, and Default. A caller holding the interface cannot tell from the type which of them it
 * has.
 */
public interface IOrionSysService extends IInterface {
    /**
     * Both ends share this identity string. attachInterface registers it, queryLocalInterface
     * looks it up, writeInterfaceToken stamps it into each request and enforceInterface checks it.
     * A client and a service built with different values therefore reject each other's calls.
     */
    String DESCRIPTOR = "com.talnemex.orionsystem.IOrionSysService";

    /**
     * Sends one string under code 25. Nothing in this file rejects null, empty or repeated items,
     * so what a duplicate add does is up to the implementation behind Stub.
     */
    void addBlackListItem(String item) throws RemoteException;

    /**
     * Forms a group with removePersProcListItem and getPersProcList at codes 28, 29 and 30. The
     * item crosses as a plain string, and Parcel carries a null string as null.
     */
    void addPersProcListItem(String item) throws RemoteException;

    /**
     * Carries no arguments, so the request holds only the interface token. The Proxy still waits
     * for the reply because it transacts with flags 0, which makes the call two-way.
     */
    void addSelfToBatteryOptWhitelist() throws RemoteException;

    /**
     * The white-list calls sit at codes 22 to 24, just before the black-list group at 25 to 27.
     * The two groups have the same shape, so a code swapped between them would silently reach the
     * other list.
     */
    void addWhiteListItem(String item) throws RemoteException;

    /**
     * Takes no arguments and returns nothing. The reply carries only the exception header, so the
     * caller learns of a failure only through a thrown exception.
     */
    void adjustSystemTime() throws RemoteException;

    /**
     * Has the same shape as adjustSystemTime: a request with only the token, and a reply that
     * holds nothing but the exception header.
     */
    void clearRecentNonUserTasks() throws RemoteException;

    /**
     * The period crosses as one 64-bit value with no range or sign check in this file. Its unit is
     * not fixed here, so client and service must agree on it.
     */
    void enableAdminModeForPeriod(long period) throws RemoteException;

    /**
     * Returned as an int after the exception header. A Default fallback answers 0, which a caller
     * cannot tell apart from a real 0.
     */
    int getApiLevel() throws RemoteException;

    /**
     * May return null. The Stub writes whatever list the implementation returns, Parcel carries a
     * null list as null, and Default also returns null.
     */
    List<String> getBlackList() throws RemoteException;

    /**
     * Buttons 2 and 3 each have separate running and paused timers. The setters use codes 16 to 19
     * and the getters use 32, 33, 36 and 37.
     */
    long getButton2PausedTimer() throws RemoteException;

    long getButton2Timer() throws RemoteException;

    long getButton3PausedTimer() throws RemoteException;

    long getButton3Timer() throws RemoteException;

    /**
     * A remote caller gets a fresh array built from the reply. A caller in the service's own
     * process gets whatever array the implementation returns, possibly shared with it, because
     * asInterface skips parceling there.
     */
    long[] getClosestDotTimerArcData() throws RemoteException;

    /**
     * Same wire shape as getClosestDotTimerArcData, under code 42 instead of 41.
     */
    long[] getClosestRegionalTimerArcData() throws RemoteException;

    /**
     * Returns a 64-bit value of the same type as the tag argument of setDriverStatusImage. This
     * file does not link the two, so any relation between them is kept by the implementation.
     */
    long getDriverStatusImageTag() throws RemoteException;

    /**
     * Can return null like the other list getters. On the remote path the client receives a new
     * ArrayList created from the reply.
     */
    List<String> getPersProcList() throws RemoteException;

    /**
     * An int result whose unit this file does not fix. Default returns 0.
     */
    int getStatusBarHeight() throws RemoteException;

    /**
     * The active-driver text has a plain pair at codes 51 and 52 and a Raw pair at 56 and 57. They
     * are separate calls, and nothing here derives one value from the other.
     */
    String getTxtActiveDriver() throws RemoteException;

    String getTxtActiveDriverRaw() throws RemoteException;

    /**
     * The active-user text is split the same way: plain at codes 49 and 50, Raw at 54 and 55.
     */
    String getTxtActiveUser() throws RemoteException;

    String getTxtActiveUserRaw() throws RemoteException;

    /**
     * A null result crosses as null, and Default also returns null, so callers should be ready for
     * both.
     */
    String getTxtStatus2() throws RemoteException;

    String getTxtStatus3() throws RemoteException;

    List<String> getWhiteList() throws RemoteException;

    /**
     * Booleans travel as an int, 1 for true and 0 for false. The Proxy treats any nonzero value as
     * true.
     */
    boolean isAdminModeEnabled() throws RemoteException;

    /**
     * The only method that both sends an argument and returns a value. The package name goes out
     * as a string and the answer comes back as an int flag.
     */
    boolean isAppInForeground(String packageName) throws RemoteException;

    /**
     * The visibility getters sit at codes 34 and 38, after each button's timer getters. The codes
     * are grouped by button rather than by kind of value.
     */
    boolean isButton2Visible() throws RemoteException;

    boolean isButton3Visible() throws RemoteException;

    /**
     * Takes no argument and answers with an int flag that the Proxy reads as a boolean.
     */
    boolean isNavigoForeground() throws RemoteException;

    /**
     * Sends only the token under code 70; the reply holds just the exception header.
     */
    void moveStatusBarOverlayToTop() throws RemoteException;

    /**
     * Sent under code 48, apart from setAdminMode at 45 even though both carry a single boolean.
     * The two codes must not be swapped on either side.
     */
    void notifyAdminModeChanged(boolean enabled) throws RemoteException;

    /**
     * Nothing here checks that the item was present, and the reply never says whether anything was
     * removed.
     */
    void removeBlackListItem(String item) throws RemoteException;

    void removePersProcListItem(String item) throws RemoteException;

    /**
     * Paired with addSelfToBatteryOptWhitelist at 62 versus 61. Neither sends an argument, so the
     * request names no package.
     */
    void removeSelfFromBatteryOptWhitelist() throws RemoteException;

    void removeWhiteListItem(String item) throws RemoteException;

    /**
     * One boolean, sent as 1 or 0 under code 45.
     */
    void setAdminMode(boolean enabled) throws RemoteException;

    /**
     * The background value goes out as a raw int and reaches the implementation unchanged. Neither
     * end in this file checks its range.
     */
    void setButton1Background(int background) throws RemoteException;

    /**
     * Buttons 1, 2 and 3 use visibility setter codes 13, 14 and 15. The background setters use 10,
     * 11 and 12 in the same button order.
     */
    void setButton1Visible(boolean visible) throws RemoteException;

    void setButton2Background(int background) throws RemoteException;

    /**
     * The paused and running timers are set by separate calls, and in this file setting one never
     * touches the other.
     */
    void setButton2PausedTimer(long timer) throws RemoteException;

    void setButton2Timer(long timer) throws RemoteException;

    void setButton2Visible(boolean visible) throws RemoteException;

    void setButton3Background(int background) throws RemoteException;

    void setButton3PausedTimer(long timer) throws RemoteException;

    void setButton3Timer(long timer) throws RemoteException;

    void setButton3Visible(boolean visible) throws RemoteException;

    /**
     * A null array is legal on the wire. Parcel writes a length of -1 for it, and createLongArray
     * turns that back into null.
     */
    void setClosestDotTimerArcData(long[] arcData) throws RemoteException;

    void setClosestRegionalTimerArcData(long[] arcData) throws RemoteException;

    /**
     * A single boolean under code 59, encoded as 1 or 0.
     */
    void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException;

    /**
     * The three arguments cross in a fixed order: the byte array, then imageSize, then tag. The
     * whole array travels inline, so its length counts against the Binder transaction buffer.
     * imageSize is passed separately, with no check against image.length in this file.
     */
    void setDriverStatusImage(byte[] image, int imageSize, long tag) throws RemoteException;

    /**
     * Label texts and label visibilities take the four highest codes, 71 to 74, alternating text
     * then visibility for label 1 and then label 2.
     */
    void setLabel1Text(String text) throws RemoteException;

    void setLabel1Visibility(boolean visible) throws RemoteException;

    void setLabel2Text(String text) throws RemoteException;

    void setLabel2Visibility(boolean visible) throws RemoteException;

    /**
     * Language and country are separate strings, written and read in that order. Swapping them at
     * one end would mix up the values without any error.
     */
    void setLocale(String language, String country) throws RemoteException;

    /**
     * The count goes out as a signed int, so negative or very large values pass through unchanged.
     */
    void setNotificationsCount(int count) throws RemoteException;

    void setQuickSettingBarEnabled(boolean enabled) throws RemoteException;

    /**
     * Two booleans are written as two ints, primary first, and the Stub reads them back in the
     * same order.
     */
    void setSensorFailureIndicatorVisible(boolean primary, boolean secondary) throws RemoteException;

    /**
     * One boolean under code 20, sent as 1 or 0.
     */
    void setStatusLight(boolean on) throws RemoteException;

    void setTxtActiveDriver(String text) throws RemoteException;

    void setTxtActiveDriverRaw(String text) throws RemoteException;

    void setTxtActiveUser(String text) throws RemoteException;

    void setTxtActiveUserRaw(String text) throws RemoteException;

    /**
     * The button text setters use codes 4, 5, 7 and 8, interleaved with the status setters at 6
     * and 9. The near-identical names make a mix-up easy, and it would put text in the other slot
     * with no error.
     */
    void setTxtBtnText1_2(String text) throws RemoteException;

    void setTxtBtnText1_3(String text) throws RemoteException;

    void setTxtBtnText2_2(String text) throws RemoteException;

    void setTxtBtnText2_3(String text) throws RemoteException;

    /**
     * Code 3. Like the other text setters it sends one string, and the string may be null.
     */
    void setTxtDescription1(String text) throws RemoteException;

    /**
     * Holds code 1, which onTransact checks in its outermost switch.
     */
    void setTxtLabel1(String text) throws RemoteException;

    void setTxtStatus1(String text) throws RemoteException;

    void setTxtStatus2(String text) throws RemoteException;

    void setTxtStatus3(String text) throws RemoteException;

    /**
     * Returns an int flag read as a boolean. Default answers false.
     */
    boolean shouldAdjustForStatusBar() throws RemoteException;

    /**
     * Base for the service side. A subclass implements the interface methods, and Binder calls
     * onTransact for each incoming request. Calls from other processes arrive on Binder pool
     * threads, so an implementation can be entered by several threads at once. Calls from its own
     * process made through asInterface run on the caller's thread.
     */
    public static abstract class Stub extends Binder implements IOrionSysService {
        /**
         * These codes are the wire contract between client and service. Each of 1 to 74 is used
         * exactly once, and both sides must use identical numbers. onTransact and the proxy
         * methods refer to these constants, so changing one moves the call on the wire. A new
         * method needs an unused code, its own case, a proxy method and a Default method.
         */
        static final int TRANSACTION_addBlackListItem = 25;
        /**
         * The constants are listed by name, not by code. Related calls take runs of codes, such as
         * 22–24 for the white list, 25–27 for the black list and 28–30 for the pers-proc list.
         */
        static final int TRANSACTION_addPersProcListItem = 28;
        static final int TRANSACTION_addSelfToBatteryOptWhitelist = 61;
        static final int TRANSACTION_addWhiteListItem = 22;
        static final int TRANSACTION_adjustSystemTime = 60;
        static final int TRANSACTION_clearRecentNonUserTasks = 43;
        static final int TRANSACTION_enableAdminModeForPeriod = 47;
        static final int TRANSACTION_getApiLevel = 66;
        static final int TRANSACTION_getBlackList = 27;
        static final int TRANSACTION_getButton2PausedTimer = 33;
        static final int TRANSACTION_getButton2Timer = 32;
        static final int TRANSACTION_getButton3PausedTimer = 37;
        static final int TRANSACTION_getButton3Timer = 36;
        static final int TRANSACTION_getClosestDotTimerArcData = 41;
        static final int TRANSACTION_getClosestRegionalTimerArcData = 42;
        static final int TRANSACTION_getDriverStatusImageTag = 67;
        static final int TRANSACTION_getPersProcList = 30;
        static final int TRANSACTION_getStatusBarHeight = 69;
        static final int TRANSACTION_getTxtActiveDriver = 52;
        static final int TRANSACTION_getTxtActiveDriverRaw = 57;
        static final int TRANSACTION_getTxtActiveUser = 50;
        static final int TRANSACTION_getTxtActiveUserRaw = 55;
        static final int TRANSACTION_getTxtStatus2 = 31;
        static final int TRANSACTION_getTxtStatus3 = 35;
        static final int TRANSACTION_getWhiteList = 24;
        static final int TRANSACTION_isAdminModeEnabled = 46;
        static final int TRANSACTION_isAppInForeground = 63;
        static final int TRANSACTION_isButton2Visible = 34;
        static final int TRANSACTION_isButton3Visible = 38;
        static final int TRANSACTION_isNavigoForeground = 58;
        static final int TRANSACTION_moveStatusBarOverlayToTop = 70;
        static final int TRANSACTION_notifyAdminModeChanged = 48;
        static final int TRANSACTION_removeBlackListItem = 26;
        static final int TRANSACTION_removePersProcListItem = 29;
        static final int TRANSACTION_removeSelfFromBatteryOptWhitelist = 62;
        static final int TRANSACTION_removeWhiteListItem = 23;
        static final int TRANSACTION_setAdminMode = 45;
        static final int TRANSACTION_setButton1Background = 10;
        static final int TRANSACTION_setButton1Visible = 13;
        static final int TRANSACTION_setButton2Background = 11;
        static final int TRANSACTION_setButton2PausedTimer = 18;
        static final int TRANSACTION_setButton2Timer = 16;
        static final int TRANSACTION_setButton2Visible = 14;
        static final int TRANSACTION_setButton3Background = 12;
        static final int TRANSACTION_setButton3PausedTimer = 19;
        static final int TRANSACTION_setButton3Timer = 17;
        static final int TRANSACTION_setButton3Visible = 15;
        static final int TRANSACTION_setClosestDotTimerArcData = 39;
        static final int TRANSACTION_setClosestRegionalTimerArcData = 40;
        static final int TRANSACTION_setDataDiagnosticEventStatusVisible = 59;
        static final int TRANSACTION_setDriverStatusImage = 68;
        static final int TRANSACTION_setLabel1Text = 71;
        static final int TRANSACTION_setLabel1Visibility = 72;
        static final int TRANSACTION_setLabel2Text = 73;
        /**
         * 74 is the highest code in use, so a new method would take 75.
         */
        static final int TRANSACTION_setLabel2Visibility = 74;
        static final int TRANSACTION_setLocale = 65;
        static final int TRANSACTION_setNotificationsCount = 21;
        static final int TRANSACTION_setQuickSettingBarEnabled = 44;
        static final int TRANSACTION_setSensorFailureIndicatorVisible = 53;
        static final int TRANSACTION_setStatusLight = 20;
        static final int TRANSACTION_setTxtActiveDriver = 51;
        static final int TRANSACTION_setTxtActiveDriverRaw = 56;
        static final int TRANSACTION_setTxtActiveUser = 49;
        static final int TRANSACTION_setTxtActiveUserRaw = 54;
        static final int TRANSACTION_setTxtBtnText1_2 = 4;
        static final int TRANSACTION_setTxtBtnText1_3 = 7;
        static final int TRANSACTION_setTxtBtnText2_2 = 5;
        static final int TRANSACTION_setTxtBtnText2_3 = 8;
        static final int TRANSACTION_setTxtDescription1 = 3;
        /**
         * Code 1 equals IBinder.FIRST_CALL_TRANSACTION, the lowest value Binder sets aside for
         * interface methods.
         */
        static final int TRANSACTION_setTxtLabel1 = 1;
        static final int TRANSACTION_setTxtStatus1 = 2;
        static final int TRANSACTION_setTxtStatus2 = 6;
        static final int TRANSACTION_setTxtStatus3 = 9;
        static final int TRANSACTION_shouldAdjustForStatusBar = 64;

        /**
         * Every Stub registers itself on construction. Without that registration, asInterface in
         * the same process could not find the local object and would wrap it in a Proxy.
         */
        public Stub() {
            // Stores this object and the descriptor in the Binder, which is what
            // queryLocalInterface later compares against.
            attachInterface(this, IOrionSysService.DESCRIPTOR);
        }

        /**
         * Converts a binder received from a service connection into a usable interface. The result
         * is either the local implementation or a new Proxy, and only a null binder gives null.
         */
        public static IOrionSysService asInterface(IBinder binder) {
            // A null binder, for example one not yet delivered, yields null rather than a Proxy,
            // so callers must check the result.
            if (binder == null) {
                return null;
            }
            // Returns non-null only when the binder is a local object that attached an interface
            // under this same descriptor.
            IInterface localInterface = binder.queryLocalInterface(IOrionSysService.DESCRIPTOR);
            // The instanceof test also sends to the Proxy path any local object registered under
            // this descriptor that does not implement the interface.
            if (localInterface == null || !(localInterface instanceof IOrionSysService)) {
                // Each call creates a new Proxy, so two asInterface calls on one binder give two
                // distinct wrappers that share the same remote object.
                return new Proxy(binder);
            }
            // On the local path calls go straight to the implementation, with no parcels, no
            // enforceInterface and no default fallback. Arguments and results are the caller's own
            // objects rather than copies.
            return (IOrionSysService) localInterface;
        }

        /**
         * A Stub is its own Binder, so it returns itself. A Proxy returns the remote binder
         * instead.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles one incoming request. Returning true tells Binder the code was handled. Unknown
         * codes reach super.onTransact, which returns false for them. That false becomes the
         * result of transact on the calling side and lets a Proxy fall back to its default
         * implementation.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts true and is cleared only in the sensor-failure case when the second flag is
            // 0. Any nonzero value therefore means true, matching how the other cases decode
            // booleans.
            boolean secondary = true;
            // The three nested switches behave as one. The outer one handles code 1, the middle
            // one the framework's INTERFACE_TRANSACTION, and the inner one every other code, since
            // no value appears in more than one switch.
            switch (code) {
                case TRANSACTION_setTxtLabel1:
                    // Reads the token the Proxy wrote first and throws SecurityException when it
                    // does not match DESCRIPTOR. It has to come before any argument read because
                    // the token comes before the arguments in the parcel.
                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                    // readString gives null when the sender wrote null, so the implementation must
                    // accept a null label.
                    setTxtLabel1(data.readString());
                    // Written only after the implementation returns. If the implementation throws,
                    // control leaves onTransact before any success header goes into the reply.
                    reply.writeNoException();
                    // Returning true here keeps Binder from treating the code as unknown.
                    return true;
                default:
                    switch (code) {
                        // The framework sends this code to ask a remote object for its descriptor.
                        // The answer is the bare string, with no token check and no exception
                        // header.
                        case INTERFACE_TRANSACTION:
                            reply.writeString(IOrionSysService.DESCRIPTOR);
                            return true;
                        default:
                            switch (code) {
                                // Code 2. Same shape as the label case: check the token, read one
                                // string, call, then write the success header.
                                case TRANSACTION_setTxtStatus1:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtStatus1(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Code 3. The string is handed over as read, so an empty or null
                                // description reaches the implementation unchanged.
                                case TRANSACTION_setTxtDescription1:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtDescription1(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Codes 4 and 5 carry the _2 button texts, and codes 7 and 8 carry
                                // the _3 ones.
                                case TRANSACTION_setTxtBtnText1_2:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtBtnText1_2(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setTxtBtnText2_2:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtBtnText2_2(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Code 6. Its read-back counterpart, getTxtStatus2, has code 31.
                                case TRANSACTION_setTxtStatus2:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtStatus2(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setTxtBtnText1_3:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtBtnText1_3(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setTxtBtnText2_3:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtBtnText2_3(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Code 9. getTxtStatus3 reads the value back under code 35.
                                case TRANSACTION_setTxtStatus3:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtStatus3(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // The background value is read as a raw int and passed on without
                                // a range check.
                                case TRANSACTION_setButton1Background:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton1Background(data.readInt());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton2Background:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton2Background(data.readInt());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton3Background:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton3Background(data.readInt());
                                    reply.writeNoException();
                                    return true;
                                // Any nonzero int decodes as true. The Proxy writes only 1 or 0,
                                // but other senders' values are treated the same way.
                                case TRANSACTION_setButton1Visible:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton1Visible(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton2Visible:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton2Visible(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton3Visible:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton3Visible(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // The timer is read as a full 64-bit value, so no truncation
                                // happens on the service side.
                                case TRANSACTION_setButton2Timer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton2Timer(data.readLong());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton3Timer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton3Timer(data.readLong());
                                    reply.writeNoException();
                                    return true;
                                // The paused timers use codes 18 and 19, after the running timers
                                // at 16 and 17.
                                case TRANSACTION_setButton2PausedTimer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton2PausedTimer(data.readLong());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setButton3PausedTimer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setButton3PausedTimer(data.readLong());
                                    reply.writeNoException();
                                    return true;
                                // Code 20 decodes its flag with the same nonzero rule as the
                                // visibility setters.
                                case TRANSACTION_setStatusLight:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setStatusLight(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // The count is passed on as read, so negative values reach the
                                // implementation.
                                case TRANSACTION_setNotificationsCount:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setNotificationsCount(data.readInt());
                                    reply.writeNoException();
                                    return true;
                                // Codes 22 and 23 both read a single string. Only the code decides
                                // whether the item is added or removed.
                                case TRANSACTION_addWhiteListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    addWhiteListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_removeWhiteListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    removeWhiteListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // The implementation runs before the success header is written. If
                                // it throws, the reply never claims success.
                                case TRANSACTION_getWhiteList:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    List<String> whiteList = getWhiteList();
                                    reply.writeNoException();
                                    // A null list is written in a form that createStringArrayList
                                    // on the Proxy turns back into null.
                                    reply.writeStringList(whiteList);
                                    return true;
                                case TRANSACTION_addBlackListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    addBlackListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_removeBlackListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    removeBlackListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Same order as the white-list getter: run the implementation,
                                // write the header, then write the list.
                                case TRANSACTION_getBlackList:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    List<String> blackList = getBlackList();
                                    reply.writeNoException();
                                    reply.writeStringList(blackList);
                                    return true;
                                case TRANSACTION_addPersProcListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    addPersProcListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_removePersProcListItem:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    removePersProcListItem(data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Answers the pers-proc list request from the group at codes 28 to
                                // 30.
                                case TRANSACTION_getPersProcList:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    List<String> persProcList = getPersProcList();
                                    reply.writeNoException();
                                    reply.writeStringList(persProcList);
                                    return true;
                                // The header goes before the string. The Proxy reads them in that
                                // order.
                                case TRANSACTION_getTxtStatus2:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtStatus2 = getTxtStatus2();
                                    reply.writeNoException();
                                    reply.writeString(txtStatus2);
                                    return true;
                                // The timer getters at 32, 33, 36 and 37 reply with one long each
                                // after the header.
                                case TRANSACTION_getButton2Timer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long button2Timer = getButton2Timer();
                                    reply.writeNoException();
                                    reply.writeLong(button2Timer);
                                    return true;
                                case TRANSACTION_getButton2PausedTimer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long button2PausedTimer = getButton2PausedTimer();
                                    reply.writeNoException();
                                    reply.writeLong(button2PausedTimer);
                                    return true;
                                // true is written as 1 and false as 0.
                                case TRANSACTION_isButton2Visible:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean isButton2Visible = isButton2Visible();
                                    reply.writeNoException();
                                    reply.writeInt(isButton2Visible ? 1 : 0);
                                    return true;
                                case TRANSACTION_getTxtStatus3:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtStatus3 = getTxtStatus3();
                                    reply.writeNoException();
                                    reply.writeString(txtStatus3);
                                    return true;
                                case TRANSACTION_getButton3Timer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long button3Timer = getButton3Timer();
                                    reply.writeNoException();
                                    reply.writeLong(button3Timer);
                                    return true;
                                case TRANSACTION_getButton3PausedTimer:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long button3PausedTimer = getButton3PausedTimer();
                                    reply.writeNoException();
                                    reply.writeLong(button3PausedTimer);
                                    return true;
                                // Button 3's visibility getter at code 38 follows its two timer
                                // getters.
                                case TRANSACTION_isButton3Visible:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean isButton3Visible = isButton3Visible();
                                    reply.writeNoException();
                                    reply.writeInt(isButton3Visible ? 1 : 0);
                                    return true;
                                // createLongArray builds a new array from the parcel, and a
                                // written length of -1 comes back as null. The implementation
                                // therefore receives its own array, not one shared with the
                                // caller.
                                case TRANSACTION_setClosestDotTimerArcData /*39*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setClosestDotTimerArcData(data.createLongArray());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setClosestRegionalTimerArcData /*40*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setClosestRegionalTimerArcData(data.createLongArray());
                                    reply.writeNoException();
                                    return true;
                                // writeLongArray sends the length and then the elements, and a
                                // null array becomes a length of -1.
                                case TRANSACTION_getClosestDotTimerArcData /*41*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long[] closestDotTimerArcData = getClosestDotTimerArcData();
                                    reply.writeNoException();
                                    reply.writeLongArray(closestDotTimerArcData);
                                    return true;
                                case TRANSACTION_getClosestRegionalTimerArcData /*42*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long[] closestRegionalTimerArcData = getClosestRegionalTimerArcData();
                                    reply.writeNoException();
                                    reply.writeLongArray(closestRegionalTimerArcData);
                                    return true;
                                // Even with no arguments the token is still checked, so a request
                                // without it is rejected before the call runs.
                                case TRANSACTION_clearRecentNonUserTasks /*43*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    clearRecentNonUserTasks();
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setQuickSettingBarEnabled /*44*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setQuickSettingBarEnabled(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // Codes 45 to 48 form the admin-mode group. Only 46 returns a
                                // value.
                                case TRANSACTION_setAdminMode /*45*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setAdminMode(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_isAdminModeEnabled /*46*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean isAdminModeEnabled = isAdminModeEnabled();
                                    reply.writeNoException();
                                    reply.writeInt(isAdminModeEnabled ? 1 : 0);
                                    return true;
                                // The period is read as a long and passed on with no check of its
                                // sign or size.
                                case TRANSACTION_enableAdminModeForPeriod /*47*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    enableAdminModeForPeriod(data.readLong());
                                    reply.writeNoException();
                                    return true;
                                // Decodes its flag like setAdminMode but calls a different method,
                                // so the two codes must stay distinct.
                                case TRANSACTION_notifyAdminModeChanged /*48*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    notifyAdminModeChanged(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // Codes 49 and 50 set and get the plain active-user text. The Raw
                                // variant uses 54 and 55.
                                case TRANSACTION_setTxtActiveUser /*49*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtActiveUser(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_getTxtActiveUser /*50*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtActiveUser = getTxtActiveUser();
                                    reply.writeNoException();
                                    reply.writeString(txtActiveUser);
                                    return true;
                                case TRANSACTION_setTxtActiveDriver /*51*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtActiveDriver(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_getTxtActiveDriver /*52*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtActiveDriver = getTxtActiveDriver();
                                    reply.writeNoException();
                                    reply.writeString(txtActiveDriver);
                                    return true;
                                // Both flags come from consecutive ints, primary first, in the
                                // order the Proxy wrote them.
                                case TRANSACTION_setSensorFailureIndicatorVisible /*53*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean primary = data.readInt() != 0;
                                    // A zero second int clears the preset true. Any other value
                                    // leaves secondary true.
                                    if (data.readInt() == 0) {
                                        secondary = false;
                                    }
                                    // Passes the two decoded flags in the same order they were
                                    // read.
                                    setSensorFailureIndicatorVisible(primary, secondary);
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setTxtActiveUserRaw /*54*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtActiveUserRaw(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_getTxtActiveUserRaw /*55*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtActiveUserRaw = getTxtActiveUserRaw();
                                    reply.writeNoException();
                                    reply.writeString(txtActiveUserRaw);
                                    return true;
                                // Codes 56 and 57 carry the Raw active-driver text, separate from
                                // the plain pair at 51 and 52.
                                case TRANSACTION_setTxtActiveDriverRaw /*56*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setTxtActiveDriverRaw(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_getTxtActiveDriverRaw /*57*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    String txtActiveDriverRaw = getTxtActiveDriverRaw();
                                    reply.writeNoException();
                                    reply.writeString(txtActiveDriverRaw);
                                    return true;
                                case TRANSACTION_isNavigoForeground /*58*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean isNavigoForeground = isNavigoForeground();
                                    reply.writeNoException();
                                    reply.writeInt(isNavigoForeground ? 1 : 0);
                                    return true;
                                // One flag under code 59, decoded by the nonzero rule.
                                case TRANSACTION_setDataDiagnosticEventStatusVisible /*59*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setDataDiagnosticEventStatusVisible(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // Codes 60 to 62 take no arguments and return nothing. Only the
                                // token is checked before the call.
                                case TRANSACTION_adjustSystemTime /*60*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    adjustSystemTime();
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_addSelfToBatteryOptWhitelist /*61*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    addSelfToBatteryOptWhitelist();
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_removeSelfFromBatteryOptWhitelist /*62*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    removeSelfFromBatteryOptWhitelist();
                                    reply.writeNoException();
                                    return true;
                                // The argument string is read before the call, and the boolean
                                // result is written after the header.
                                case TRANSACTION_isAppInForeground /*63*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean isAppInForeground = isAppInForeground(data.readString());
                                    reply.writeNoException();
                                    reply.writeInt(isAppInForeground ? 1 : 0);
                                    return true;
                                case TRANSACTION_shouldAdjustForStatusBar /*64*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    boolean shouldAdjustForStatusBar = shouldAdjustForStatusBar();
                                    reply.writeNoException();
                                    reply.writeInt(shouldAdjustForStatusBar ? 1 : 0);
                                    return true;
                                // Java evaluates arguments left to right, so the first string read
                                // becomes language and the second country. This matches the
                                // Proxy's write order.
                                case TRANSACTION_setLocale /*65*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setLocale(data.readString(), data.readString());
                                    reply.writeNoException();
                                    return true;
                                // Replies with the int from the implementation after the header.
                                case TRANSACTION_getApiLevel /*66*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    int apiLevel = getApiLevel();
                                    reply.writeNoException();
                                    reply.writeInt(apiLevel);
                                    return true;
                                case TRANSACTION_getDriverStatusImageTag /*67*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    long driverStatusImageTag = getDriverStatusImageTag();
                                    reply.writeNoException();
                                    reply.writeLong(driverStatusImageTag);
                                    return true;
                                // Left-to-right evaluation reads the byte array first, then
                                // imageSize, then tag, in the order the Proxy wrote them.
                                // Reordering these reads would misparse the request.
                                case TRANSACTION_setDriverStatusImage /*68*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setDriverStatusImage(data.createByteArray(), data.readInt(), data.readLong());
                                    reply.writeNoException();
                                    return true;
                                // Code 69 replies with one int. Code 70 next to it takes nothing
                                // and returns nothing.
                                case TRANSACTION_getStatusBarHeight /*69*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    int statusBarHeight = getStatusBarHeight();
                                    reply.writeNoException();
                                    reply.writeInt(statusBarHeight);
                                    return true;
                                case TRANSACTION_moveStatusBarOverlayToTop /*70*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    moveStatusBarOverlayToTop();
                                    reply.writeNoException();
                                    return true;
                                // Codes 71 to 74 alternate text and visibility for label 1 and
                                // then label 2.
                                case TRANSACTION_setLabel1Text /*71*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setLabel1Text(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setLabel1Visibility /*72*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setLabel1Visibility(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setLabel2Text /*73*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setLabel2Text(data.readString());
                                    reply.writeNoException();
                                    return true;
                                case TRANSACTION_setLabel2Visibility /*74*/:
                                    data.enforceInterface(IOrionSysService.DESCRIPTOR);
                                    setLabel2Visibility(data.readInt() != 0);
                                    reply.writeNoException();
                                    return true;
                                // Codes not matched above, including other framework codes, go to
                                // Binder's own handling.
                                default:
                                    // Binder returns false for a code it does not know. On the
                                    // calling side that makes transact return false, which is the
                                    // condition for the Proxy's fallback.
                                    return super.onTransact(code, data, reply, flags);
                            }
                    }
            }
        }

        /**
         * Installs the process-wide fallback that every Proxy uses when transact returns false. A
         * second install throws even when its argument is null, because the already-set check runs
         * first. Passing null while nothing is set returns false and leaves the fallback unset.
         * Nothing in this file clears it once set.
         */
        public static boolean setDefaultImpl(IOrionSysService impl) {
            // This check makes the first successful install final for the life of the process.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument is refused without error, so a caller that needs an installed
            // fallback must check the returned flag.
            if (impl == null) {
                return false;
            }
            // Stored in a static field, so every Proxy in the process sees the same fallback.
            Proxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * A Proxy reads this twice on the fallback path, once in the condition and again to make
         * the call.
         */
        public static IOrionSysService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IOrionSysService {
            /**
             * Shared by all Proxy instances in the process and set only through
             * Stub.setDefaultImpl.
             */
            public static IOrionSysService sDefaultImpl;
            /**
             * The remote binder that every method of this Proxy transacts on.
             */
            private IBinder mRemote;

            /**
             * Built only by asInterface, after the binder was found not to be a local
             * implementation.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than the Proxy. Identity comparisons and death
             * notifications through asBinder therefore refer to the service's object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from the constant without any transaction.
             */
            public String getInterfaceDescriptor() {
                return IOrionSysService.DESCRIPTOR;
            }

            /**
             * Shows the pattern the Proxy methods follow. They take two pooled parcels and stamp
             * the request with DESCRIPTOR so that enforceInterface on the far side accepts it.
             * Then they write the arguments in declaration order and make a blocking call with
             * flags 0. If transact returns true, onTransact handled the code, and readException
             * rethrows any exception recorded in the reply header.
             */
            public void setTxtLabel1(String text) throws RemoteException {
                // The parcels come from a shared pool, so they must be given back in the finally
                // block below.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token has to be written first because the Stub's enforceInterface reads
                    // it before any argument.
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    // transact returns false when the receiving side fell through to Binder's
                    // default handling for this code. Only then, and only with a fallback
                    // installed, is the call served locally. In every other case the reply is read
                    // as usual.
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtLabel1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // Reads the header the Stub wrote with writeNoException and rethrows an
                        // exception if one was recorded instead.
                        reply.readException();
                    } else {
                        // The fallback receives the caller's own String, not a copy read from the
                        // parcel.
                        Stub.getDefaultImpl().setTxtLabel1(text);
                    }
                } finally {
                    // Runs even when transact or readException throws. After recycling, neither
                    // parcel may be touched again.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 2. One string is written, and a null string arrives as null.
             */
            public void setTxtStatus1(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtStatus1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus1(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3, with the same single-string request as the other text setters.
             */
            public void setTxtDescription1(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtDescription1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtDescription1(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * setTxtBtnText1_2 and setTxtBtnText2_2 sit next to each other at 4 and 5, while the
             * _3 variants use 7 and 8.
             */
            public void setTxtBtnText1_2(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtBtnText1_2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText1_2(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setTxtBtnText2_2(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtBtnText2_2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText2_2(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6. A value set here can be read back through getTxtStatus2 at 31 if the
             * implementation keeps it.
             */
            public void setTxtStatus2(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtStatus2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus2(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setTxtBtnText1_3(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtBtnText1_3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText1_3(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setTxtBtnText2_3(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtBtnText2_3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText2_3(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9, paired with getTxtStatus3 at 35.
             */
            public void setTxtStatus3(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtStatus3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus3(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeInt and readInt keep all 32 bits, so negative background values arrive
             * unchanged.
             */
            public void setButton1Background(int background) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(background);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton1Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton1Background(background);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton2Background(int background) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(background);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton2Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Background(background);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton3Background(int background) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(background);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton3Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3Background(background);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * true is written as 1 and false as 0. The Stub decodes any nonzero as true.
             */
            public void setButton1Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton1Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton1Visible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton2Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton2Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Visible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton3Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton3Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3Visible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeLong sends the full 64-bit timer, so the value is not truncated between client
             * and service.
             */
            public void setButton2Timer(long timer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLong(timer);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton2Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Timer(timer);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton3Timer(long timer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLong(timer);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton3Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3Timer(timer);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes only the paused timer. The running timer set through setButton2Timer is a
             * separate call and stays as it was.
             */
            public void setButton2PausedTimer(long timer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLong(timer);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton2PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2PausedTimer(timer);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setButton3PausedTimer(long timer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLong(timer);
                    if (this.mRemote.transact(Stub.TRANSACTION_setButton3PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3PausedTimer(timer);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one int flag under code 20 and expects only the success header back.
             */
            public void setStatusLight(boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(on ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setStatusLight, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setStatusLight(on);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The count is written as a signed int with no range check before sending.
             */
            public void setNotificationsCount(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(count);
                    if (this.mRemote.transact(Stub.TRANSACTION_setNotificationsCount, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setNotificationsCount(count);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22. On the fallback path the default gets the same item string the caller
             * passed.
             */
            public void addWhiteListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_addWhiteListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addWhiteListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeWhiteListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_removeWhiteListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().removeWhiteListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * On the remote path the list is rebuilt from the reply, so the caller owns it and can
             * change it without reaching the service's copy.
             */
            public List<String> getWhiteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getWhiteList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Creates a new ArrayList from the reply, or null when the Stub wrote a
                        // null list. It must follow readException because the header comes first
                        // in the reply.
                        return reply.createStringArrayList();
                    }
                    // On the fallback path the result is whatever the default returns; Default
                    // gives null.
                    return Stub.getDefaultImpl().getWhiteList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addBlackListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_addBlackListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addBlackListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeBlackListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_removeBlackListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().removeBlackListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same read order as getWhiteList: header first, then the list, which may be null.
             */
            public List<String> getBlackList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getBlackList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getBlackList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addPersProcListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_addPersProcListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addPersProcListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removePersProcListItem(String item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(item);
                    if (this.mRemote.transact(Stub.TRANSACTION_removePersProcListItem, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().removePersProcListItem(item);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the pers-proc list from code 30 with the same null rules as the other list
             * getters.
             */
            public List<String> getPersProcList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getPersProcList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createStringArrayList();
                    }
                    return Stub.getDefaultImpl().getPersProcList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * readString comes after readException because the Stub wrote the header before the
             * string. Reading them in another order would misread the reply.
             */
            public String getTxtStatus2() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtStatus2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtStatus2();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads one long after the header. Default answers 0, so a 0 result does not by itself
             * show that the remote call succeeded.
             */
            public long getButton2Timer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getButton2Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getButton2Timer();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getButton2PausedTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getButton2PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getButton2PausedTimer();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * result starts false and becomes true only when a nonzero int follows the header.
             */
            public boolean isButton2Visible() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_isButton2Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // A reply int of 1 from the Stub gives true, and 0 leaves the preset
                        // false.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isButton2Visible();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getTxtStatus3() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtStatus3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtStatus3();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getButton3Timer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getButton3Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getButton3Timer();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getButton3PausedTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getButton3PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getButton3PausedTimer();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isButton3Visible() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_isButton3Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isButton3Visible();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The array is copied into the parcel when written, so later changes by the caller do
             * not reach the service on the remote path. On the fallback path the default receives
             * the same array object.
             */
            public void setClosestDotTimerArcData(long[] arcData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLongArray(arcData);
                    if (this.mRemote.transact(Stub.TRANSACTION_setClosestDotTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setClosestDotTimerArcData(arcData);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setClosestRegionalTimerArcData(long[] arcData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLongArray(arcData);
                    if (this.mRemote.transact(Stub.TRANSACTION_setClosestRegionalTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setClosestRegionalTimerArcData(arcData);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The reply array is created fresh, so on the remote path the caller can change it
             * without affecting the service.
             */
            public long[] getClosestDotTimerArcData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getClosestDotTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createLongArray();
                    }
                    return Stub.getDefaultImpl().getClosestDotTimerArcData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long[] getClosestRegionalTimerArcData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getClosestRegionalTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.createLongArray();
                    }
                    return Stub.getDefaultImpl().getClosestRegionalTimerArcData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token under code 43 and waits for the header.
             */
            public void clearRecentNonUserTasks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_clearRecentNonUserTasks, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().clearRecentNonUserTasks();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setQuickSettingBarEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setQuickSettingBarEnabled, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setQuickSettingBarEnabled(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the flag as 1 or 0 under code 45. notifyAdminModeChanged has the same shape
             * but uses 48.
             */
            public void setAdminMode(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setAdminMode, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setAdminMode(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the int flag after the header. On the fallback path Default answers false.
             */
            public boolean isAdminModeEnabled() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_isAdminModeEnabled, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isAdminModeEnabled();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The period is written as a raw long; the Proxy never checks its sign or size.
             */
            public void enableAdminModeForPeriod(long period) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeLong(period);
                    if (this.mRemote.transact(Stub.TRANSACTION_enableAdminModeForPeriod, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().enableAdminModeForPeriod(period);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 48, kept apart from setAdminMode's 45.
             */
            public void notifyAdminModeChanged(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyAdminModeChanged, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyAdminModeChanged(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The plain active-user setter at code 49. The Raw setter at 54 is a separate call.
             */
            public void setTxtActiveUser(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtActiveUser, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveUser(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the string for code 50, which may be null.
             */
            public String getTxtActiveUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtActiveUser, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtActiveUser();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The plain active-driver setter at 51, separate from the Raw one at 56.
             */
            public void setTxtActiveDriver(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtActiveDriver, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveDriver(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getTxtActiveDriver() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtActiveDriver, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtActiveDriver();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes two int flags, primary then secondary. The Stub decodes them in that order.
             */
            public void setSensorFailureIndicatorVisible(boolean primary, boolean secondary) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    // primary must be written first, because the Stub's first readInt becomes
                    // primary.
                    data.writeInt(primary ? 1 : 0);
                    data.writeInt(secondary ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setSensorFailureIndicatorVisible, data, reply, 0) ||
                            Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setSensorFailureIndicatorVisible(primary, secondary);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Raw active-user text at code 54. Its getter is getTxtActiveUserRaw at 55.
             */
            public void setTxtActiveUserRaw(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtActiveUserRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveUserRaw(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the string written under code 55, or null.
             */
            public String getTxtActiveUserRaw() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtActiveUserRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtActiveUserRaw();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Raw active-driver text at code 56, read back at 57.
             */
            public void setTxtActiveDriverRaw(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTxtActiveDriverRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveDriverRaw(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getTxtActiveDriverRaw() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getTxtActiveDriverRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getTxtActiveDriverRaw();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token and decodes one int flag from the reply.
             */
            public boolean isNavigoForeground() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_isNavigoForeground, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isNavigoForeground();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One flag under code 59, sent as 1 or 0.
             */
            public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setDataDiagnosticEventStatusVisible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setDataDiagnosticEventStatusVisible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments and no result. Success is known only from readException not throwing.
             */
            public void adjustSystemTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_adjustSystemTime, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().adjustSystemTime();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token. Both battery-optimisation calls, 61 and 62, have this shape.
             */
            public void addSelfToBatteryOptWhitelist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_addSelfToBatteryOptWhitelist, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().addSelfToBatteryOptWhitelist();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void removeSelfFromBatteryOptWhitelist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_removeSelfFromBatteryOptWhitelist, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().removeSelfFromBatteryOptWhitelist();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the package name, then decodes the int flag in the reply into a boolean.
             */
            public boolean isAppInForeground(String packageName) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(packageName);
                    if (this.mRemote.transact(Stub.TRANSACTION_isAppInForeground, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isAppInForeground(packageName);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes its result the same way as the other boolean getters, with nonzero meaning
             * true.
             */
            public boolean shouldAdjustForStatusBar() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_shouldAdjustForStatusBar, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().shouldAdjustForStatusBar();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes language, then country. The Stub's left-to-right reads depend on this order.
             */
            public void setLocale(String language, String country) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(language);
                    data.writeString(country);
                    if (this.mRemote.transact(Stub.TRANSACTION_setLocale, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLocale(language, country);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads one int after the header. Default answers 0.
             */
            public int getApiLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getApiLevel, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getApiLevel();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the long tag for code 67. Default answers 0.
             */
            public long getDriverStatusImageTag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getDriverStatusImageTag, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readLong();
                    }
                    return Stub.getDefaultImpl().getDriverStatusImageTag();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The whole byte array is written inline, followed by imageSize and tag. Because the
             * image shares one transaction with the other fields, a large array can make transact
             * fail with an exception.
             */
            public void setDriverStatusImage(byte[] image, int imageSize, long tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    // writeByteArray writes the length and then the bytes. A null array is carried
                    // as null.
                    data.writeByteArray(image);
                    data.writeInt(imageSize);
                    data.writeLong(tag);
                    if (this.mRemote.transact(Stub.TRANSACTION_setDriverStatusImage, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setDriverStatusImage(image, imageSize, tag);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads one int after the header for code 69.
             */
            public int getStatusBarHeight() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getStatusBarHeight, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getStatusBarHeight();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token under code 70.
             */
            public void moveStatusBarOverlayToTop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_moveStatusBarOverlayToTop, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().moveStatusBarOverlayToTop();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 71. The text crosses as one string that may be null.
             */
            public void setLabel1Text(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setLabel1Text, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel1Text(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 72. The visibility flag is written as 1 or 0.
             */
            public void setLabel1Visibility(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setLabel1Visibility, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel1Visibility(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 73, the same shape as setLabel1Text.
             */
            public void setLabel2Text(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(Stub.TRANSACTION_setLabel2Text, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel2Text(text);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 74, the highest code in use.
             */
            public void setLabel2Visibility(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IOrionSysService.DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setLabel2Visibility, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel2Visibility(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Gives each call a neutral answer: void methods do nothing, numeric getters return 0, boolean
     * getters return false, and object getters return null. One instance can be passed to
     * Stub.setDefaultImpl so that unhandled codes resolve without error, or subclassed to answer
     * only some calls.
     */
    public static class Default implements IOrionSysService {
        public void addBlackListItem(String item) throws RemoteException {
        }

        public void addPersProcListItem(String item) throws RemoteException {
        }

        public void addSelfToBatteryOptWhitelist() throws RemoteException {
        }

        public void addWhiteListItem(String item) throws RemoteException {
        }

        public void adjustSystemTime() throws RemoteException {
        }

        /**
         * Returns null, so a Default has no binder to hand to another process or compare by
         * identity.
         */
        public IBinder asBinder() {
            return null;
        }

        public void clearRecentNonUserTasks() throws RemoteException {
        }

        public void enableAdminModeForPeriod(long period) throws RemoteException {
        }

        /**
         * 0 here is indistinguishable from a real 0 from the service.
         */
        public int getApiLevel() throws RemoteException {
            return 0;
        }

        /**
         * Returns null rather than an empty list, so callers that use the fallback need a null
         * check.
         */
        public List<String> getBlackList() throws RemoteException {
            return null;
        }

        /**
         * All four timer getters in Default return 0L.
         */
        public long getButton2PausedTimer() throws RemoteException {
            return 0L;
        }

        public long getButton2Timer() throws RemoteException {
            return 0L;
        }

        public long getButton3PausedTimer() throws RemoteException {
            return 0L;
        }

        public long getButton3Timer() throws RemoteException {
            return 0L;
        }

        /**
         * Both arc-data getters return null here, the same value a remote null array decodes to.
         */
        public long[] getClosestDotTimerArcData() throws RemoteException {
            return null;
        }

        public long[] getClosestRegionalTimerArcData() throws RemoteException {
            return null;
        }

        /**
         * The driver-status image tag is 0L here.
         */
        public long getDriverStatusImageTag() throws RemoteException {
            return 0L;
        }

        /**
         * Null, like the other two list getters in Default.
         */
        public List<String> getPersProcList() throws RemoteException {
            return null;
        }

        /**
         * The status bar height is 0 here.
         */
        public int getStatusBarHeight() throws RemoteException {
            return 0;
        }

        /**
         * All six string getters in Default return null.
         */
        public String getTxtActiveDriver() throws RemoteException {
            return null;
        }

        public String getTxtActiveDriverRaw() throws RemoteException {
            return null;
        }

        public String getTxtActiveUser() throws RemoteException {
            return null;
        }

        public String getTxtActiveUserRaw() throws RemoteException {
            return null;
        }

        public String getTxtStatus2() throws RemoteException {
            return null;
        }

        public String getTxtStatus3() throws RemoteException {
            return null;
        }

        public List<String> getWhiteList() throws RemoteException {
            return null;
        }

        /**
         * All six boolean getters in Default return false.
         */
        public boolean isAdminModeEnabled() throws RemoteException {
            return false;
        }

        public boolean isAppInForeground(String packageName) throws RemoteException {
            return false;
        }

        public boolean isButton2Visible() throws RemoteException {
            return false;
        }

        public boolean isButton3Visible() throws RemoteException {
            return false;
        }

        public boolean isNavigoForeground() throws RemoteException {
            return false;
        }

        public void moveStatusBarOverlayToTop() throws RemoteException {
        }

        public void notifyAdminModeChanged(boolean enabled) throws RemoteException {
        }

        public void removeBlackListItem(String item) throws RemoteException {
        }

        public void removePersProcListItem(String item) throws RemoteException {
        }

        public void removeSelfFromBatteryOptWhitelist() throws RemoteException {
        }

        public void removeWhiteListItem(String item) throws RemoteException {
        }

        public void setAdminMode(boolean enabled) throws RemoteException {
        }

        public void setButton1Background(int background) throws RemoteException {
        }

        public void setButton1Visible(boolean visible) throws RemoteException {
        }

        public void setButton2Background(int background) throws RemoteException {
        }

        public void setButton2PausedTimer(long timer) throws RemoteException {
        }

        public void setButton2Timer(long timer) throws RemoteException {
        }

        public void setButton2Visible(boolean visible) throws RemoteException {
        }

        public void setButton3Background(int background) throws RemoteException {
        }

        public void setButton3PausedTimer(long timer) throws RemoteException {
        }

        public void setButton3Timer(long timer) throws RemoteException {
        }

        public void setButton3Visible(boolean visible) throws RemoteException {
        }

        public void setClosestDotTimerArcData(long[] arcData) throws RemoteException {
        }

        public void setClosestRegionalTimerArcData(long[] arcData) throws RemoteException {
        }

        public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {
        }

        /**
         * Ignores the image, its size and the tag. Nothing is stored, so getDriverStatusImageTag
         * still answers 0L.
         */
        public void setDriverStatusImage(byte[] image, int imageSize, long tag) throws RemoteException {
        }

        public void setLabel1Text(String text) throws RemoteException {
        }

        public void setLabel1Visibility(boolean visible) throws RemoteException {
        }

        public void setLabel2Text(String text) throws RemoteException {
        }

        public void setLabel2Visibility(boolean visible) throws RemoteException {
        }

        public void setLocale(String language, String country) throws RemoteException {
        }

        public void setNotificationsCount(int count) throws RemoteException {
        }

        public void setQuickSettingBarEnabled(boolean enabled) throws RemoteException {
        }

        public void setSensorFailureIndicatorVisible(boolean primary, boolean secondary) throws RemoteException {
        }

        public void setStatusLight(boolean on) throws RemoteException {
        }

        public void setTxtActiveDriver(String text) throws RemoteException {
        }

        public void setTxtActiveDriverRaw(String text) throws RemoteException {
        }

        public void setTxtActiveUser(String text) throws RemoteException {
        }

        public void setTxtActiveUserRaw(String text) throws RemoteException {
        }

        public void setTxtBtnText1_2(String text) throws RemoteException {
        }

        public void setTxtBtnText1_3(String text) throws RemoteException {
        }

        public void setTxtBtnText2_2(String text) throws RemoteException {
        }

        public void setTxtBtnText2_3(String text) throws RemoteException {
        }

        public void setTxtDescription1(String text) throws RemoteException {
        }

        public void setTxtLabel1(String text) throws RemoteException {
        }

        public void setTxtStatus1(String text) throws RemoteException {
        }

        public void setTxtStatus2(String text) throws RemoteException {
        }

        public void setTxtStatus3(String text) throws RemoteException {
        }

        public boolean shouldAdjustForStatusBar() throws RemoteException {
            return false;
        }
    }
}
