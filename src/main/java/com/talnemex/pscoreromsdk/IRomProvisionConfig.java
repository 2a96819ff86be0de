/*
 * Gives Binder access to a service that returns a configuration string and checks a password, with
 * two version queries beside these. Stub.asInterface yields either the in-process Stub or a Proxy
 * that marshals each call into a Parcel, sends it with transact and reads the reply.
 * Stub.onTransact on the serving side reads the same fields in the same order and writes results
 * back. The password result travels as a Parcelable behind a presence flag, so null survives the
 * trip. A Proxy whose transact returns false passes the call to the process-wide fallback from
 * setDefaultImpl.
 */
package com.talnemex.pscoreromsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talnemex.pscoreromsdk.rom.data.CheckPasswordResult;

public interface IRomProvisionConfig extends IInterface {
    CheckPasswordResult checkPassword(String password) throws RemoteException;

    int checkServiceCompatibility(int clientApiVersion) throws RemoteException;

    String getConfigData() throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    abstract class Stub extends Binder implements IRomProvisionConfig {
        /**
         * This string is the interface token that each Proxy call writes and that onTransact
         * enforces, and it is the key queryLocalInterface uses. Both ends must agree on it
         * exactly.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoreromsdk.IRomProvisionConfig";
        /**
         * The wire codes, used by both onTransact and Proxy. Renumbering breaks peers built with
         * the old values.
         */
        static final int TRANSACTION_checkPassword = 4;
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getConfigData = 3;
        static final int TRANSACTION_getServiceApiVersion = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, and an object of this type registered in this process is returned as
         * is, so calls skip Parcels entirely. Anything else is wrapped in a new Proxy.
         */
        public static IRomProvisionConfig asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRomProvisionConfig)) {
                return new Proxy(iBinder);
            }
            return (IRomProvisionConfig) iin;
        }

        public static IRomProvisionConfig getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null value is kept. Null returns false without storing, and any call
         * after a value is stored throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IRomProvisionConfig iRomProvisionConfig) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRomProvisionConfig == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRomProvisionConfig;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getServiceApiVersion) {
                data.enforceInterface(DESCRIPTOR);
                int serviceApiVersion = getServiceApiVersion();
                reply.writeNoException();
                reply.writeInt(serviceApiVersion);
                return true;
            } else if (code == TRANSACTION_checkServiceCompatibility) {
                data.enforceInterface(DESCRIPTOR);
                int result = checkServiceCompatibility(data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == TRANSACTION_getConfigData) {
                data.enforceInterface(DESCRIPTOR);
                String configData = getConfigData();
                reply.writeNoException();
                reply.writeString(configData);
                return true;
            } else if (code == TRANSACTION_checkPassword) {
                data.enforceInterface(DESCRIPTOR);
                CheckPasswordResult result = checkPassword(data.readString());
                reply.writeNoException();
                // A null result is sent as a single int 0. Otherwise 1 is written, followed by the
                // object's fields. Proxy.checkPassword reads this flag first and builds an object
                // only for a non-zero value, so null comes back as null.
                if (result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being
                    // written as a return value.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IRomProvisionConfig {
            /**
             * This is a static slot, so one fallback serves every Proxy of this interface in the
             * process.
             */
            public static IRomProvisionConfig sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public int getServiceApiVersion() throws RemoteException {
                // Both Parcels are taken from a pool and recycled in finally, so they go back even
                // when readException rethrows a remote failure.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read when transact succeeds or when no fallback is set. A false
                    // result with a fallback present sends the call to the fallback instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_getServiceApiVersion, data, reply, 0) || Stub.getDefaultImpl() == null) {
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
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(version);
                    if (this.mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().checkServiceCompatibility(version);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getConfigData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The config string may be null, since writeString and readString carry null
                    // through the Parcel.
                    if (this.mRemote.transact(Stub.TRANSACTION_getConfigData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getConfigData();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CheckPasswordResult checkPassword(String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The password goes right after the token, which is where onTransact reads it
                    // with readString.
                    data.writeString(password);
                    // The test is inverted compared with the other methods but has the same
                    // effect: the fallback is used only when transact returns false and a fallback
                    // is set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkPassword, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkPassword(password);
                    }
                    reply.readException();
                    // A flag of 0 means the service returned null. Any other value means CREATOR
                    // rebuilds the result from the fields that follow.
                    return reply.readInt() != 0 ? CheckPasswordResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each method answers without doing any work: null for checkPassword and getConfigData, 0 for
     * both version queries, and null from asBinder.
     */
    class Default implements IRomProvisionConfig {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public CheckPasswordResult checkPassword(String password) throws RemoteException {
            return null;
        }

        @Override
        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        @Override
        public String getConfigData() throws RemoteException {
            return null;
        }

        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }
    }
}
