/*
 * Defines the Binder IPC contract for a user-profile service and both ends of it. A client turns
 * an IBinder into an IUserProfile with Stub.asInterface. For a remote binder it gets a Proxy,
 * whose methods write the interface token and their arguments into a Parcel and send it under a
 * fixed transaction code. On the service side Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the implementing subclass and writes the result or the
 * exception status into the reply. All proxies share one static fallback implementation, set once
 * through setDefaultImpl, which is used when a transaction comes back unhandled; Default supplies
 * no-op, zero, false and null results.
 */
package com.talnemex.pscoresdk;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method declares RemoteException because a call made through Proxy crosses a process
 * boundary and can fail in transit. On the service side these methods are run by Stub.onTransact
 * for each incoming transaction. When the caller is in the same process, asInterface returns the
 * Stub itself, so the methods run directly without any parceling.
 */
public interface IUserProfile extends IInterface {

    int checkServiceCompatibility(int version) throws RemoteException;

    /**
     * Each getUserProfileList variant returns a list of its own element type under its own
     * transaction code. The Stub writes the list with writeTypedList and the Proxy rebuilds it
     * with that type's CREATOR, so both sides must agree on the element class for each version, or
     * the element parcels are misread.
     */
    List<UserProfileData> getUserProfileList() throws RemoteException;

    List<AuthData> getAuthData() throws RemoteException;

    /**
     * The boolean result crosses the wire as an int, 1 or 0, and the Proxy decodes it as any
     * non-zero value meaning true.
     */
    boolean activateUser(long userId, String packageName, String activity) throws RemoteException;

    void  onUserTerminated(long userId) throws RemoteException;

    void onForceLogout(long userId, String date) throws RemoteException;

    void onUnauthorized(long userId) throws RemoteException;

    void  requestLogin() throws RemoteException;

    void  requestUserProfileReload(long userId) throws RemoteException;

    List<UserProfileDataV2> getUserProfileListV2() throws RemoteException;

    void logoutByUserId(long userId) throws RemoteException;

    /**
     * Sends the same three values as activateUser plus a fourth string, always in the order
     * userId, packageName, activity, logingType. onTransact reads them back in that same order, so
     * reordering the parameters on one side only would silently swap the strings.
     */
    boolean activateUser2(long userId, String packageName, String activity, String logingType) throws RemoteException;


    List<UserProfileDataV3> getUserProfileListV3() throws RemoteException;

    /**
     * card is written before pin and read back in that order. Both are plain strings and may be
     * null, since Parcel.writeString accepts null.
     */
    void login(String card, String pin) throws RemoteException;

    boolean logoutByUserId2(long userId) throws RemoteException;

    List<UserProfileDataV4> getUserProfileListV4() throws RemoteException;

    String getUserOptions(long userId) throws RemoteException;

    /**
     * The int result is passed through unchanged from the implementation to the caller. The code
     * gives it no fixed range or meaning.
     */
    int activateUserSilently(long userId, String pin) throws RemoteException;

    int switchDriversSilently(long userId, String pin) throws RemoteException;

    List<UserProfileDataV5> getUserProfileListV5() throws RemoteException;

    List<UserProfileDataV6> getUserProfileListV6() throws RemoteException;

    List<UserProfileDataV7> getUserProfileListV7() throws RemoteException;

    List<UserProfileDataV8> getUserProfileListV8() throws RemoteException;

    List<UserProfileDataV9> getUserProfileListV9() throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    /**
     * component may be null: it is sent with a presence flag. params is a raw Map that is
     * marshalled with Parcel.writeMap, so its keys and values must be types Parcel can write as
     * generic values, and it arrives on the service side as a HashMap.
     */
    boolean checkUpcomingLogout(long userId, ComponentName component, String type, Map params) throws RemoteException;

    void requestLoginFrom(String preferredApplicationPackageName) throws RemoteException;

    /**
     * Uses transaction code 28, the highest code the Stub handles.
     */
    List<UserProfileDataV10> getUserProfileListV10() throws RemoteException;

    /**
     * Service-side base class: a service extends Stub, implements the interface methods and
     * returns the Stub as its binder. Remote transactions arrive in onTransact, which turns each
     * transaction code back into a call on the subclass. The nested Proxy is the matching client
     * side for binders that live in another process.
     */
    abstract class Stub extends Binder implements IUserProfile {
        /**
         * Written as the interface token at the start of every request parcel and checked by
         * enforceInterface before any argument is read. It is also the key that attachInterface
         * registers and that queryLocalInterface looks up, so it must be the same string on client
         * and service.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IUserProfile";
        /**
         * The transaction codes are part of the wire contract: each constant here is unique, and
         * together they cover 1 through 28. A peer built with a different number for a method
         * would have its calls dispatched to the wrong case. The order of declaration differs from
         * numeric order, and that has no effect.
         */
        static final int TRANSACTION_activateUser = 5;
        static final int TRANSACTION_activateUserSilently = 19;
        static final int TRANSACTION_activateUser2 = 13;
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getAuthData = 4;
        static final int TRANSACTION_getUserProfileList = 3;
        static final int TRANSACTION_getUserOptions = 18;
        static final int TRANSACTION_getUserProfileListV2 = 11;
        static final int TRANSACTION_getUserProfileListV3 = 14;

        static final int TRANSACTION_getUserProfileListV5 = 21;
        static final int TRANSACTION_getUserProfileListV6 = 22;
        static final int TRANSACTION_getUserProfileListV7 = 23;
        static final int TRANSACTION_getUserProfileListV8 = 24;
        static final int TRANSACTION_getUserProfileListV9 = 25;
        static final int TRANSACTION_getUserProfileListV10 = 28;
        static final int TRANSACTION_login = 15;
        static final int TRANSACTION_getUserProfileListV4 = 17;
        static final int TRANSACTION_logoutByUserId = 12;
        static final int TRANSACTION_logoutByUserId2 = 16;
        static final int TRANSACTION_onForceLogout = 7;
        static final int TRANSACTION_onUnauthorized = 8;
        static final int TRANSACTION_onUserTerminated = 6;
        static final int TRANSACTION_requestLogin = 9;
        static final int TRANSACTION_requestLoginFrom = 27;
        static final int TRANSACTION_requestUserProfileReload = 10;

        static final int TRANSACTION_switchDriversSilently = 20;

        /**
         * Code 1 is the lowest code in use. Binder reserves codes from FIRST_CALL_TRANSACTION
         * upward for user calls, and that constant's value is 1.
         */
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_checkUpcomingLogout = 26;

        /**
         * attachInterface records this object under DESCRIPTOR, so that queryLocalInterface on
         * this binder returns the Stub itself. That lets asInterface skip the Proxy for callers in
         * the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process and implements
         * IUserProfile, it is returned directly and calls are plain Java calls. Otherwise the
         * binder is wrapped in a new Proxy, so every call becomes a transaction. Each call wraps a
         * remote binder in a fresh Proxy.
         */
        public static IUserProfile asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                return iInterface instanceof IUserProfile ? (IUserProfile) iInterface : new Proxy(iBinder);
            }
        }

        /**
         * Each case reads the arguments in exactly the order the matching Proxy method wrote them,
         * calls the implementation, then writes writeNoException followed by any return value.
         * Returning true tells Binder that the code was handled. If the implementation throws, the
         * exception propagates out of this method, and Binder's transaction handling writes it to
         * the reply for the Proxy's readException.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                // A descriptor query, answered with DESCRIPTOR. It needs no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // enforceInterface throws a SecurityException if the token at the head of data is
                // not DESCRIPTOR, so a parcel built for another interface is rejected before its
                // contents are read. Here the long user id is read first and the pin string
                // second, matching the Proxy.
                case TRANSACTION_activateUserSilently:
                    data.enforceInterface(DESCRIPTOR);
                    long silentUserId = data.readLong();
                    String silentPin = data.readString();
                    int silentResult = this.activateUserSilently(silentUserId, silentPin);
                    reply.writeNoException();
                    reply.writeInt(silentResult);
                    return true;
                // Example: a Proxy call activateUser2(42, "pkg", "act", "t") writes 42, "pkg",
                // "act", "t". The four reads below consume them in that order, and the boolean
                // result goes back as 1 or 0.
                case TRANSACTION_activateUser2:
                    data.enforceInterface(DESCRIPTOR);
                    long activate2UserId = data.readLong();
                    String activate2PackageName = data.readString();
                    String activate2Activity = data.readString();
                    String activate2LoginType = data.readString();
                    boolean activate2Result = this.activateUser2(activate2UserId, activate2PackageName, activate2Activity, activate2LoginType);
                    reply.writeNoException();
                    // Booleans have no dedicated encoding here: true is sent as 1 and false as 0,
                    // and the Proxy treats any non-zero int as true.
                    reply.writeInt(activate2Result ? 1 : 0);
                    return true;
                // Same layout as the silent activation case, a long followed by a string, but
                // under code 20 and routed to switchDriversSilently.
                case TRANSACTION_switchDriversSilently:
                    data.enforceInterface(DESCRIPTOR);
                    long switchUserId = data.readLong();
                    String switchPin = data.readString();
                    int switchResult = this.switchDriversSilently(switchUserId, switchPin);
                    reply.writeNoException();
                    reply.writeInt(switchResult);
                    return true;
                case TRANSACTION_checkUpcomingLogout:
                    data.enforceInterface(DESCRIPTOR);
                    long upcomingUserId = data.readLong();
                    // The component is preceded by a presence flag
                    ComponentName component;
                    // The Proxy writes 1 followed by the ComponentName fields when a component is
                    // given, and 0 with nothing after it when it is null. Reading the flag first
                    // keeps the following string and map aligned in both cases.
                    if (data.readInt() != 0) {
                        component = ComponentName.CREATOR.createFromParcel(data);
                    } else {
                        component = null;
                    }

                    String type = data.readString();
                    // The class loader of the runtime Stub subclass is used to instantiate any
                    // Parcelable values found in the map. A null map sent by writeMap comes back
                    // as null here.
                    HashMap params = data.readHashMap(this.getClass().getClassLoader());
                    boolean upcomingResult = this.checkUpcomingLogout(upcomingUserId, component, type, params);
                    reply.writeNoException();
                    reply.writeInt(upcomingResult ? 1 : 0);
                    return true;
                case TRANSACTION_getServiceApiVersion:
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments: only the token is read before the implementation is
                    // called and its int is written back.
                    int apiVersion = this.getServiceApiVersion();
                    reply.writeNoException();
                    reply.writeInt(apiVersion);
                    return true;
                case TRANSACTION_getUserProfileListV10:
                    data.enforceInterface(DESCRIPTOR);
                    // writeTypedList writes the element count and then each element's own parcel.
                    // A null list is written so that the Proxy's createTypedArrayList returns null
                    // rather than an empty list.
                    List listV10 = this.getUserProfileListV10();
                    reply.writeNoException();
                    reply.writeTypedList(listV10);
                    return true;
                // Void methods still write writeNoException, so the Proxy's readException has a
                // status to read and can tell success from a thrown exception.
                case TRANSACTION_requestLoginFrom:
                    data.enforceInterface(DESCRIPTOR);
                    String preferredPackage = data.readString();
                    this.requestLoginFrom(preferredPackage);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserProfileListV9:
                    data.enforceInterface(DESCRIPTOR);
                    List listV9 = this.getUserProfileListV9();
                    reply.writeNoException();
                    reply.writeTypedList(listV9);
                    return true;
                case TRANSACTION_getUserProfileListV8:
                    data.enforceInterface(DESCRIPTOR);
                    List listV8 = this.getUserProfileListV8();
                    reply.writeNoException();
                    reply.writeTypedList(listV8);
                    return true;
                case TRANSACTION_getUserProfileListV7:
                    data.enforceInterface(DESCRIPTOR);
                    List listV7 = this.getUserProfileListV7();
                    reply.writeNoException();
                    reply.writeTypedList(listV7);
                    return true;
                case TRANSACTION_getUserProfileListV6:
                    data.enforceInterface(DESCRIPTOR);
                    List listV6 = this.getUserProfileListV6();
                    reply.writeNoException();
                    reply.writeTypedList(listV6);
                    return true;
                case TRANSACTION_getUserProfileListV5:
                    data.enforceInterface(DESCRIPTOR);
                    List listV5 = this.getUserProfileListV5();
                    reply.writeNoException();
                    reply.writeTypedList(listV5);
                    return true;
                case TRANSACTION_getUserOptions:
                    data.enforceInterface(DESCRIPTOR);
                    long optionsUserId = data.readLong();
                    String options = this.getUserOptions(optionsUserId);
                    reply.writeNoException();
                    // writeString accepts null, so a null options string reaches the caller as
                    // null.
                    reply.writeString(options);
                    return true;
                case TRANSACTION_getUserProfileListV4:
                    data.enforceInterface(DESCRIPTOR);
                    List listV4 = this.getUserProfileListV4();
                    reply.writeNoException();
                    reply.writeTypedList(listV4);
                    return true;
                case TRANSACTION_logoutByUserId2:
                    data.enforceInterface(DESCRIPTOR);
                    long logout2UserId = data.readLong();
                    boolean logout2Result = this.logoutByUserId2(logout2UserId);
                    reply.writeNoException();
                    reply.writeInt(logout2Result ? 1 : 0);
                    return true;
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    // card and pin are read in the order the Proxy's login writes them.
                    String card = data.readString();
                    String pin = data.readString();
                    this.login(card, pin);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserProfileListV3:
                    data.enforceInterface(DESCRIPTOR);
                    List listV3 = this.getUserProfileListV3();
                    reply.writeNoException();
                    reply.writeTypedList(listV3);
                    return true;
                case TRANSACTION_logoutByUserId:
                    data.enforceInterface(DESCRIPTOR);
                    long logoutUserId = data.readLong();
                    this.logoutByUserId(logoutUserId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserProfileListV2:
                    data.enforceInterface(DESCRIPTOR);
                    List listV2 = this.getUserProfileListV2();
                    reply.writeNoException();
                    reply.writeTypedList(listV2);
                    return true;
                case TRANSACTION_requestUserProfileReload:
                    data.enforceInterface(DESCRIPTOR);
                    long reloadUserId = data.readLong();
                    this.requestUserProfileReload(reloadUserId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestLogin:
                    data.enforceInterface(DESCRIPTOR);
                    this.requestLogin();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUnauthorized:
                    data.enforceInterface(DESCRIPTOR);
                    long unauthorizedUserId = data.readLong();
                    this.onUnauthorized(unauthorizedUserId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onForceLogout:
                    data.enforceInterface(DESCRIPTOR);
                    long forceLogoutUserId = data.readLong();
                    // The date travels as an opaque string: no parsing or format check happens on
                    // either side.
                    String date = data.readString();
                    this.onForceLogout(forceLogoutUserId, date);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUserTerminated:
                    data.enforceInterface(DESCRIPTOR);
                    long terminatedUserId = data.readLong();
                    this.onUserTerminated(terminatedUserId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_activateUser:
                    data.enforceInterface(DESCRIPTOR);
                    long activateUserId = data.readLong();
                    String packageName = data.readString();
                    String activity = data.readString();
                    boolean activateResult = this.activateUser(activateUserId, packageName, activity);
                    reply.writeNoException();
                    reply.writeInt(activateResult ? 1 : 0);
                    return true;
                case TRANSACTION_getAuthData:
                    data.enforceInterface(DESCRIPTOR);
                    List auth = this.getAuthData();
                    reply.writeNoException();
                    reply.writeTypedList(auth);
                    return true;
                case TRANSACTION_getUserProfileList:
                    data.enforceInterface(DESCRIPTOR);
                    List list = this.getUserProfileList();
                    reply.writeNoException();
                    reply.writeTypedList(list);
                    return true;
                case TRANSACTION_checkServiceCompatibility:
                    data.enforceInterface(DESCRIPTOR);
                    // The int argument is read inline and passed straight through, for example a
                    // sent 10 arrives as 10.
                    int version = this.checkServiceCompatibility(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                // Codes not listed above go to Binder.onTransact, which handles the codes it knows
                // and returns false for the rest. A false result makes the Proxy's transact return
                // false, which is what triggers the default-implementation fallback.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the fallback that every Proxy uses when a transaction returns false. It can be
         * set only once: a second call throws IllegalStateException even when passed the same
         * object, and a null argument changes nothing and returns false.
         */
        public static boolean setDefaultImpl(IUserProfile impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the fallback installed by setDefaultImpl, or null if none was set.
         */
        public static IUserProfile getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is itself the Binder object, so it hands out itself. That is what the service
         * returns to clients and what queryLocalInterface finds in the same process.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation over a binder that lives in another process. It holds no
         * state of its own besides the binder, so one instance can serve many calls. Every method
         * follows the same pattern: marshal the arguments, transact, fall back if the call was
         * unhandled, check the exception status, unmarshal the result, recycle the parcels.
         */
        private static class Proxy implements IUserProfile {
            /**
             * Static, so one fallback is shared by every Proxy in the process, whichever binder it
             * wraps. It is written only through Stub.setDefaultImpl.
             */
            public static IUserProfile sDefaultImpl;
            /**
             * The remote binder every call is sent to. It is set once in the constructor and never
             * replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so identity checks and
                // death notifications work on the real binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Returns the same string as DESCRIPTOR.
                return "com.talnemex.pscoresdk.IUserProfile";
            }


            @Override
            public int checkServiceCompatibility(int version) throws RemoteException {
                // Both parcels come from Parcel's shared pool and must go back through recycle,
                // which the finally block does on every path, including the early return to the
                // default implementation and any thrown exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(version);
                    // Flags 0 makes this a synchronous call: transact blocks until the service has
                    // written its reply. The version argument travels as the single int that
                    // follows the token.
                    boolean status = mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, data, reply, 0);
                    // A false status means the remote side did not handle the code. Only then, and
                    // only if a fallback is installed, is the call redirected to it. A true status
                    // always continues to reading the reply.
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkServiceCompatibility(version);
                    } else {
                        // readException reads the status written by the service. If the service
                        // reported an exception, it is rethrown here in the caller's process. It
                        // must come before reading the result, because the status precedes the
                        // result in the reply.
                        reply.readException();
                        result = reply.readInt();
                    }
                } finally {
                    // Recycling reply before data is fine: neither parcel is used after the try
                    // block, and result has already been copied out.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<UserProfileData> getUserProfileList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.mRemote.transact(TRANSACTION_getUserProfileList, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileList();
                    }

                    reply.readException();
                    // createTypedArrayList reads the count written by writeTypedList and builds
                    // each element with UserProfileData.CREATOR. A null list on the service side
                    // comes back as null.
                    result = reply.createTypedArrayList(UserProfileData.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // The unchecked cast is needed only because result is declared as Object. The list
                // was built with the matching element type.
                return (List<UserProfileData>) result;
            }

            @Override
            public List<AuthData> getAuthData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same pattern as getUserProfileList, but under code 4 and with AuthData
                    // elements.
                    boolean status = this.mRemote.transact(TRANSACTION_getAuthData, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getAuthData();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(AuthData.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<AuthData>) result;
            }

            @Override
            public boolean activateUser(long userId, String packageName, String activity) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    data.writeString(packageName);
                    data.writeString(activity);
                    // The three arguments are written in the order onTransact reads them: the long
                    // first, then packageName, then activity.
                    boolean status = this.mRemote.transact(TRANSACTION_activateUser, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().activateUser(userId, packageName, activity);
                    }

                    reply.readException();
                    // Decodes the 1 or 0 written by the Stub. Any non-zero value is taken as true.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void onUserTerminated(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    // Even for a void method the call waits for the reply, so that a service-side
                    // exception can be rethrown here.
                    boolean status = this.mRemote.transact(TRANSACTION_onUserTerminated, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().onUserTerminated(userId);
                        return;
                    }

                    // Nothing follows the status in a void reply. readException is the only read,
                    // and it is what surfaces a failure.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onForceLogout(long userId, String date) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    data.writeString(date);
                    boolean status = this.mRemote.transact(TRANSACTION_onForceLogout, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().onForceLogout(userId, date);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onUnauthorized(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    boolean status = this.mRemote.transact(TRANSACTION_onUnauthorized, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().onUnauthorized(userId);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = this.mRemote.transact(TRANSACTION_requestLogin, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().requestLogin();
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestUserProfileReload(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    // Sends just the user id. The service writes only a status in reply.
                    boolean status = mRemote.transact(TRANSACTION_requestUserProfileReload, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().requestUserProfileReload(userId);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UserProfileDataV2> getUserProfileListV2() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV2, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV2();
                    }

                    reply.readException();
                    // Built with UserProfileDataV2.CREATOR. Changing the element type on one side
                    // only breaks decoding of the list.
                    result = reply.createTypedArrayList(UserProfileDataV2.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV2>) result;
            }

            @Override
            public void logoutByUserId(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    boolean status = mRemote.transact(TRANSACTION_logoutByUserId, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().logoutByUserId(userId);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean activateUser2(long userId, String packageName, String activity, String logingType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    data.writeString(packageName);
                    data.writeString(activity);
                    data.writeString(logingType);
                    // Four arguments in a fixed order: the long, then packageName, activity and
                    // logingType, exactly as onTransact reads them for code 13.
                    boolean status = this.mRemote.transact(TRANSACTION_activateUser2, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().activateUser2(userId, packageName, activity, logingType);
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<UserProfileDataV3> getUserProfileListV3() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV3, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV3();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV3.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV3>) result;
            }

            @Override
            public void login(String card, String pin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(card);
                    data.writeString(pin);
                    // card is written before pin, matching the read order in the login case of
                    // onTransact.
                    boolean status = mRemote.transact(TRANSACTION_login, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().login(card, pin);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean logoutByUserId2(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    boolean status = mRemote.transact(TRANSACTION_logoutByUserId2, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().logoutByUserId2(userId);
                    }

                    reply.readException();
                    // Same 1-or-0 decoding as activateUser, under code 16.
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<UserProfileDataV4> getUserProfileListV4() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV4, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV4();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV4.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV4>) result;
            }

            @Override
            public String getUserOptions(long userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    boolean status = mRemote.transact(TRANSACTION_getUserOptions, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserOptions(userId);
                    }

                    reply.readException();
                    // The string may be null when the service returned null.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int activateUserSilently(long userId, String pin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    data.writeString(pin);
                    // The int result comes back unchanged from the service's implementation, or
                    // from the fallback when the code was unhandled.
                    boolean status = mRemote.transact(TRANSACTION_activateUserSilently, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().activateUserSilently(userId, pin);
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int switchDriversSilently(long userId, String pin) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    data.writeString(pin);
                    // Same wire layout as activateUserSilently but code 20. The two methods differ
                    // only in which implementation method the Stub calls.
                    boolean status = mRemote.transact(TRANSACTION_switchDriversSilently, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().switchDriversSilently(userId, pin);
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public List<UserProfileDataV5> getUserProfileListV5() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV5, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV5();
                    }

                    reply.readException();
                    // Each getUserProfileListVn proxy differs from the others only in its
                    // transaction code and the CREATOR used to rebuild the elements.
                    result = reply.createTypedArrayList(UserProfileDataV5.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV5>) result;
            }

            @Override
            public List<UserProfileDataV6> getUserProfileListV6() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV6, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV6();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV6.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV6>) result;
            }

            @Override
            public List<UserProfileDataV7> getUserProfileListV7() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV7, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV7();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV7.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV7>) result;
            }

            @Override
            public List<UserProfileDataV8> getUserProfileListV8() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV8, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV8();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV8.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV8>) result;
            }

            @Override
            public List<UserProfileDataV9> getUserProfileListV9() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV9, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV9();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV9.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV9>) result;
            }

            @Override
            public boolean checkUpcomingLogout(long userId, ComponentName component, String type, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(userId);
                    // Presence flag for the nullable component. Example: a null component writes
                    // only 0, and the Stub reads the 0 and passes null on. A non-null one writes 1
                    // followed by the component's own fields.
                    if (component != null) {
                        data.writeInt(1);
                        component.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(type);
                    // writeMap writes the entry count followed by each key and value as a generic
                    // value. A value type that Parcel cannot write makes this throw before
                    // anything is sent.
                    data.writeMap(params);
                    boolean status = mRemote.transact(TRANSACTION_checkUpcomingLogout, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        // The fallback receives the original Java arguments, not the parcel, so it
                        // sees the same component and map objects the caller passed.
                        return getDefaultImpl().checkUpcomingLogout(userId, component, type, params);
                    }

                    reply.readException();
                    result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int getServiceApiVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Takes no arguments beyond the token. It uses code 1, and the result is the
                    // single int that follows the status.
                    boolean status = mRemote.transact(TRANSACTION_getServiceApiVersion, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceApiVersion();
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void requestLoginFrom(String preferredApplicationPackageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(preferredApplicationPackageName);
                    // A void call that carries one nullable string. As with every method here, the
                    // remote side must handle code 27, or the call falls back or ends with nothing
                    // read after the status.
                    boolean status = this.mRemote.transact(TRANSACTION_requestLoginFrom, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        getDefaultImpl().requestLoginFrom(preferredApplicationPackageName);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<UserProfileDataV10> getUserProfileListV10() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Object result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 28, matching Stub.TRANSACTION_getUserProfileListV10. The element
                    // parcels are rebuilt below with UserProfileDataV10.CREATOR.
                    boolean status = mRemote.transact(TRANSACTION_getUserProfileListV10, data, reply, 0);
                    if(!status && getDefaultImpl() != null) {
                        return getDefaultImpl().getUserProfileListV10();
                    }

                    reply.readException();
                    result = reply.createTypedArrayList(UserProfileDataV10.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return (List<UserProfileDataV10>) result;
            }
        }
    }

    /**
     * Returns a neutral value from every method: 0 for ints, false for booleans and null for
     * lists, strings and asBinder, while void methods do nothing. It is a ready base for an object
     * passed to setDefaultImpl, with only the needed methods overridden.
     */
    class Default implements IUserProfile {

        @Override
        public int checkServiceCompatibility(int version) throws RemoteException {
            // Zero is also what a caller sees from this class for activateUserSilently,
            // switchDriversSilently and getServiceApiVersion, so callers that fall back here
            // cannot tell a real zero from the default.
            return 0;
        }

        @Override
        public List<UserProfileData> getUserProfileList() throws RemoteException {
            // Null, not an empty list. Code that iterates over a fallback result has to handle
            // null.
            return null;
        }

        @Override
        public List<AuthData> getAuthData() throws RemoteException {
            return null;
        }

        @Override
        public boolean activateUser(long userId, String packageName, String activity) throws RemoteException {
            return false;
        }

        @Override
        public void onUserTerminated(long userId) throws RemoteException {
        }

        @Override
        public void onForceLogout(long userId, String date) throws RemoteException {
        }

        @Override
        public void onUnauthorized(long userId) throws RemoteException {
        }

        @Override
        public void requestLogin() throws RemoteException {
        }

        @Override
        public void requestUserProfileReload(long userId) throws RemoteException {
        }

        @Override
        public List<UserProfileDataV2> getUserProfileListV2() throws RemoteException {
            return null;
        }

        @Override
        public void logoutByUserId(long userId) throws RemoteException {
        }

        @Override
        public boolean activateUser2(long userId, String packageName, String activity, String logingType) throws RemoteException {
            return false;
        }

        @Override
        public List<UserProfileDataV3> getUserProfileListV3() throws RemoteException {
            return null;
        }

        @Override
        public void login(String card, String pin) throws RemoteException {
        }

        @Override
        public boolean logoutByUserId2(long userId) throws RemoteException {
            return false;
        }

        @Override
        public List<UserProfileDataV4> getUserProfileListV4() throws RemoteException {
            return null;
        }

        @Override
        public String getUserOptions(long userId) throws RemoteException {
            return null;
        }

        @Override
        public int activateUserSilently(long userId, String pin) throws RemoteException {
            return 0;
        }

        @Override
        public int switchDriversSilently(long userId, String pin) throws RemoteException {
            return 0;
        }

        @Override
        public List<UserProfileDataV5> getUserProfileListV5() throws RemoteException {
            return null;
        }

        @Override
        public List<UserProfileDataV6> getUserProfileListV6() throws RemoteException {
            return null;
        }

        @Override
        public List<UserProfileDataV7> getUserProfileListV7() throws RemoteException {
            return null;
        }

        @Override
        public List<UserProfileDataV8> getUserProfileListV8() throws RemoteException {
            return null;
        }

        @Override
        public List<UserProfileDataV9> getUserProfileListV9() throws RemoteException {
            return null;
        }

        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public boolean checkUpcomingLogout(long userId, ComponentName component, String type, Map params) throws RemoteException {
            return false;
        }

        @Override
        public void requestLoginFrom(String preferredApplicationPackageName) throws RemoteException {
        }

        @Override
        public List<UserProfileDataV10> getUserProfileListV10() throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // Null because this object is not backed by any binder. It cannot be handed to another
            // process or passed to asInterface.
            return null;
        }
    }
}
