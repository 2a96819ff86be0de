/*
 * Defines a Binder contract through which a client in one process sets and reads values held by a
 * service in another: label and status texts, settings for three buttons, long timers, long-array
 * arc data, a driver image with a numeric tag, admin mode, and bar heights. A client passes an
 * IBinder to Stub.asInterface and gets back either the service object itself, when it lives in the
 * same process, or a Proxy. The Proxy packs each call into a Parcel, sends it under a numeric
 * transaction code and unpacks the reply. On the service side, a subclass of Stub receives the
 * Parcel in onTransact, checks the interface token, reads the arguments in the order the Proxy
 * wrote them, calls its own method and writes back a success marker and any result. Both sides
 * must agree on DESCRIPTOR, the code numbering and the argument order of each method.
 */
package com.talnemex.orionsystem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call through the Proxy can fail in transport or
 * rethrow an exception the service wrote into the reply; callers in the same process get the Stub
 * subclass directly and see only what it throws.
 */
public interface ICustomOrionExtSvc extends IInterface {
    /**
     * Interface token that Proxy writes first into every request and each onTransact case checks
     * with enforceInterface. It is also the reply to INTERFACE_TRANSACTION and the key asInterface
     * passes to queryLocalInterface, so changing it on only one side makes every call fail the
     * token check.
     */
    String DESCRIPTOR = "com.talnemex.orionsystem.ICustomOrionExtSvc";

    /**
     * Travels as a plain int with no arguments; Default answers 0. It pairs with
     * isServiceCompatible, which carries the caller's level in the other direction.
     */
    public int getApiLevel() throws RemoteException;

    /**
     * Returns whether the installed service is compatible with the caller.
     * @param partnerAPILevel The API level the calling application was built against.
     * @return True if the caller is compatible with the installed service.
     */
    public boolean isServiceCompatible(int partnerAPILevel) throws RemoteException;

    /**
     * Each setTxt setter sends one String; writeString and readString carry null through as null,
     * so an implementation can receive null instead of an empty string.
     */
    public void setTxtLabel1(String msg) throws RemoteException;
    public void setTxtStatus1(String msg) throws RemoteException;
    public void setTxtDescription1(String msg) throws RemoteException;

    /**
     * Each of these setters has its own transaction code in Stub; the _2 and _3 suffixes are only
     * part of the names and put no index on the wire.
     */
    public void setTxtBtnText1_2(String msg) throws RemoteException;
    public void setTxtBtnText2_2(String msg) throws RemoteException;
    /**
     * Among the status texts, only 2 and 3 have getters further down; a value set through
     * setTxtStatus1 cannot be read back through this interface.
     */
    public void setTxtStatus2(String msg) throws RemoteException;

    /**
     * Same one-String shape as the _2 group; no getter exists for any button text, so these values
     * only flow from client to service.
     */
    public void setTxtBtnText1_3(String msg) throws RemoteException;
    public void setTxtBtnText2_3(String msg) throws RemoteException;
    public void setTxtStatus3(String msg) throws RemoteException;

    /**
     * redID crosses the Binder as an int exactly as given; neither Proxy nor Stub checks its
     * range, so the implementation decides which values it accepts.
     */
    public void setButton1Background(int redID) throws RemoteException;
    public void setButton2Background(int redID) throws RemoteException;
    public void setButton3Background(int redID) throws RemoteException;

    /**
     * Booleans cross the Binder as the int 1 or 0 and are decoded as true for any nonzero int.
     * Buttons 2 and 3 have matching visibility getters; button 1 has none.
     */
    public void setButton1Visible(boolean visible) throws RemoteException;
    public void setButton2Visible(boolean visible) throws RemoteException;
    public void setButton3Visible(boolean visible) throws RemoteException;

    /**
     * Sets the button 2 timer.
     * @param time The timer value
     */
    public void setButton2Timer(long time) throws RemoteException;

    /**
     * Sets the button 3 timer.
     * @param time The timer value
     */
    public void setButton3Timer(long time) throws RemoteException;

    /**
     * Sets the button 2 paused timer.
     * @param time The timer value
     */
    public void setButton2PausedTimer(long time) throws RemoteException;

    /**
     * Sets the button 3 paused timer.
     * @param time The timer value
     */
    public void setButton3PausedTimer(long time) throws RemoteException;

    /**
     * Encoded as 1 or 0 like the other flags; no getter exists, so the light state cannot be read
     * back through this interface.
     */
    public void setStatusLight(boolean on) throws RemoteException; // true for ON
    /**
     * count is sent as a raw int; a negative value passes through unchanged to the implementation.
     */
    public void setNotificationsCount(int count) throws RemoteException;

    /**
     * Retrieves the value of the second status text.
     */
    String getTxtStatus2() throws RemoteException;

    /**
     * Retrieves the value of the button 2 timer.
     */
    long getButton2Timer() throws RemoteException;

    /**
     * Retrieves the value of the button 2 paused timer.
     */
    long getButton2PausedTimer() throws RemoteException;

    /**
     * Returns true if button 2 is visible.
     */
    public boolean isButton2Visible() throws RemoteException;

    /**
     * The button 3 getters mirror the button 2 getters above, each under its own code; Default
     * returns null, 0L and false for them.
     */
    String getTxtStatus3() throws RemoteException;

    /**
     * Both timers are full 64-bit longs on the wire, read with readLong, so no value is narrowed
     * between client and service.
     */
    long getButton3Timer() throws RemoteException;
    long getButton3PausedTimer() throws RemoteException;
    boolean isButton3Visible() throws RemoteException;

    /**
     * Sets the arc data of the closest DOT timer.
     * @param msMidnightArray The arc data
     */
    void setClosestDotTimerArcData(long[] msMidnightArray) throws RemoteException;

    /**
     * Sets the arc data of the closest regional timer.
     * @param msMidnightArray The arc data
     */
    void setClosestRegionalTimerArcData(long[] msMidnightArray) throws RemoteException;

    /**
     * Returns the arc data of the closest DOT timer.
     */
    long[] getClosestDotTimerArcData() throws RemoteException;

    /**
     * Returns the arc data of the closest regional timer.
     */
    long[] getClosestRegionalTimerArcData() throws RemoteException;

    /**
     * Sets the active user text.
     * @param msg The string to set
     */
    void setTxtActiveUser(String msg) throws RemoteException;

    /**
     * Returns the active user text.
     */
    String getTxtActiveUser() throws RemoteException;

    /**
     * Sets the active driver text.
     * @param msg The string to set
     */
    void setTxtActiveDriver(String msg) throws RemoteException;

    /**
     * Returns the active driver text.
     */
    String getTxtActiveDriver() throws RemoteException;

    /**
     * Sets the raw active user text.
     * @param msg The string to set
     */
    void setTxtActiveUserRaw(String msg) throws RemoteException;

    /**
     * Returns the raw active user text.
     */
    String getTxtActiveUserRaw() throws RemoteException;

    /**
     * Sets the raw active driver text.
     * @param msg The string to set
     */
    void setTxtActiveDriverRaw(String msg) throws RemoteException;

    /**
     * Returns the raw active driver text.
     */
    String getTxtActiveDriverRaw() throws RemoteException;

    /**
     * Sets the visibility and enabled state of the sensor failure indicator.
     * @param visible True means the indicator is made visible
     * @param enabled True means the indicator is enabled
     */
    void setSensorFailureIndicatorVisible(boolean visible, boolean enabled) throws RemoteException;

    /**
     * Sets the visibility of the diagnostic event status icon.
     * @param visible True means the item is made visible
     */
    void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException;

    /**
     * Returns true if the diagnostic event status icon is visible.
     */
    boolean isDataDiagnosticEventStatusVisible() throws RemoteException;

    /**
     * Returns true if the sensor failure indicator is visible.
     */
    boolean isSensorFailureIndicatorVisible() throws RemoteException;

    /**
     * Returns true if the sensor failure indicator is enabled.
     */
    boolean isSensorFailureIndicatorEnabled() throws RemoteException;

    /**
     * Turns the administration mode on or off.
     */
    public void setAdminMode(boolean enable) throws RemoteException;

    /**
     * Returns true if the administration mode is enabled.
     */
    public boolean isAdminModeEnabled() throws RemoteException;

    /**
     * Enables admin mode for the specified period of time.
     * @param millis Length of the period in milliseconds
     */
    public void enableAdminModeForPeriod(long millis) throws RemoteException;

    /**
     * Returns true if adjustments should be made for the status bar.
     */
    public boolean shouldAdjustForStatusBar() throws RemoteException;

    /**
     * Returns the height of the status bar.
     */
    public int getStatusBarHeight() throws RemoteException;

    /**
     * Returns true if adjustments should be made for the bottom bar.
     */
    public boolean shouldAdjustForBottomBar() throws RemoteException;

    /**
     * Returns the height of the bottom bar.
     */
    public int getBottomBarHeight() throws RemoteException;

    /**
     * Sets whether the status bar is enabled.
     */
    public void setOrionStatusBarEnabled(boolean enabled) throws RemoteException;

    /**
     * Returns true if the status bar is enabled.
     */
    public boolean isOrionStatusBarEnabled() throws RemoteException;

    /**
     * Returns a long with no arguments; any link to the imageTag passed to setDriverStatusImage
     * exists only in the implementation, because the Binder layer just carries the number.
     */
    public long getDriverStatusImageTag() throws RemoteException;

    /**
     * Arguments go on the wire as byte array, int, then long, and Stub reads them back in that
     * order. fileLength travels separately from the array's own length, and neither side compares
     * the two.
     */
    public void setDriverStatusImage(byte[] imageBytes, int fileLength, long imageTag) throws RemoteException;

    /**
     * Takes no arguments and returns nothing, yet the Proxy still waits for the reply and rethrows
     * any exception the service wrote, because every call uses flags 0 rather than a one-way call.
     */
    public void moveStatusBarOverlayToTop() throws RemoteException;

    /**
     * The label methods hold the highest codes, offsets 60 to 63 from FIRST_CALL_TRANSACTION; no
     * getter exists for label text or label visibility.
     */
    void setLabel1Text(String msg) throws RemoteException;
    /**
     * visible is sent as 1 or 0.
     */
    void setLabel1Visibility(boolean visible) throws RemoteException;

    /**
     * Same shape as setLabel1Text but sent under its own code, offset 62.
     */
    void setLabel2Text(String msg) throws RemoteException;
    /**
     * visible is sent as 1 or 0.
     */
    void setLabel2Visibility(boolean visible) throws RemoteException;

    /**
     * Service-side base class: a service extends Stub and implements the interface methods, and
     * Binder delivers each incoming transaction for this object to onTransact, which maps the code
     * to one of those methods. Because Stub is itself the Binder, the same object serves local
     * callers directly and remote callers through onTransact.
     */
    public abstract static class Stub extends Binder implements ICustomOrionExtSvc {
        /**
         * Codes are consecutive offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * getApiLevel is 1, isServiceCompatible is 2, and the sequence runs to setLabel2Visibility
         * at 64. A client and service built separately must share this exact numbering; inserting
         * a constant in the middle shifts every later code and sends calls to the wrong case.
         */
        static final int TRANSACTION_getApiLevel = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isServiceCompatible = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setTxtLabel1 = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setTxtStatus1 = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setTxtDescription1 = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setTxtBtnText1_2 = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setTxtBtnText2_2 = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setTxtStatus2 = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setTxtBtnText1_3 = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_setTxtBtnText2_3 = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setTxtStatus3 = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setButton1Background = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_setButton2Background = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setButton3Background = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_setButton1Visible = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setButton2Visible = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setButton3Visible = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_setButton2Timer = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setButton3Timer = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_setButton2PausedTimer = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_setButton3PausedTimer = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_setStatusLight = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_setNotificationsCount = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getTxtStatus2 = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getButton2Timer = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getButton2PausedTimer = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_isButton2Visible = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getTxtStatus3 = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getButton3Timer = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getButton3PausedTimer = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_isButton3Visible = (IBinder.FIRST_CALL_TRANSACTION + 30);
        /**
         * The array methods sit at offsets 31 to 34, both setters first and then both getters, so
         * a getter's code is not always its setter's code plus one.
         */
        static final int TRANSACTION_setClosestDotTimerArcData = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_setClosestRegionalTimerArcData = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getClosestDotTimerArcData = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getClosestRegionalTimerArcData = (IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_setTxtActiveUser = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getTxtActiveUser = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_setTxtActiveDriver = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_getTxtActiveDriver = (IBinder.FIRST_CALL_TRANSACTION + 38);
        static final int TRANSACTION_setTxtActiveUserRaw = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_getTxtActiveUserRaw = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_setTxtActiveDriverRaw = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_getTxtActiveDriverRaw = (IBinder.FIRST_CALL_TRANSACTION + 42);
        /**
         * This setter takes two booleans under one code; both flags travel in the same request
         * rather than as two calls.
         */
        static final int TRANSACTION_setSensorFailureIndicatorVisible = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_setDataDiagnosticEventStatusVisible = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_isDataDiagnosticEventStatusVisible = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_isSensorFailureIndicatorVisible = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_isSensorFailureIndicatorEnabled = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_setAdminMode = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_isAdminModeEnabled = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_enableAdminModeForPeriod = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_shouldAdjustForStatusBar = (IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_getStatusBarHeight = (IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_shouldAdjustForBottomBar = (IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_getBottomBarHeight = (IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_setOrionStatusBarEnabled = (IBinder.FIRST_CALL_TRANSACTION + 55);
        static final int TRANSACTION_isOrionStatusBarEnabled = (IBinder.FIRST_CALL_TRANSACTION + 56);
        /**
         * The image tag getter and image setter sit at offsets 57 and 58; the codes follow the
         * order of these constants, not any pairing of setter and getter.
         */
        static final int TRANSACTION_getDriverStatusImageTag = (IBinder.FIRST_CALL_TRANSACTION + 57);
        static final int TRANSACTION_setDriverStatusImage = (IBinder.FIRST_CALL_TRANSACTION + 58);
        static final int TRANSACTION_moveStatusBarOverlayToTop = (IBinder.FIRST_CALL_TRANSACTION + 59);
        static final int TRANSACTION_setLabel1Text = (IBinder.FIRST_CALL_TRANSACTION + 60);
        static final int TRANSACTION_setLabel1Visibility = (IBinder.FIRST_CALL_TRANSACTION + 61);
        static final int TRANSACTION_setLabel2Text = (IBinder.FIRST_CALL_TRANSACTION + 62);
        /**
         * 64 codes in all, offsets 0 to 63; a new method needs the next free offset, 64, so that
         * existing codes stay unchanged.
         */
        static final int TRANSACTION_setLabel2Visibility = (IBinder.FIRST_CALL_TRANSACTION + 63);

        /**
         * attachInterface records this object under DESCRIPTOR, which makes queryLocalInterface in
         * asInterface return this object to callers in the same process instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns an IBinder into the interface. A null binder gives null. A binder whose local
         * interface is registered under DESCRIPTOR is returned as is, so in-process calls skip
         * parceling entirely. Any other binder, such as one for a remote object, is wrapped in a
         * new Proxy on each call.
         */
        public static ICustomOrionExtSvc asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against an object registered under the same descriptor
            // string that does not implement this interface; such an object falls through to a
            // Proxy.
            if (iInterface != null && (iInterface instanceof ICustomOrionExtSvc)) {
                return (ICustomOrionExtSvc) iInterface;
            }
            // A new Proxy is created on each call; a Proxy holds nothing but the binder, so
            // several proxies for one binder all forward to the same remote object.
            return new Proxy(binder);
        }

        /**
         * Stub is its own Binder, so it returns this; Proxy returns the remote binder instead.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case takes the same steps in a fixed order. enforceInterface reads and checks the
         * token, the arguments are read in the order the Proxy wrote them, the implementation
         * runs, writeNoException marks success, and only then is any result written. If the
         * implementation throws, the rest of that case is skipped and the exception leaves
         * onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with
                // DESCRIPTOR before any token check, because the request carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Application codes are handled in an inner switch. Returning true tells Binder
                // the code was handled, and that is what keeps a calling Proxy from falling back
                // to the default implementation.
                default:
                    switch (code) {
                        case TRANSACTION_getApiLevel:
                            // enforceInterface must come before any argument is read: it consumes
                            // the token at the front of data and throws SecurityException when the
                            // token does not match DESCRIPTOR, so a mismatched request never
                            // reaches the implementation.
                            data.enforceInterface(DESCRIPTOR);
                            int apiLevel = getApiLevel();
                            // writeNoException must come before the result, because the Proxy
                            // calls readException before readInt and would otherwise take the
                            // result for an exception header.
                            reply.writeNoException();
                            reply.writeInt(apiLevel);
                            return true;
                        case TRANSACTION_isServiceCompatible:
                            data.enforceInterface(DESCRIPTOR);
                            // The caller's level is the single int argument; the boolean result
                            // goes back as 1 or 0, and the Proxy treats any nonzero int as true.
                            boolean serviceCompatible = isServiceCompatible(data.readInt());
                            reply.writeNoException();
                            reply.writeInt(serviceCompatible ? 1 : 0);
                            return true;
                        case TRANSACTION_setTxtLabel1:
                            data.enforceInterface(DESCRIPTOR);
                            // readString returns null when the Proxy wrote null, so setTxtLabel1
                            // receives null as is.
                            setTxtLabel1(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtStatus1:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtStatus1(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtDescription1:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtDescription1(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtBtnText1_2:
                            data.enforceInterface(DESCRIPTOR);
                            // The String setter cases all share this shape: token, one readString,
                            // the call, then a reply holding only the success marker, which lets
                            // the waiting Proxy return normally.
                            setTxtBtnText1_2(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtBtnText2_2:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtBtnText2_2(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtStatus2:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtStatus2(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtBtnText1_3:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtBtnText1_3(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtBtnText2_3:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtBtnText2_3(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setTxtStatus3:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtStatus3(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton1Background:
                            data.enforceInterface(DESCRIPTOR);
                            setButton1Background(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton2Background:
                            data.enforceInterface(DESCRIPTOR);
                            setButton2Background(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton3Background:
                            data.enforceInterface(DESCRIPTOR);
                            setButton3Background(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton1Visible:
                            data.enforceInterface(DESCRIPTOR);
                            // readInt() != 0 decodes the flag: a client writing 1 gives true, 0
                            // gives false, and any other nonzero int also counts as true. The
                            // ternary is the same as the plain comparison used in later cases.
                            setButton1Visible(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton2Visible:
                            data.enforceInterface(DESCRIPTOR);
                            setButton2Visible(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton3Visible:
                            data.enforceInterface(DESCRIPTOR);
                            setButton3Visible(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton2Timer:
                            data.enforceInterface(DESCRIPTOR);
                            // Timers arrive through readLong, which matches writeLong in the
                            // Proxy; reading them with readInt instead would leave half the value
                            // unread and shift every later read.
                            setButton2Timer(data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton3Timer:
                            data.enforceInterface(DESCRIPTOR);
                            setButton3Timer(data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton2PausedTimer:
                            data.enforceInterface(DESCRIPTOR);
                            setButton2PausedTimer(data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setButton3PausedTimer:
                            data.enforceInterface(DESCRIPTOR);
                            setButton3PausedTimer(data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setStatusLight:
                            data.enforceInterface(DESCRIPTOR);
                            // The light flag is decoded the same way as the visibility flags, 0
                            // meaning off and anything else on.
                            setStatusLight(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setNotificationsCount:
                            data.enforceInterface(DESCRIPTOR);
                            // The count reaches the implementation unchanged; zero and negative
                            // values are not filtered here.
                            setNotificationsCount(data.readInt());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getTxtStatus2:
                            data.enforceInterface(DESCRIPTOR);
                            // Getter cases have no arguments to read after the token; the value is
                            // fetched first and written only after the success marker.
                            String txtStatus2 = getTxtStatus2();
                            reply.writeNoException();
                            // writeString accepts null, so a null status goes back to the client
                            // and getTxtStatus2 there returns null.
                            reply.writeString(txtStatus2);
                            return true;
                        case TRANSACTION_getButton2Timer:
                            data.enforceInterface(DESCRIPTOR);
                            long button2Timer = getButton2Timer();
                            reply.writeNoException();
                            reply.writeLong(button2Timer);
                            return true;
                        case TRANSACTION_getButton2PausedTimer:
                            data.enforceInterface(DESCRIPTOR);
                            long button2PausedTimer = getButton2PausedTimer();
                            reply.writeNoException();
                            reply.writeLong(button2PausedTimer);
                            return true;
                        case TRANSACTION_isButton2Visible:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isButton2Visible = isButton2Visible();
                            reply.writeNoException();
                            // The boolean result is written as the int 1 or 0; the Proxy decodes
                            // it with != 0.
                            reply.writeInt(isButton2Visible ? 1 : 0);
                            return true;
                        case TRANSACTION_getTxtStatus3:
                            data.enforceInterface(DESCRIPTOR);
                            String txtStatus3 = getTxtStatus3();
                            reply.writeNoException();
                            reply.writeString(txtStatus3);
                            return true;
                        case TRANSACTION_getButton3Timer:
                            data.enforceInterface(DESCRIPTOR);
                            long button3Timer = getButton3Timer();
                            reply.writeNoException();
                            reply.writeLong(button3Timer);
                            return true;
                        case TRANSACTION_getButton3PausedTimer:
                            data.enforceInterface(DESCRIPTOR);
                            long button3PausedTimer = getButton3PausedTimer();
                            reply.writeNoException();
                            reply.writeLong(button3PausedTimer);
                            return true;
                        case TRANSACTION_isButton3Visible:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isButton3Visible = isButton3Visible();
                            reply.writeNoException();
                            reply.writeInt(isButton3Visible ? 1 : 0);
                            return true;
                        case TRANSACTION_setClosestDotTimerArcData:
                            data.enforceInterface(DESCRIPTOR);
                            // createLongArray builds a new array from the length-prefixed data. A
                            // null array written by the client arrives as null and an empty one as
                            // a zero-length array, so the implementation sees both cases.
                            setClosestDotTimerArcData(data.createLongArray());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setClosestRegionalTimerArcData:
                            data.enforceInterface(DESCRIPTOR);
                            setClosestRegionalTimerArcData(data.createLongArray());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getClosestDotTimerArcData:
                            data.enforceInterface(DESCRIPTOR);
                            long[] closestDotTimerArcData = getClosestDotTimerArcData();
                            reply.writeNoException();
                            // writeLongArray writes the length and then each element; a null
                            // result is sent as length -1 and comes back as null through
                            // createLongArray in the Proxy.
                            reply.writeLongArray(closestDotTimerArcData);
                            return true;
                        case TRANSACTION_getClosestRegionalTimerArcData:
                            data.enforceInterface(DESCRIPTOR);
                            long[] closestRegionalTimerArcData = getClosestRegionalTimerArcData();
                            reply.writeNoException();
                            reply.writeLongArray(closestRegionalTimerArcData);
                            return true;
                        case TRANSACTION_setTxtActiveUser:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtActiveUser(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getTxtActiveUser:
                            data.enforceInterface(DESCRIPTOR);
                            String txtActiveUser = getTxtActiveUser();
                            reply.writeNoException();
                            // A null user text is returned as null to the remote caller, just as
                            // in the other String getters.
                            reply.writeString(txtActiveUser);
                            return true;
                        case TRANSACTION_setTxtActiveDriver:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtActiveDriver(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getTxtActiveDriver:
                            data.enforceInterface(DESCRIPTOR);
                            String txtActiveDriver = getTxtActiveDriver();
                            reply.writeNoException();
                            reply.writeString(txtActiveDriver);
                            return true;
                        case TRANSACTION_setTxtActiveUserRaw:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtActiveUserRaw(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getTxtActiveUserRaw:
                            data.enforceInterface(DESCRIPTOR);
                            String txtActiveUserRaw = getTxtActiveUserRaw();
                            reply.writeNoException();
                            reply.writeString(txtActiveUserRaw);
                            return true;
                        case TRANSACTION_setTxtActiveDriverRaw:
                            data.enforceInterface(DESCRIPTOR);
                            setTxtActiveDriverRaw(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_getTxtActiveDriverRaw:
                            data.enforceInterface(DESCRIPTOR);
                            String txtActiveDriverRaw = getTxtActiveDriverRaw();
                            reply.writeNoException();
                            reply.writeString(txtActiveDriverRaw);
                            return true;
                        case TRANSACTION_setSensorFailureIndicatorVisible:
                            data.enforceInterface(DESCRIPTOR);
                            // Java evaluates arguments from left to right, so the first readInt
                            // becomes visible and the second becomes enabled, matching the Proxy,
                            // which writes visible first. Swapping these reads would silently swap
                            // the two flags.
                            setSensorFailureIndicatorVisible(data.readInt() != 0 ? true : false, data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setDataDiagnosticEventStatusVisible:
                            data.enforceInterface(DESCRIPTOR);
                            // From here on the boolean setters decode with a plain != 0, which
                            // behaves the same as the ternary form used above.
                            setDataDiagnosticEventStatusVisible(data.readInt() != 0);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_isDataDiagnosticEventStatusVisible:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isDataDiagnosticEventStatusVisible = isDataDiagnosticEventStatusVisible();
                            reply.writeNoException();
                            reply.writeInt(isDataDiagnosticEventStatusVisible ? 1 : 0);
                            return true;
                        case TRANSACTION_isSensorFailureIndicatorVisible:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isSensorFailureIndicatorVisible = isSensorFailureIndicatorVisible();
                            reply.writeNoException();
                            reply.writeInt(isSensorFailureIndicatorVisible ? 1 : 0);
                            return true;
                        case TRANSACTION_isSensorFailureIndicatorEnabled:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isSensorFailureIndicatorEnabled = isSensorFailureIndicatorEnabled();
                            reply.writeNoException();
                            reply.writeInt(isSensorFailureIndicatorEnabled ? 1 : 0);
                            return true;
                        case TRANSACTION_setAdminMode:
                            data.enforceInterface(DESCRIPTOR);
                            // Admin mode takes one flag; how it interacts with
                            // enableAdminModeForPeriod is left to the implementation.
                            setAdminMode(data.readInt() != 0);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_isAdminModeEnabled:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isAdminModeEnabled = isAdminModeEnabled();
                            reply.writeNoException();
                            reply.writeInt(isAdminModeEnabled ? 1 : 0);
                            return true;
                        case TRANSACTION_enableAdminModeForPeriod:
                            data.enforceInterface(DESCRIPTOR);
                            // The period is a long count of milliseconds passed on unchanged; zero
                            // and negative values are not filtered here.
                            enableAdminModeForPeriod(data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_shouldAdjustForStatusBar:
                            data.enforceInterface(DESCRIPTOR);
                            boolean shouldAdjustForStatusBar = shouldAdjustForStatusBar();
                            reply.writeNoException();
                            reply.writeInt(shouldAdjustForStatusBar ? 1 : 0);
                            return true;
                        case TRANSACTION_getStatusBarHeight:
                            data.enforceInterface(DESCRIPTOR);
                            int statusBarHeight = getStatusBarHeight();
                            reply.writeNoException();
                            // Height goes back as a raw int; Default returns 0 for it.
                            reply.writeInt(statusBarHeight);
                            return true;
                        case TRANSACTION_shouldAdjustForBottomBar:
                            data.enforceInterface(DESCRIPTOR);
                            boolean shouldAdjustForBottomBar = shouldAdjustForBottomBar();
                            reply.writeNoException();
                            reply.writeInt(shouldAdjustForBottomBar ? 1 : 0);
                            return true;
                        case TRANSACTION_getBottomBarHeight:
                            data.enforceInterface(DESCRIPTOR);
                            int bottomBarHeight = getBottomBarHeight();
                            reply.writeNoException();
                            reply.writeInt(bottomBarHeight);
                            return true;
                        case TRANSACTION_setOrionStatusBarEnabled:
                            data.enforceInterface(DESCRIPTOR);
                            setOrionStatusBarEnabled(data.readInt() != 0);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_isOrionStatusBarEnabled:
                            data.enforceInterface(DESCRIPTOR);
                            boolean isOrionStatusBarEnabled = isOrionStatusBarEnabled();
                            reply.writeNoException();
                            reply.writeInt(isOrionStatusBarEnabled ? 1 : 0);
                            return true;
                        case TRANSACTION_getDriverStatusImageTag:
                            data.enforceInterface(DESCRIPTOR);
                            long driverStatusImageTag = getDriverStatusImageTag();
                            reply.writeNoException();
                            reply.writeLong(driverStatusImageTag);
                            return true;
                        case TRANSACTION_setDriverStatusImage:
                            data.enforceInterface(DESCRIPTOR);
                            // Argument order is byte array, then fileLength, then imageTag,
                            // relying on left-to-right evaluation to match the Proxy's write
                            // order. fileLength is taken as sent, and a null imageBytes from the
                            // client arrives as null.
                            setDriverStatusImage(data.createByteArray(), data.readInt(), data.readLong());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_moveStatusBarOverlayToTop:
                            data.enforceInterface(DESCRIPTOR);
                            // No arguments and no result, yet a success marker is still written so
                            // the waiting Proxy can return.
                            moveStatusBarOverlayToTop();
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setLabel1Text:
                            data.enforceInterface(DESCRIPTOR);
                            setLabel1Text(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setLabel1Visibility:
                            data.enforceInterface(DESCRIPTOR);
                            // Decoded the same way as the other flags, so any nonzero int shows
                            // the label.
                            setLabel1Visibility(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setLabel2Text:
                            data.enforceInterface(DESCRIPTOR);
                            setLabel2Text(data.readString());
                            reply.writeNoException();
                            return true;
                        case TRANSACTION_setLabel2Visibility:
                            data.enforceInterface(DESCRIPTOR);
                            setLabel2Visibility(data.readInt() != 0 ? true : false);
                            reply.writeNoException();
                            return true;
                        // Unknown codes go to Binder's own handling, which returns false for codes
                        // it does not recognize; a calling Proxy treats false as unhandled and
                        // tries the default implementation.
                        default:
                            return super.onTransact(code, data, reply, flags);
                    }
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * takes a request Parcel and a reply Parcel from the pool, writes the token and its
         * arguments, sends a synchronous transact with flags 0, then reads the reply. Both Parcels
         * go back to the pool in a finally block, even when the call throws.
         */
        private static class Proxy implements ICustomOrionExtSvc {
            /**
             * Shared by every Proxy in the process and set through Stub.setDefaultImpl; it is
             * consulted only when transact returns false, meaning the remote Binder did not handle
             * the code.
             */
            public static ICustomOrionExtSvc sDefaultImpl;
            /**
             * The remote object's binder; every transaction goes through it and asBinder returns
             * it.
             */
            private IBinder mRemote;

            /**
             * Stores the binder as given; asInterface never passes null here, because it returns
             * early on a null binder.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than the wrapper, so passing it elsewhere hands on
             * the remote object itself.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from the local constant without contacting the remote side, unlike an
             * INTERFACE_TRANSACTION query.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Pattern for every getter: write only the token, transact, then either take the
             * default implementation's answer when the remote did not handle the code, or call
             * readException and read the result. If the service returns 5, for example, the reply
             * holds the no-exception header followed by the int 5, and this method returns 5.
             */
            public int getApiLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the receiving onTransact has no case for the
                    // code. Only then, and only if a default is set, does the answer come from
                    // Stub.getDefaultImpl.
                    if (!this.mRemote.transact(TRANSACTION_getApiLevel, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getApiLevel();
                    }
                    // readException rethrows an exception the service wrote in place of the
                    // success marker; it must run before the result is read, because both occupy
                    // the front of the reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // The reply is recycled before data, and both go back to the pool even when
                    // transact or readException throws, so neither may be used once this method
                    // returns.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The caller's level is the only argument; any nonzero int in the reply means
             * compatible. On fallback the same partnerAPILevel goes to the default implementation,
             * and Default answers false.
             */
            public boolean isServiceCompatible(int partnerAPILevel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(partnerAPILevel);
                    // The fallback receives the original argument, not anything read from the
                    // reply, because an unhandled call leaves the reply without a result.
                    if (!this.mRemote.transact(TRANSACTION_isServiceCompatible, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isServiceCompatible(partnerAPILevel);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Pattern for every setter: the condition is the reverse of the getter form.
             * readException runs when the remote handled the call or when no default exists, and
             * the default implementation gets the original arguments only when the remote reported
             * the code unhandled and a default is set.
             */
            @Override
            public void setTxtLabel1(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtLabel1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtLabel1(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the status text as one String under its own code; a null msg is sent as null
             * and reaches the service as null.
             */
            @Override
            public void setTxtStatus1(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtStatus1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus1(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same String shape as the other text setters; on fallback the default gets the same
             * msg object the caller passed.
             */
            @Override
            public void setTxtDescription1(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtDescription1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtDescription1(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the first button text of group 2 under code offset 5; there is no getter to
             * confirm the value afterward.
             */
            @Override
            public void setTxtBtnText1_2(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtBtnText1_2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText1_2(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the second button text of group 2 under offset 6; a RemoteException from
             * transact escapes after both Parcels are recycled.
             */
            @Override
            public void setTxtBtnText2_2(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtBtnText2_2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText2_2(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the status that getTxtStatus2 reads back, so a value written here can be
             * checked with a second round trip.
             */
            @Override
            public void setTxtStatus2(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtStatus2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus2(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * First button text of group 3, offset 8; same shape as its group 2 counterpart.
             */
            @Override
            public void setTxtBtnText1_3(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtBtnText1_3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText1_3(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Second button text of group 3, offset 9; the service reads it with readString under
             * TRANSACTION_setTxtBtnText2_3.
             */
            @Override
            public void setTxtBtnText2_3(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtBtnText2_3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtBtnText2_3(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the status that getTxtStatus3 reads back.
             */
            @Override
            public void setTxtStatus3(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtStatus3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtStatus3(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * redID is written as a single int; any value, including negatives, is sent as is.
             */
            @Override
            public void setButton1Background(int redID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(redID);
                    if (this.mRemote.transact(TRANSACTION_setButton1Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton1Background(redID);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same int encoding as button 1, sent under offset 12 so the service can tell the
             * buttons apart.
             */
            @Override
            public void setButton2Background(int redID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(redID);
                    if (this.mRemote.transact(TRANSACTION_setButton2Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Background(redID);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Button 3 background under offset 13; the two-step fallback check is the same as in
             * the other setters.
             */
            @Override
            public void setButton3Background(int redID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(redID);
                    if (this.mRemote.transact(TRANSACTION_setButton3Background, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3Background(redID);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The flag is encoded as 1 or 0 before sending; button 1 has no visibility getter.
             */
            @Override
            public void setButton1Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setButton1Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton1Visible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes the flag as 1 or 0; isButton2Visible reads the state back.
             */
            @Override
            public void setButton2Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setButton2Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Visible(visible);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes the flag as 1 or 0; isButton3Visible reads the state back.
             */
            @Override
            public void setButton3Visible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setButton3Visible, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * The timer is written as a full long, so no value is narrowed on the wire;
             * getButton2Timer returns what the service keeps.
             */
            @Override
            public void setButton2Timer(long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(time);
                    if (this.mRemote.transact(TRANSACTION_setButton2Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2Timer(time);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same long encoding as button 2, under offset 18.
             */
            @Override
            public void setButton3Timer(long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(time);
                    if (this.mRemote.transact(TRANSACTION_setButton3Timer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3Timer(time);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Paused timer for button 2, kept apart from the running timer under its own code,
             * offset 19; getButton2PausedTimer reads it back.
             */
            @Override
            public void setButton2PausedTimer(long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(time);
                    if (this.mRemote.transact(TRANSACTION_setButton2PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton2PausedTimer(time);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Paused timer for button 3, offset 20; getButton3PausedTimer reads it back.
             */
            @Override
            public void setButton3PausedTimer(long time) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(time);
                    if (this.mRemote.transact(TRANSACTION_setButton3PausedTimer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setButton3PausedTimer(time);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes on as 1 and off as 0; the call still waits for the service's reply.
             */
            @Override
            public void setStatusLight(boolean on) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(on ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setStatusLight, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * count is written as a raw int with no range check on this side.
             */
            @Override
            public void setNotificationsCount(int count) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(count);
                    if (this.mRemote.transact(TRANSACTION_setNotificationsCount, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * Returns the String the service wrote after the success marker, which may be null; on
             * the fallback path the default's value is returned instead, null for Default.
             */
            @Override
            public String getTxtStatus2() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtStatus2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtStatus2();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the timer as a full long, so a service value of 90000 comes back as 90000;
             * Default would give 0L.
             */
            @Override
            public long getButton2Timer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getButton2Timer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getButton2Timer();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same read path as getButton2Timer under its own code, offset 25.
             */
            @Override
            public long getButton2PausedTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getButton2PausedTimer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getButton2PausedTimer();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Any nonzero int in the reply counts as visible; the service side writes only 1 or 0.
             */
            @Override
            public boolean isButton2Visible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isButton2Visible, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isButton2Visible();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the status 3 text or null, following the same path as getTxtStatus2.
             */
            @Override
            public String getTxtStatus3() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtStatus3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtStatus3();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Long read of the button 3 timer, offset 28.
             */
            @Override
            public long getButton3Timer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getButton3Timer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getButton3Timer();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Long read of the button 3 paused timer, offset 29.
             */
            @Override
            public long getButton3PausedTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getButton3PausedTimer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getButton3PausedTimer();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the button 3 flag with != 0, offset 30.
             */
            @Override
            public boolean isButton3Visible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isButton3Visible, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isButton3Visible();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeLongArray sends the length and then every element; a null array is sent as
             * length -1 and reaches the service as null.
             */
            @Override
            public void setClosestDotTimerArcData(long[] msMidnightArray) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(msMidnightArray);
                    if (this.mRemote.transact(TRANSACTION_setClosestDotTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setClosestDotTimerArcData(msMidnightArray);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same array encoding as the other arc setter, under its own code, offset 32.
             */
            @Override
            public void setClosestRegionalTimerArcData(long[] msMidnightArray) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLongArray(msMidnightArray);
                    if (this.mRemote.transact(TRANSACTION_setClosestRegionalTimerArcData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setClosestRegionalTimerArcData(msMidnightArray);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * createLongArray returns a new array on each call, so changing it here does not touch
             * the service's copy; a null from the service arrives as null.
             */
            @Override
            public long[] getClosestDotTimerArcData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getClosestDotTimerArcData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getClosestDotTimerArcData();
                    }
                    reply.readException();
                    return reply.createLongArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same array read as getClosestDotTimerArcData, under offset 34.
             */
            @Override
            public long[] getClosestRegionalTimerArcData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getClosestRegionalTimerArcData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getClosestRegionalTimerArcData();
                    }
                    reply.readException();
                    return reply.createLongArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the text that getTxtActiveUser returns.
             */
            @Override
            public void setTxtActiveUser(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtActiveUser, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveUser(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the user text or null; on fallback, Default's null.
             */
            @Override
            public String getTxtActiveUser() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtActiveUser, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtActiveUser();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the text that getTxtActiveDriver returns.
             */
            @Override
            public void setTxtActiveDriver(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtActiveDriver, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveDriver(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the driver text or null; on fallback, Default's null.
             */
            @Override
            public String getTxtActiveDriver() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtActiveDriver, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtActiveDriver();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the raw user text, kept under a code apart from setTxtActiveUser, so the two
             * values do not overwrite each other on the wire.
             */
            @Override
            public void setTxtActiveUserRaw(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtActiveUserRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveUserRaw(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the raw user text that setTxtActiveUserRaw sent.
             */
            @Override
            public String getTxtActiveUserRaw() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtActiveUserRaw, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtActiveUserRaw();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sets the raw driver text, apart from setTxtActiveDriver.
             */
            @Override
            public void setTxtActiveDriverRaw(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setTxtActiveDriverRaw, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTxtActiveDriverRaw(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the raw driver text that setTxtActiveDriverRaw sent.
             */
            @Override
            public String getTxtActiveDriverRaw() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getTxtActiveDriverRaw, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getTxtActiveDriverRaw();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends two flags in one request, with visible first and enabled second; Stub reads
             * two ints in that order, so reordering the writes would swap the flags on the service
             * side.
             */
            @Override
            public void setSensorFailureIndicatorVisible(boolean visible, boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // enabledValue starts at 1 and drops to 0 when enabled is false, giving the
                    // same 1-or-0 encoding as the ternary used for visible.
                    int enabledValue = 1;
                    data.writeInt(visible ? 1 : 0);
                    if (!enabled) {
                        enabledValue = 0;
                    }
                    // Written after visible, which keeps the order Stub relies on.
                    data.writeInt(enabledValue);
                    if (this.mRemote.transact(TRANSACTION_setSensorFailureIndicatorVisible, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setSensorFailureIndicatorVisible(visible, enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One flag encoded as 1 or 0; isDataDiagnosticEventStatusVisible reads it back.
             */
            @Override
            public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setDataDiagnosticEventStatusVisible, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * Decodes the reply int with != 0.
             */
            @Override
            public boolean isDataDiagnosticEventStatusVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isDataDiagnosticEventStatusVisible, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isDataDiagnosticEventStatusVisible();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the visible half of the pair set by setSensorFailureIndicatorVisible.
             */
            @Override
            public boolean isSensorFailureIndicatorVisible() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isSensorFailureIndicatorVisible, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSensorFailureIndicatorVisible();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the enabled half of that same pair, under its own code, offset 47.
             */
            @Override
            public boolean isSensorFailureIndicatorEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isSensorFailureIndicatorEnabled, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSensorFailureIndicatorEnabled();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Flag encoded as 1 or 0; isAdminModeEnabled reads the state back.
             */
            @Override
            public void setAdminMode(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enable ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setAdminMode, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setAdminMode(enable);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the admin state; Default answers false.
             */
            @Override
            public boolean isAdminModeEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isAdminModeEnabled, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isAdminModeEnabled();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * millis is written as a long and reaches the implementation unchanged, whatever its
             * sign.
             */
            @Override
            public void enableAdminModeForPeriod(long millis) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(millis);
                    if (this.mRemote.transact(TRANSACTION_enableAdminModeForPeriod, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().enableAdminModeForPeriod(millis);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the status bar adjustment flag with != 0.
             */
            @Override
            public boolean shouldAdjustForStatusBar() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_shouldAdjustForStatusBar, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().shouldAdjustForStatusBar();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the int height as the service wrote it; Default answers 0.
             */
            @Override
            public int getStatusBarHeight() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getStatusBarHeight, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getStatusBarHeight();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the bottom bar adjustment flag with != 0.
             */
            @Override
            public boolean shouldAdjustForBottomBar() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_shouldAdjustForBottomBar, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().shouldAdjustForBottomBar();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the bottom bar height as a raw int.
             */
            @Override
            public int getBottomBarHeight() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getBottomBarHeight, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getBottomBarHeight();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes the status bar enable flag as 1 or 0; isOrionStatusBarEnabled reads it back.
             */
            @Override
            public void setOrionStatusBarEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setOrionStatusBarEnabled, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setOrionStatusBarEnabled(enabled);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Decodes the status bar enable flag; Default answers false.
             */
            @Override
            public boolean isOrionStatusBarEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_isOrionStatusBarEnabled, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isOrionStatusBarEnabled();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Reads the tag as a long; Default answers 0L.
             */
            @Override
            public long getDriverStatusImageTag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(TRANSACTION_getDriverStatusImageTag, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDriverStatusImageTag();
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the byte array, the int and the long in that order, and on fallback hands the
             * same three values to the default implementation.
             */
            @Override
            public void setDriverStatusImage(byte[] imageBytes, int fileLength, long imageTag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeByteArray copies the whole array into the request, or writes -1 for
                    // null. Binder transactions have a limited buffer, so a very large image makes
                    // transact throw.
                    data.writeByteArray(imageBytes);
                    data.writeInt(fileLength);
                    data.writeLong(imageTag);
                    if (this.mRemote.transact(TRANSACTION_setDriverStatusImage, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setDriverStatusImage(imageBytes, fileLength, imageTag);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token is written; the reply still carries a success marker or an exception.
             */
            @Override
            public void moveStatusBarOverlayToTop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(TRANSACTION_moveStatusBarOverlayToTop, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * Sends label 1 text as one String, offset 60.
             */
            @Override
            public void setLabel1Text(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setLabel1Text, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel1Text(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes label 1 visibility as 1 or 0, offset 61.
             */
            @Override
            public void setLabel1Visibility(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setLabel1Visibility, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
             * Sends label 2 text as one String, offset 62.
             */
            @Override
            public void setLabel2Text(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(TRANSACTION_setLabel2Text, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLabel2Text(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Encodes label 2 visibility as 1 or 0, offset 64 counting from 1, the highest code in
             * use.
             */
            @Override
            public void setLabel2Visibility(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(TRANSACTION_setLabel2Visibility, data, reply, 0) || Stub.getDefaultImpl() == null) {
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

        /**
         * Installs the process-wide fallback that every Proxy consults.
         */
        public static boolean setDefaultImpl(ICustomOrionExtSvc impl) {
            // Once a fallback is set, any later call throws IllegalStateException, even when
            // passed null.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the fallback, or null if none is set; each Proxy method calls it in its
         * condition and again to make the call.
         */
        public static ICustomOrionExtSvc getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation returning default values.
     */
    class Default implements ICustomOrionExtSvc {
        /**
         * Returns null because a Default has no Binder behind it; code calling asBinder on a
         * reference that may hold a Default gets null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        /**
         * Does nothing with the period, so isAdminModeEnabled on a Default still returns false
         * afterward.
         */
        @Override
        public void enableAdminModeForPeriod(long millis) throws RemoteException {}

        /**
         * Reports level 0.
         */
        @Override
        public int getApiLevel() throws RemoteException {
            return 0;
        }

        @Override
        public int getBottomBarHeight() throws RemoteException {
            return 0;
        }

        @Override
        public long getButton2PausedTimer() throws RemoteException {
            return 0L;
        }

        @Override
        public long getButton2Timer() throws RemoteException {
            return 0L;
        }

        @Override
        public long getButton3PausedTimer() throws RemoteException {
            return 0L;
        }

        @Override
        public long getButton3Timer() throws RemoteException {
            return 0L;
        }

        /**
         * Returns null rather than an empty array, so callers that may reach a Default must handle
         * a null array.
         */
        @Override
        public long[] getClosestDotTimerArcData() throws RemoteException {
            return null;
        }

        @Override
        public long[] getClosestRegionalTimerArcData() throws RemoteException {
            return null;
        }

        /**
         * Returns 0L, and because setDriverStatusImage stores nothing, that value never changes.
         */
        @Override
        public long getDriverStatusImageTag() throws RemoteException {
            return 0L;
        }

        @Override
        public int getStatusBarHeight() throws RemoteException {
            return 0;
        }

        /**
         * The String getters of Default all return null, never an empty string.
         */
        @Override
        public String getTxtActiveDriver() throws RemoteException {
            return null;
        }

        @Override
        public String getTxtActiveDriverRaw() throws RemoteException {
            return null;
        }

        @Override
        public String getTxtActiveUser() throws RemoteException {
            return null;
        }

        @Override
        public String getTxtActiveUserRaw() throws RemoteException {
            return null;
        }

        @Override
        public String getTxtStatus2() throws RemoteException {
            return null;
        }

        @Override
        public String getTxtStatus3() throws RemoteException {
            return null;
        }

        /**
         * Always false, whatever setAdminMode or enableAdminModeForPeriod was called with before.
         */
        @Override
        public boolean isAdminModeEnabled() throws RemoteException {
            return false;
        }

        @Override
        public boolean isButton2Visible() throws RemoteException {
            return false;
        }

        @Override
        public boolean isButton3Visible() throws RemoteException {
            return false;
        }

        @Override
        public boolean isDataDiagnosticEventStatusVisible() throws RemoteException {
            return false;
        }

        @Override
        public boolean isOrionStatusBarEnabled() throws RemoteException {
            return false;
        }

        @Override
        public boolean isSensorFailureIndicatorEnabled() throws RemoteException {
            return false;
        }

        @Override
        public boolean isSensorFailureIndicatorVisible() throws RemoteException {
            return false;
        }

        /**
         * Always false, so a caller checking compatibility through a Default treats the service as
         * incompatible.
         */
        @Override
        public boolean isServiceCompatible(int partnerAPILevel) throws RemoteException {
            return false;
        }

        /**
         * Does nothing; every void method of Default returns at once without throwing.
         */
        @Override
        public void moveStatusBarOverlayToTop() throws RemoteException {}

        @Override
        public void setAdminMode(boolean enable) throws RemoteException {}

        @Override
        public void setButton1Background(int redID) throws RemoteException {}

        @Override
        public void setButton1Visible(boolean visible) throws RemoteException {}

        @Override
        public void setButton2Background(int redID) throws RemoteException {}

        @Override
        public void setButton2PausedTimer(long time) throws RemoteException {}

        @Override
        public void setButton2Timer(long time) throws RemoteException {}

        @Override
        public void setButton2Visible(boolean visible) throws RemoteException {}

        @Override
        public void setButton3Background(int redID) throws RemoteException {}

        @Override
        public void setButton3PausedTimer(long time) throws RemoteException {}

        @Override
        public void setButton3Timer(long time) throws RemoteException {}

        @Override
        public void setButton3Visible(boolean visible) throws RemoteException {}

        @Override
        public void setClosestDotTimerArcData(long[] msMidnightArray) throws RemoteException {}

        @Override
        public void setClosestRegionalTimerArcData(long[] msMidnightArray) throws RemoteException {}

        @Override
        public void setDataDiagnosticEventStatusVisible(boolean visible) throws RemoteException {}

        /**
         * Ignores the bytes, length and tag; nothing is stored.
         */
        @Override
        public void setDriverStatusImage(byte[] imageBytes, int fileLength, long imageTag) throws RemoteException {}

        @Override
        public void setLabel1Text(String msg) throws RemoteException {}

        @Override
        public void setLabel1Visibility(boolean visible) throws RemoteException {}

        @Override
        public void setLabel2Text(String msg) throws RemoteException {}

        @Override
        public void setLabel2Visibility(boolean visible) throws RemoteException {}

        @Override
        public void setNotificationsCount(int count) throws RemoteException {}

        @Override
        public void setOrionStatusBarEnabled(boolean enabled) throws RemoteException {}

        /**
         * Ignores both flags, so the two sensor getters of Default keep returning false.
         */
        @Override
        public void setSensorFailureIndicatorVisible(boolean visible, boolean enabled) throws RemoteException {}

        @Override
        public void setStatusLight(boolean on) throws RemoteException {}

        @Override
        public void setTxtActiveDriver(String msg) throws RemoteException {}

        @Override
        public void setTxtActiveDriverRaw(String msg) throws RemoteException {}

        @Override
        public void setTxtActiveUser(String msg) throws RemoteException {}

        @Override
        public void setTxtActiveUserRaw(String msg) throws RemoteException {}

        @Override
        public void setTxtBtnText1_2(String msg) throws RemoteException {}

        @Override
        public void setTxtBtnText1_3(String msg) throws RemoteException {}

        @Override
        public void setTxtBtnText2_2(String msg) throws RemoteException {}

        @Override
        public void setTxtBtnText2_3(String msg) throws RemoteException {}

        @Override
        public void setTxtDescription1(String msg) throws RemoteException {}

        @Override
        public void setTxtLabel1(String msg) throws RemoteException {}

        @Override
        public void setTxtStatus1(String msg) throws RemoteException {}

        @Override
        public void setTxtStatus2(String msg) throws RemoteException {}

        @Override
        public void setTxtStatus3(String msg) throws RemoteException {}

        /**
         * Both bar adjustment queries return false, and both height queries return 0.
         */
        @Override
        public boolean shouldAdjustForBottomBar() throws RemoteException {
            return false;
        }

        @Override
        public boolean shouldAdjustForStatusBar() throws RemoteException {
            return false;
        }
    }
}
