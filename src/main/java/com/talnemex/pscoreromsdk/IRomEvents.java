/*
 * Exposes three Binder calls: two version queries and postManualCriticalEvent, which takes no
 * arguments and returns nothing. Stub.asInterface gives a caller either the in-process Stub or a
 * Proxy that packs each call into a Parcel, sends it with transact and unpacks the reply. On the
 * serving side Stub.onTransact unpacks the call, runs the implementation and packs the answer.
 * When transact returns false, a Proxy hands the call to the process-wide fallback installed once
 * through setDefaultImpl.
 */
package com.talnemex.pscoreromsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRomEvents extends IInterface {
    int checkServiceCompatibility(int clientApiVersion) throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    void postManualCriticalEvent() throws RemoteException;

    abstract class Stub extends Binder implements IRomEvents {
        /**
         * Proxy writes this value as the interface token and onTransact checks it with
         * enforceInterface, so a peer using a different string is rejected. It is also the key
         * that queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoreromsdk.IRomEvents";
        /**
         * The wire codes, used by both onTransact and Proxy. Changing one breaks peers built with
         * the old numbering.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_postManualCriticalEvent = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, and an in-process object registered under DESCRIPTOR is returned
         * directly. Any other binder, or a local object of another type, is wrapped in a new
         * Proxy.
         */
        public static IRomEvents asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRomEvents)) {
                return new Proxy(iBinder);
            }
            return (IRomEvents) iin;
        }

        public static IRomEvents getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The first non-null value is stored and true is returned, while null is ignored with
         * false. Once a value is stored, any further call throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IRomEvents iRomEvents) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRomEvents == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRomEvents;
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
            } else if (code == TRANSACTION_postManualCriticalEvent) {
                data.enforceInterface(DESCRIPTOR);
                // There is nothing to read or return here, but the reply still carries
                // writeNoException so that the caller's readException has a status to read.
                postManualCriticalEvent();
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IRomEvents {
            /**
             * There is one static slot shared by every Proxy in the process, and it is read again
             * through Stub.getDefaultImpl on each call.
             */
            public static IRomEvents sDefaultImpl;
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
                // Both Parcels are recycled in the finally block, so they return to the pool on
                // every path, including a rethrown remote exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false transact with no fallback set still reads the reply; only a false
                    // result with a fallback present sends the call to the fallback.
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
                    // The version is written after the token because onTransact reads it right
                    // after enforceInterface.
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
            public void postManualCriticalEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // readException is called even for this void call, so an exception raised by
                    // the service still reaches this caller.
                    if (this.mRemote.transact(Stub.TRANSACTION_postManualCriticalEvent, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().postManualCriticalEvent();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method answers without any work: 0 for both version queries, no action for
     * postManualCriticalEvent, and null from asBinder.
     */
    class Default implements IRomEvents {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public void postManualCriticalEvent() throws RemoteException {
        }
    }
}
