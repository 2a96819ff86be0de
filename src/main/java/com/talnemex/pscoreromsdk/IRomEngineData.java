/*
 * Binder IPC contract for reading ROM engine data across processes. On the service side,
 * Stub.onTransact checks each call's interface token, dispatches the transaction code to one of
 * four methods, and writes an exception header and then the result to the reply. On the client
 * side, Proxy writes the token and any argument, calls transact, and reads the reply in the same
 * order. asInterface chooses between the local object and a Proxy. Default returns zero or null
 * from every method and can be installed through setDefaultImpl as the fallback a Proxy uses when
 * transact returns false.
 */
package com.talnemex.pscoreromsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData;

/**
 * The ROM Engine data IPC service interface.
 */
public interface IRomEngineData extends IInterface {

    /**
     * Binder stub for the ROM Engine data IPC service.
     */
    abstract class Stub extends Binder implements IRomEngineData {
        /**
         * Written as the interface token by each Proxy call and checked by enforceInterface in
         * onTransact, so both sides must use the same string. It is also the reply to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoreromsdk.IRomEngineData";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION: getServiceApiVersion is +0,
         * checkServiceCompatibility +1, getEngineEventData +2 and getEngineConnectionState +3.
         * Only these values matter to Stub and Proxy, not the order of declaration; changing one
         * breaks callers that use the other value.
         */
        static final int TRANSACTION_checkServiceCompatibility = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getEngineConnectionState = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getEngineEventData = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getServiceApiVersion = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it and asInterface can skip the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.talnemex.pscoreromsdk.IRomEngineData interface, generating
         * a proxy if needed.
         */
        public static IRomEngineData asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub in this process. Calls then go straight to
            // the object, with no parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRomEngineData))) {
                return ((IRomEngineData) iin);
            }
            // A binder from another process gets a new Proxy on every call; nothing is cached.
            return new Proxy(obj);
        }

        /**
         * The first non-null impl is stored and true is returned. A null impl returns false and
         * stores nothing. Any call after a successful one throws, even with the same impl.
         */
        public static boolean setDefaultImpl(IRomEngineData impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRomEngineData getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answered without an interface check, so a caller can learn the descriptor of an
                // unknown binder.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;

                }
                case TRANSACTION_getServiceApiVersion:
                    // enforceInterface throws SecurityException when the token the caller wrote
                    // does not match DESCRIPTOR, so the method is never called for a mismatched
                    // caller.
                    data.enforceInterface(DESCRIPTOR);
                    int _result1 = this.getServiceApiVersion();
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;

                case TRANSACTION_checkServiceCompatibility:
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read straight after the token, which is the order
                    // Proxy.checkServiceCompatibility writes it in.
                    int _result2 = this.checkServiceCompatibility(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;

                case TRANSACTION_getEngineEventData:
                    data.enforceInterface(DESCRIPTOR);
                    RomEngineEventData _result3 = this.getEngineEventData();
                    reply.writeNoException();
                    // A leading int marks presence: a non-null result writes 1 followed by the
                    // object, a null result writes only 0. Proxy.getEngineEventData reads that int
                    // first and unparcels only when it is not zero.
                    if ((_result3 != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel the object is a return
                        // value.
                        _result3.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case TRANSACTION_getEngineConnectionState:
                    data.enforceInterface(DESCRIPTOR);
                    int _result4 = this.getEngineConnectionState();
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;

                default:
                    // Unknown codes go to Binder's own handling, which lets transact return false
                    // on the calling side.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRomEngineData {
            /**
             * Static, so every Proxy in the process shares one fallback, set only through
             * setDefaultImpl.
             */
            public static IRomEngineData sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getServiceApiVersion() throws RemoteException {
                // Both parcels come from the pool, and the finally block returns them on every
                // path, including the fallback return and any exception.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getServiceApiVersion, _data, _reply, 0);
                    // transact returns false when the receiving side does not handle the code. The
                    // call then goes to the default impl if one is set; otherwise the reply is
                    // read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceApiVersion();
                    }
                    // Rethrows an exception the service side wrote in place of writeNoException;
                    // with none written, reading continues to the result.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int checkServiceCompatibility(int clientApiVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the order the Stub reads it in.
                    _data.writeInt(clientApiVersion);
                    boolean _status = mRemote.transact(TRANSACTION_checkServiceCompatibility, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkServiceCompatibility(clientApiVersion);
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RomEngineEventData getEngineEventData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getEngineEventData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getEngineEventData();
                    }
                    _reply.readException();
                    RomEngineEventData _result;
                    // Reads the marker the Stub wrote: 1 is followed by the object and is rebuilt
                    // through CREATOR, while 0 means the service returned null.
                    if ((0 != _reply.readInt())) {
                        _result = RomEngineEventData.CREATOR.createFromParcel(_reply);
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
            public int getEngineConnectionState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getEngineConnectionState, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getEngineConnectionState();
                    }
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**Get the API version supported by this service.
     * @return int value of the supported API version.
     */
    int getServiceApiVersion() throws RemoteException;

    /**Checks the provided client API version against the API version
     * supported by this service.
     * @return int value of the compatibility check result.
     */
    int checkServiceCompatibility(int clientApiVersion) throws RemoteException;

    /**Returns a com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData object
     * with the engine's event data, or null if there is none.
     */
    RomEngineEventData getEngineEventData() throws RemoteException;

    /**Returns the state of the connection to the ROM engine as an int value.
     */
    int getEngineConnectionState() throws RemoteException;

    /**
     * Does no IPC and returns 0 or null from every method. That makes it a value for
     * setDefaultImpl when a caller wants fixed answers for transactions the remote side does not
     * handle.
     */
    class Default implements IRomEngineData {
        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public int checkServiceCompatibility(int clientApiVersion) throws RemoteException {
            return 0;
        }

        @Override
        public RomEngineEventData getEngineEventData() throws RemoteException {
            return null;
        }

        @Override
        public int getEngineConnectionState() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // Returns null because this object is not backed by any binder.
            return null;
        }
    }
}
