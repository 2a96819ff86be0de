/*
 * Defines a cross-process Binder contract for reading vehicle information, ignition, motion and
 * connection states, a network string and several generations of engine event records, with a
 * service-side Stub, a client-side Proxy and a do-nothing Default. A client passes an IBinder to
 * Stub.asInterface and gets back either the in-process implementation itself or a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel, calls transact with
 * that method's code, and reads the reply. On the service side, Stub.onTransact matches the code,
 * checks the token, calls the concrete implementation and writes the result in the exact order the
 * Proxy reads it. The ByTime methods send a callback binder instead of returning data, and a
 * process-wide default set once through setDefaultImpl answers calls whose code the remote does
 * not handle.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talnemex.pscoresdk.callback.IEngineEventDataCallback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV2Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV3Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV4Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback;
import com.talnemex.pscoresdk.callback.IEngineEventDataV6Callback;
import com.talnemex.pscoresdk.data.engine.EngineEventData;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV2;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV3;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV4;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;
import com.talnemex.pscoresdk.data.engine.EngineEventDataV6;
import com.talnemex.pscoresdk.data.engine.VehicleInfo;

import java.util.List;

/**
 * Every method declares RemoteException because a call through the Proxy crosses a process
 * boundary. The V2 to V6 groups each repeat the same three shapes: a list read from a timestamp, a
 * single record, and a lookup by time that answers through a callback.
 */
public interface IEngineData extends IInterface {
    /**
     * Crosses as a bare int with no null marker, so the reply always carries a value; Default
     * answers 0.
     */
    int getServiceApiVersion() throws RemoteException;

    /**
     * The caller's version is the only argument written after the token, and the service's int
     * result comes back unchanged. What a given result means is decided by the implementation, not
     * by this interface.
     */
    int checkServiceCompatibility(int version) throws RemoteException;

    /**
     * May legitimately return null. A null result crosses as a single 0 marker, and the Proxy then
     * returns null without calling VehicleInfo.CREATOR.
     */
    VehicleInfo getVehicleInfo() throws RemoteException;

    EngineEventData getEngineEventData() throws RemoteException;

    /**
     * Returns nothing directly. The timestamp and the callback's binder go to the service, and any
     * data has to come back through the callback. A null callback is written as a null binder.
     */
    void getEngineEventDataByTime(long timeStamp, IEngineEventDataCallback callback) throws RemoteException;

    /**
     * Booleans travel as an int, with 1 for true and 0 for false, and the Proxy treats any nonzero
     * value as true.
     */
    boolean getIgnitionState() throws RemoteException;
    boolean getWheelsInMotionState() throws RemoteException;
    int getEngineConnectionState() throws RemoteException;

    /**
     * The list is sent with writeTypedList and rebuilt with createTypedArrayList, so the client
     * gets new element objects rather than shared references. A null list is written as a count of
     * -1 and arrives as null, which is different from an empty list.
     */
    List<EngineEventDataV2> getEngineEventDataV2From(long timeStamp) throws RemoteException;

    EngineEventDataV2 getEngineEventDataV2() throws RemoteException;

    void getEngineEventDataV2ByTime(long timeStamp, IEngineEventDataV2Callback callback) throws RemoteException;

    List<EngineEventDataV3> getEngineEventDataV3From(long timeStamp) throws RemoteException;

    EngineEventDataV3 getEngineEventDataV3() throws RemoteException;

    void getEngineEventDataV3ByTime(long timeStamp, IEngineEventDataV3Callback callback) throws RemoteException;

    /**
     * Crosses as a Parcel string, so a null from the service arrives as null on the client.
     */
    String getNetworkInfo() throws RemoteException;

    List<EngineEventDataV4> getEngineEventDataV4From(long timeStamp) throws RemoteException;

    EngineEventDataV4 getEngineEventDataV4() throws RemoteException;

    void getEngineEventDataV4ByTime(long timeStamp, IEngineEventDataV4Callback callback) throws RemoteException;

    List<EngineEventDataV5> getEngineEventDataV5From(long timeStamp) throws RemoteException;

    EngineEventDataV5 getEngineEventDataV5() throws RemoteException;

    void getEngineEventDataV5ByTime(long timeStamp, IEngineEventDataV5Callback callback) throws RemoteException;

    List<EngineEventDataV6> getEngineEventDataV6From(long timeStamp) throws RemoteException;

    EngineEventDataV6 getEngineEventDataV6() throws RemoteException;

    void getEngineEventDataV6ByTime(long timeStamp, IEngineEventDataV6Callback callback) throws RemoteException;


    /**
     * Subclasses on the service side implement the interface methods, and Binder routes each
     * incoming transaction to them through onTransact. The Proxy, the transaction codes and the
     * default-implementation slot live here so that both ends share one definition.
     */
    abstract class Stub extends Binder implements IEngineData {
        /**
         * Written first in every request and checked by enforceInterface on arrival. Client and
         * service must use the identical string, or each call fails the token check before any
         * method runs.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IEngineData";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, running from 0 to
         * 23; for example, getEngineEventDataV6ByTime is FIRST_CALL_TRANSACTION + 23. Proxy and
         * Stub must agree on every value, so inserting or reordering a method shifts later codes
         * and breaks peers compiled with the old numbering.
         */
        static final int TRANSACTION_getServiceApiVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_checkServiceCompatibility = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getVehicleInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getEngineEventData = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getEngineEventDataByTime = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getIgnitionState = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getWheelsInMotionState = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getEngineConnectionState = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getEngineEventDataV2From = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getEngineEventDataV2 = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getEngineEventDataV2ByTime = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getEngineEventDataV3From = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getEngineEventDataV3 = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getEngineEventDataV3ByTime = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getNetworkInfo = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_getEngineEventDataV4From = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getEngineEventDataV4 = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getEngineEventDataV4ByTime = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_getEngineEventDataV5From = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getEngineEventDataV5 = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_getEngineEventDataV5ByTime = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_getEngineEventDataV6From = (IBinder.FIRST_CALL_TRANSACTION + 21);
        static final int TRANSACTION_getEngineEventDataV6 = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getEngineEventDataV6ByTime = (IBinder.FIRST_CALL_TRANSACTION + 23);


        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when the caller lives in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder is local and implements this interface,
         * it returns that object, so in-process calls skip parceling entirely. Otherwise it wraps
         * the binder in a new Proxy on every call, without caching.
         */
        public static IEngineData asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under this descriptor
            // that does not implement IEngineData; such a binder falls through to a Proxy.
            if (null != iInterface && iInterface instanceof IEngineData) {
                return (IEngineData) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Each case returns true to tell Binder the code was handled. The Proxy relies on
                // that signal to decide between reading the reply and using the default
                // implementation.
                case TRANSACTION_getServiceApiVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getServiceApiVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Answers the framework's descriptor query. It writes only the string and skips
                // enforceInterface, because this request carries no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkServiceCompatibility: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int argument is read right after the token check, matching the
                    // Proxy's writeInt(version) that follows writeInterfaceToken.
                    int result = checkServiceCompatibility(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVehicleInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // If the implementation throws here, no status or result has been written to
                    // the reply yet, so writeNoException must stay after the call.
                    VehicleInfo __result = getVehicleInfo();
                    reply.writeNoException();
                    // A nullable Parcelable is framed by a leading int: 1 followed by the object,
                    // or 0 alone for null. The Proxy tests this int before calling CREATOR, so
                    // both sides must keep the same framing.
                    if (null != __result) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value. What
                        // the object does with that flag is up to its own writeToParcel.
                        __result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Uses the same 1/0 null framing as getVehicleInfo, and the Proxy's
                    // EngineEventData branch reads it the same way.
                    EngineEventData __result = getEngineEventData();
                    reply.writeNoException();
                    if (null != __result) {
                        reply.writeInt(1);
                        __result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // The timestamp is read before the binder because the Proxy writes them in
                    // that order; swapping either side would misread both values. The binder is
                    // wrapped as a callback interface before the implementation receives it.
                    getEngineEventDataByTime(data.readLong(),
                            IEngineEventDataCallback.Stub.asInterface(data.readStrongBinder()));
                    // The reply carries only the status, with no payload. The Proxy's matching
                    // method reads nothing after readException.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getIgnitionState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getIgnitionState();
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0. The Proxy decodes it with readInt() != 0, so
                    // the two sides must keep using an int here.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getWheelsInMotionState: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = getWheelsInMotionState();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getEngineConnectionState: {
                    data.enforceInterface(DESCRIPTOR);
                    // A plain int result. Its values are defined by the implementation, and
                    // Default answers 0.
                    int result = getEngineConnectionState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV2From: {
                    data.enforceInterface(DESCRIPTOR);
                    // The timestamp is passed through unchecked, so any long, including negative
                    // values, reaches the implementation.
                    List<EngineEventDataV2> result = getEngineEventDataV2From(data.readLong());
                    reply.writeNoException();
                    // writeTypedList writes the element count followed by each element, or -1 for
                    // a null list. The Proxy's createTypedArrayList depends on that layout.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV2: {
                    data.enforceInterface(DESCRIPTOR);
                    EngineEventDataV2 __result = getEngineEventDataV2();
                    reply.writeNoException();
                    // Same presence marker as the other single-record results: 1 followed by the
                    // object, or 0 alone.
                    if (null != __result) {
                        reply.writeInt(1);
                        __result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataV2ByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // The V2 callback binder is wrapped with the V2 callback Stub. Each version's
                    // ByTime case must use its own callback type, because the wrapper looks up
                    // that type's descriptor.
                    getEngineEventDataV2ByTime(data.readLong(),
                            IEngineEventDataV2Callback.Stub.asInterface(data
                                    .readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getEngineEventDataV3From: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same list framing as the V2 case, but elements are written by
                    // EngineEventDataV3's own writeToParcel. The client must rebuild them with the
                    // V3 CREATOR.
                    List<EngineEventDataV3> result = getEngineEventDataV3From(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV3: {
                    data.enforceInterface(DESCRIPTOR);
                    // Follows the same presence-marker layout as the V2 single-record case.
                    EngineEventDataV3 engineEventDataV3 = getEngineEventDataV3();
                    reply.writeNoException();
                    if (null != engineEventDataV3) {
                        reply.writeInt(1);
                        engineEventDataV3.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataV3ByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the long and then the binder, matching the write order in
                    // Proxy.getEngineEventDataV3ByTime.
                    getEngineEventDataV3ByTime(data.readLong(),
                            IEngineEventDataV3Callback.Stub.asInterface(data
                                    .readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNetworkInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // writeString accepts null, so a null network string is sent without any extra
                    // marker.
                    String networkInfo = getNetworkInfo();
                    reply.writeNoException();
                    reply.writeString(networkInfo);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV4From: {
                    data.enforceInterface(DESCRIPTOR);
                    // List framing for V4 elements. The Proxy side of this method takes the
                    // inverted fallback form, but it reads the reply identically.
                    List<EngineEventDataV4> result = getEngineEventDataV4From(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV4: {
                    data.enforceInterface(DESCRIPTOR);
                    // Presence marker plus object, as in the other versions.
                    EngineEventDataV4 engineEventDataV4 = getEngineEventDataV4();
                    reply.writeNoException();
                    if (null != engineEventDataV4) {
                        reply.writeInt(1);
                        engineEventDataV4.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataV4ByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Hands the implementation a V4 callback built from the received binder. The
                    // reply carries only the status.
                    getEngineEventDataV4ByTime(data.readLong(),
                            IEngineEventDataV4Callback.Stub.asInterface(data
                                    .readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEngineEventDataV5From: {
                    data.enforceInterface(DESCRIPTOR);
                    // List framing for V5 elements, read back with EngineEventDataV5.CREATOR.
                    List<EngineEventDataV5> result = getEngineEventDataV5From(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV5: {
                    data.enforceInterface(DESCRIPTOR);
                    // Presence marker plus object for V5.
                    EngineEventDataV5 engineEventDataV5 = getEngineEventDataV5();
                    reply.writeNoException();
                    if (null != engineEventDataV5) {
                        reply.writeInt(1);
                        engineEventDataV5.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataV5ByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same long-then-binder argument order as every other ByTime case.
                    getEngineEventDataV5ByTime(data.readLong(),
                            IEngineEventDataV5Callback.Stub.asInterface(data
                                    .readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getEngineEventDataV6From: {
                    data.enforceInterface(DESCRIPTOR);
                    // List framing for V6 elements, the last list-returning code.
                    List<EngineEventDataV6> result = getEngineEventDataV6From(data.readLong());
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getEngineEventDataV6: {
                    data.enforceInterface(DESCRIPTOR);
                    // Presence marker plus object for V6.
                    EngineEventDataV6 engineEventDataV6 = getEngineEventDataV6();
                    reply.writeNoException();
                    if (null != engineEventDataV6) {
                        reply.writeInt(1);
                        engineEventDataV6.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getEngineEventDataV6ByTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // Handles the highest code, FIRST_CALL_TRANSACTION + 23.
                    getEngineEventDataV6ByTime(data.readLong(),
                            IEngineEventDataV6Callback.Stub.asInterface(data
                                    .readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Any code not matched above is left to Binder's own handling, which decides the
            // return value.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that forwards every call over mRemote. Its only per-instance
         * state is that binder, so a Proxy is cheap to create.
         */
        private static class Proxy implements IEngineData {
            /**
             * The remote binder supplied by asInterface. Every transaction goes through it, and
             * asBinder hands it back.
             */
            private IBinder mRemote;
            /**
             * Shared by all Proxy instances in the process. It is set through Stub.setDefaultImpl
             * and read through Stub.getDefaultImpl, and no per-proxy copy exists.
             */
            public static IEngineData sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor the Stub checks, so callers can compare interface
             * identity without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getServiceApiVersion() throws RemoteException {
                // Both parcels come from the framework pool. The finally block returns them, reply
                // first and then data, even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default is set, does the call go to that default instead of
                    // the reply. If transact returns true, or no default exists, the reply is
                    // read.
                    if (this.mRemote.transact(Stub.TRANSACTION_getServiceApiVersion, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the service reported, before any
                        // result is read. It has to come first because the Stub writes the status
                        // ahead of the value.
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getServiceApiVersion();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int checkServiceCompatibility(int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, which is the position where the Stub's
                    // readInt expects it.
                    data.writeInt(version);
                    if (this.mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    // On the fallback path, the default receives the caller's original version
                    // rather than anything read from the reply.
                    return Stub.getDefaultImpl().checkServiceCompatibility(version);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VehicleInfo getVehicleInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as the negation of the usual condition: it takes the default path
                    // only when transact returned false and a default is set. In every other case
                    // it falls through and reads the reply. For example, if transact is false and
                    // no default exists, the negated condition is false, so the reply is still
                    // read.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getVehicleInfo, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().getVehicleInfo();
                    }
                    _reply.readException();
                    VehicleInfo vehicleInfo;
                    // A 0 marker means the service returned null, so CREATOR is skipped. A nonzero
                    // marker means the object's fields follow immediately.
                    if (_reply.readInt() != 0) {
                        vehicleInfo = VehicleInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        vehicleInfo = null;
                    }
                    return vehicleInfo;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public EngineEventData getEngineEventData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getEngineEventData, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().getEngineEventData();
                    }
                    _reply.readException();
                    EngineEventData _result;
                    // Mirrors getVehicleInfo's marker check, using EngineEventData's CREATOR.
                    if (_reply.readInt() != 0) {
                        _result = EngineEventData.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEngineEventDataByTime(long timeStamp, IEngineEventDataCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The timestamp is written before the callback binder, matching the Stub's
                    // readLong followed by readStrongBinder.
                    data.writeLong(timeStamp);
                    // Sends the callback's binder so the service can call back into this process.
                    // A null callback becomes a null binder instead of throwing here.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        // The fallback receives the original callback object rather than its
                        // binder, so a local default calls it directly.
                        Stub.getDefaultImpl().getEngineEventDataByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getIgnitionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses && and != instead of the negated || form. By De Morgan's law this picks
                    // the same branch: the default is used only when transact fails and a default
                    // exists.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getIgnitionState, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIgnitionState();
                    }
                    reply.readException();
                    // Any nonzero int reads as true, which matches the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getWheelsInMotionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same && form as getIgnitionState, with the same branch choice as the other
                    // methods.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getWheelsInMotionState, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getWheelsInMotionState();
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getEngineConnectionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // An int result read after the status, with the same fallback rule as
                    // getServiceApiVersion.
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineConnectionState, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getEngineConnectionState();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EngineEventDataV2> getEngineEventDataV2From(long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The timestamp is the only argument. It is sent as is, without range checks
                    // on either side.
                    data.writeLong(timeStamp);
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV2From, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // createTypedArrayList reads the count written by writeTypedList. A count
                        // of -1 gives null, a count of 0 gives an empty list, and otherwise it
                        // builds each element with the V2 CREATOR.
                        return reply.createTypedArrayList(EngineEventDataV2.CREATOR);
                    }
                    return Stub.getDefaultImpl().getEngineEventDataV2From(timeStamp);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public EngineEventDataV2 getEngineEventDataV2()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    EngineEventDataV2 _result;
                    // On the handled path with a nonzero marker, the method returns from inside
                    // try; finally still recycles both parcels before the caller gets the object.
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV2, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (0 != _reply.readInt()) {
                            return EngineEventDataV2.CREATOR.createFromParcel(_reply);
                        }
                        // Reached only when the marker is 0, so the service's null result arrives
                        // as null.
                        _result = null;
                    } else {
                        // On the fallback path, whatever the default returns, including null, is
                        // passed straight through.
                        _result = Stub.getDefaultImpl()
                                .getEngineEventDataV2();
                    }
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEngineEventDataV2ByTime(long timeStamp, IEngineEventDataV2Callback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    // The V2 callback's binder is sent the same way as the base version's, and
                    // null stays null.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV2ByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().getEngineEventDataV2ByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EngineEventDataV3> getEngineEventDataV3From(long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV3From, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The list is rebuilt with the V3 CREATOR, which has to match the type the
                        // Stub wrote for this code.
                        return reply.createTypedArrayList(EngineEventDataV3.CREATOR);
                    }
                    return Stub.getDefaultImpl().getEngineEventDataV3From(timeStamp);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public EngineEventDataV3 getEngineEventDataV3()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    EngineEventDataV3 _result;
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV3, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The same marker check as V2, but it constructs EngineEventDataV3.
                        if (0 != _reply.readInt()) {
                            return EngineEventDataV3.CREATOR.createFromParcel(_reply);
                        }
                        _result = null;
                    } else {
                        _result = Stub.getDefaultImpl()
                                .getEngineEventDataV3();
                    }
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void getEngineEventDataV3ByTime(long timeStamp, IEngineEventDataV3Callback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV3ByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        // Defers to the default with the caller's timestamp and callback when the
                        // remote did not handle the code.
                        Stub.getDefaultImpl().getEngineEventDataV3ByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public String getNetworkInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_getNetworkInfo, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // readString returns null when the service wrote null, so callers must
                        // handle a null network string.
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getNetworkInfo();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EngineEventDataV4> getEngineEventDataV4From(long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    // Inverted condition, equivalent to the || form used in V2 and V3From. It
                    // returns early with the default's list, or else reads the typed list from the
                    // reply.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV4From, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().getEngineEventDataV4From(timeStamp);
                    }
                    _reply.readException();
                    List<EngineEventDataV4> _result
                            = _reply.createTypedArrayList(EngineEventDataV4.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public EngineEventDataV4 getEngineEventDataV4()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    EngineEventDataV4 _result;
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV4, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Nonzero marker: the V4 object follows. Zero: null is returned.
                        if (0 != _reply.readInt()) {
                            return EngineEventDataV4.CREATOR.createFromParcel(_reply);
                        }
                        _result = null;
                    } else {
                        _result = Stub.getDefaultImpl()
                                .getEngineEventDataV4();
                    }
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEngineEventDataV4ByTime(long timeStamp, IEngineEventDataV4Callback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    // The binder of the V4 callback, or null, follows the timestamp in the
                    // request.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV4ByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().getEngineEventDataV4ByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EngineEventDataV5> getEngineEventDataV5From(long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    // Same inverted fallback form as V4From.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV5From, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().getEngineEventDataV5From(timeStamp);
                    }
                    _reply.readException();
                    List<EngineEventDataV5> _result
                            = _reply.createTypedArrayList(EngineEventDataV5.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public EngineEventDataV5 getEngineEventDataV5()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    EngineEventDataV5 _result;
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV5, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The marker decides between building a V5 object and returning null.
                        if (0 != _reply.readInt()) {
                            return EngineEventDataV5.CREATOR.createFromParcel(_reply);
                        }
                        _result = null;
                    } else {
                        _result = Stub.getDefaultImpl()
                                .getEngineEventDataV5();
                    }
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEngineEventDataV5ByTime(long timeStamp, IEngineEventDataV5Callback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    // The V5 callback's binder goes in the same position as in every other ByTime
                    // request.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV5ByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().getEngineEventDataV5ByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<EngineEventDataV6> getEngineEventDataV6From(long timeStamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(timeStamp);
                    // Same inverted fallback form as the V4 and V5 list methods.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV6From, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().getEngineEventDataV6From(timeStamp);
                    }
                    _reply.readException();
                    List<EngineEventDataV6> _result
                            = _reply.createTypedArrayList(EngineEventDataV6.CREATOR);
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public EngineEventDataV6 getEngineEventDataV6()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    EngineEventDataV6 _result;
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV6, _data, _reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The marker decides between building a V6 object and returning null.
                        if (0 != _reply.readInt()) {
                            return EngineEventDataV6.CREATOR.createFromParcel(_reply);
                        }
                        _result = null;
                    } else {
                        _result = Stub.getDefaultImpl()
                                .getEngineEventDataV6();
                    }
                    return _result;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getEngineEventDataV6ByTime(long timeStamp, IEngineEventDataV6Callback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(timeStamp);
                    // The V6 callback's binder follows the timestamp. On fallback, the original
                    // callback object goes to the default.
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    if (this.mRemote.transact(Stub.TRANSACTION_getEngineEventDataV6ByTime, data, reply, 0)
                            || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    } else {
                        Stub.getDefaultImpl().getEngineEventDataV6ByTime(timeStamp, callback);
                        return;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Can succeed at most once per process. Passing null returns false and leaves the slot
         * empty, while a second non-null call after a successful one throws IllegalStateException.
         * For example, setDefaultImpl(null) returns false, setDefaultImpl(a) returns true, and a
         * later setDefaultImpl(b) throws.
         */
        public static boolean setDefaultImpl(IEngineData impl) {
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
         * Returns null until setDefaultImpl has succeeded. Each Proxy method checks this before
         * taking its fallback path.
         */
        public static IEngineData getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation whose methods return 0, false or null and do nothing for the callback
     * lookups. Its asBinder returns null, so no Binder sits behind it. Subclasses can override
     * only the methods they need and inherit these neutral results for the rest.
     */
    class Default implements IEngineData {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        @Override
        public VehicleInfo getVehicleInfo() throws RemoteException {
            return null;
        }

        @Override
        public EngineEventData getEngineEventData() throws RemoteException {
            return null;
        }

        /**
         * The callback is never invoked here, so a caller waiting on it receives nothing.
         */
        @Override
        public void getEngineEventDataByTime(long timeStamp, IEngineEventDataCallback callback) throws RemoteException {
        }

        @Override
        public boolean getIgnitionState() throws RemoteException {
            return false;
        }

        @Override
        public boolean getWheelsInMotionState() throws RemoteException {
            return false;
        }

        @Override
        public int getEngineConnectionState() throws RemoteException {
            return 0;
        }

        /**
         * Returns null, not an empty list, so callers that iterate must check for null.
         */
        @Override
        public List<EngineEventDataV2> getEngineEventDataV2From(long timeStamp) throws RemoteException {
            return null;
        }

        @Override
        public EngineEventDataV2 getEngineEventDataV2() throws RemoteException {
            return null;
        }

        @Override
        public void getEngineEventDataV2ByTime(long timeStamp, IEngineEventDataV2Callback callback)
                throws RemoteException {
        }

        @Override
        public List<EngineEventDataV3> getEngineEventDataV3From(long timeStamp) throws RemoteException {
            return null;
        }

        @Override
        public EngineEventDataV3 getEngineEventDataV3() throws RemoteException {
            return null;
        }

        @Override
        public void getEngineEventDataV3ByTime(long timeStamp, IEngineEventDataV3Callback callback)
                throws RemoteException {
        }

        /**
         * Null here matches what a remote null network string looks like after readString.
         */
        @Override
        public String getNetworkInfo() throws RemoteException {
            return null;
        }

        @Override
        public List<EngineEventDataV4> getEngineEventDataV4From(long timeStamp) throws RemoteException {
            return null;
        }

        @Override
        public EngineEventDataV4 getEngineEventDataV4() throws RemoteException {
            return null;
        }

        @Override
        public void getEngineEventDataV4ByTime(long timeStamp, IEngineEventDataV4Callback callback)
                throws RemoteException {
        }

        @Override
        public List<EngineEventDataV5> getEngineEventDataV5From(long timeStamp) throws RemoteException {
            return null;
        }

        @Override
        public EngineEventDataV5 getEngineEventDataV5() throws RemoteException {
            return null;
        }

        @Override
        public void getEngineEventDataV5ByTime(long timeStamp, IEngineEventDataV5Callback callback)
                throws RemoteException {
        }

        /**
         * Like the other Default list methods, this returns null rather than an empty list.
         */
        @Override
        public List<EngineEventDataV6> getEngineEventDataV6From(long timeStamp) throws RemoteException {
            return null;
        }

        @Override
        public EngineEventDataV6 getEngineEventDataV6() throws RemoteException {
            return null;
        }

        /**
         * Ignores both arguments and never calls the V6 callback.
         */
        @Override
        public void getEngineEventDataV6ByTime(long timeStamp, IEngineEventDataV6Callback callback)
                throws RemoteException {
        }
    }

}
