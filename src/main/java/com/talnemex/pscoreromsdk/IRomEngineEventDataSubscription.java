/*
 * Lets a caller register a listener for engine event data, get back a string token, and later
 * check or cancel the registration with that token; two version queries sit beside these calls. A
 * caller turns an IBinder into this interface with Stub.asInterface. That gives either the
 * in-process Stub itself or a Proxy that writes each call into a Parcel, sends it with transact
 * and reads the reply. On the serving side Stub.onTransact reads the same fields in the same
 * order, calls the concrete method and writes the result back. A fallback set once through
 * setDefaultImpl is shared by every Proxy and takes over a call when transact returns false.
 */
package com.talnemex.pscoreromsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener;

/**
 * Every method can throw RemoteException because a Proxy call may fail in the Binder transport
 * rather than in the service.
 */
public interface IRomEngineEventDataSubscription extends IInterface {
    int checkServiceCompatibility(int clientApiVersion) throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    boolean isSubscribed(String subscriptionToken) throws RemoteException;

    String subscribe(IRomEngineEventDataListener romEngineEventDataListener) throws RemoteException;

    void unsubscribe(String subscriptionToken) throws RemoteException;

    abstract class Stub extends Binder implements IRomEngineEventDataSubscription {
        /**
         * Every Proxy call writes this string as an interface token, and onTransact checks it with
         * enforceInterface, so both ends must use this exact value. It is also the key that
         * attachInterface registers and queryLocalInterface looks up.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoreromsdk.IRomEngineEventDataSubscription";
        /**
         * These codes identify each method on the wire; onTransact and Proxy both use them.
         * Renumbering breaks peers built with the old numbers.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_isSubscribed = 5;
        static final int TRANSACTION_subscribe = 3;
        static final int TRANSACTION_unsubscribe = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface, called in the same
            // process on this Binder, get the object back from queryLocalInterface instead of
            // wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. If the binder lives in this process and holds an object of this
         * type under DESCRIPTOR, that object is returned and calls run directly with no Parcel
         * work. In every other case a new Proxy is wrapped around the binder.
         */
        public static IRomEngineEventDataSubscription asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRomEngineEventDataSubscription)) {
                return new Proxy(iBinder);
            }
            return (IRomEngineEventDataSubscription) iin;
        }

        public static IRomEngineEventDataSubscription getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Once a fallback is stored, any later call throws IllegalStateException, even a call with
         * null. Before that, null stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IRomEngineEventDataSubscription iRomEngineEventDataSubscription) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iRomEngineEventDataSubscription == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iRomEngineEventDataSubscription;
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
            } else if (code == TRANSACTION_subscribe) {
                data.enforceInterface(DESCRIPTOR);
                // The listener arrives as a strong binder and is turned back into a listener
                // through its own Stub.asInterface before subscribe sees it. The token that
                // subscribe returns is sent back as a string.
                String result = subscribe(IRomEngineEventDataListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            } else if (code == TRANSACTION_unsubscribe) {
                data.enforceInterface(DESCRIPTOR);
                unsubscribe(data.readString());
                reply.writeNoException();
                return true;
            } else if (code == TRANSACTION_isSubscribed) {
                data.enforceInterface(DESCRIPTOR);
                boolean isSubscribed = isSubscribed(data.readString());
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false, and
                // Proxy.isSubscribed treats any non-zero value as true.
                reply.writeInt(isSubscribed ? 1 : 0);
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements IRomEngineEventDataSubscription {
            /**
             * This field is static, so one fallback serves every Proxy of this interface in the
             * process; each call reads it through Stub.getDefaultImpl.
             */
            public static IRomEngineEventDataSubscription sDefaultImpl;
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
                // Both Parcels come from a shared pool and go back in the finally block, even when
                // readException rethrows a failure from the service.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read when transact succeeds, and also when it fails but no
                    // fallback is set. Only a false result with a fallback present sends the call
                    // to that fallback with the same arguments.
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
            public String subscribe(IRomEngineEventDataListener iRomEngineEventDataListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder instead of failing here, which
                    // leaves the service to decide what to do with it.
                    IBinder iBinder = null;
                    if (iRomEngineEventDataListener != null) {
                        iBinder = iRomEngineEventDataListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(Stub.TRANSACTION_subscribe, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().subscribe(iRomEngineEventDataListener);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unsubscribe(String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(token);
                    // Even with no return value, readException is needed so that an exception
                    // thrown by the service is rethrown to this caller.
                    if (this.mRemote.transact(Stub.TRANSACTION_unsubscribe, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unsubscribe(token);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSubscribed(String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean subscribed = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(token);
                    // The test is inverted compared with the other methods, but the outcome is the
                    // same: the fallback runs only when transact returns false and a fallback is
                    // set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_isSubscribed, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSubscribed(token);
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        subscribed = true;
                    }
                    return subscribed;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each method answers at once without doing any work, returning 0 for the version queries,
     * false for isSubscribed, null for subscribe and null from asBinder.
     */
    class Default implements IRomEngineEventDataSubscription {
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
        public boolean isSubscribed(String token) throws RemoteException {
            return false;
        }

        @Override
        public String subscribe(IRomEngineEventDataListener iRomEngineEventDataListener) throws RemoteException {
            return null;
        }

        @Override
        public void unsubscribe(String token) throws RemoteException {
        }
    }
}
