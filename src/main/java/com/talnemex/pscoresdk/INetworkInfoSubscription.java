/*
 * Defines a Binder IPC contract for registering an INetworkInfoListener with a service. subscribe
 * sends the listener's binder and returns a String token, and that token is the argument
 * isSubscribed and unsubscribe take. Version and compatibility calls are also provided. Clients
 * get an implementation from Stub.asInterface, which yields the in-process Stub or a Proxy that
 * parcels arguments, transacts with a numbered code and reads the reply, while Stub.onTransact on
 * the service does the reverse. A once-only process-wide fallback set through setDefaultImpl
 * handles codes the remote does not handle.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.listener.INetworkInfoListener;

public interface INetworkInfoSubscription extends IInterface {
    int checkServiceCompatibility(int version) throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    boolean isSubscribed(String token) throws RemoteException;

    /**
     * The listener is sent as a binder rather than copied, so the service gets an interface to the
     * caller's listener object. A null listener goes out as a null binder.
     */
    String subscribe(INetworkInfoListener listener) throws RemoteException;

    /**
     * Returns nothing, but the proxy still reads the reply so that a service-side exception
     * reaches the caller.
     */
    void unsubscribe(String token) throws RemoteException;

    /**
     * Service-side base class. Codes 1 to 5 identify each call on the wire; the proxy and
     * onTransact use the constants below.
     */
    public static abstract class Stub extends Binder implements INetworkInfoSubscription {
        /**
         * Interface token written by every proxy call and checked by enforceInterface on the
         * service, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.INetworkInfoSubscription";
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_isSubscribed = 5;
        static final int TRANSACTION_subscribe = 3;
        static final int TRANSACTION_unsubscribe = 4;

        private static class Proxy implements INetworkInfoSubscription {
            /**
             * One static fallback is shared by every Proxy of this interface in the process, and
             * only Stub.setDefaultImpl writes it.
             */
            public static INetworkInfoSubscription sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getServiceApiVersion() throws RemoteException {
                // Each proxy method obtains its two Parcels here and recycles them in finally, so
                // they return to the pool even when a call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The default is consulted only when transact returns false for an unhandled
                    // code and one is installed; otherwise the reply is read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getServiceApiVersion, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getServiceApiVersion();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int checkServiceCompatibility(int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(version);
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkServiceCompatibility(version);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String subscribe(INetworkInfoListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeStrongBinder passes the listener's binder object itself, so the service
                    // can call back to it; a null listener is checked first to avoid calling
                    // asBinder on null.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_subscribe, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().subscribe(listener);
                    }
                    reply.readException();
                    // writeString and readString both accept null, so a null token from the
                    // service arrives as null.
                    String token = reply.readString();
                    return token;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unsubscribe(String token) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(token);
                    // Inverted form of the usual test: when the code was handled, or no default
                    // exists, the reply is checked for an exception. Only an unhandled code with a
                    // default installed goes to the default, and there is no result to read.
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

            public boolean isSubscribed(String token) throws RemoteException {
                boolean subscribed = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(token);
                    // Same inverted test: the default answers only for an unhandled code, and a
                    // nonzero reply int below becomes true.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_isSubscribed, data, reply, 0) || Stub.getDefaultImpl() == null)) {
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

        /**
         * Registers this Stub under DESCRIPTOR so a same-process asInterface returns it without a
         * Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, and an in-process Stub is returned itself so calls run
         * directly. Any other binder gets a fresh Proxy.
         */
        public static INetworkInfoSubscription asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface localInterface = remote.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof INetworkInfoSubscription ? (INetworkInfoSubscription) localInterface : new Proxy(remote);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is the framework's descriptor query and is answered with
         * DESCRIPTOR. The five known codes check the token, read the arguments in proxy order, and
         * write a no-exception header before any result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                int result;
                switch (code) {
                    case TRANSACTION_getServiceApiVersion:
                        data.enforceInterface(DESCRIPTOR);
                        result = getServiceApiVersion();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_checkServiceCompatibility:
                        data.enforceInterface(DESCRIPTOR);
                        result = checkServiceCompatibility(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_subscribe:
                        data.enforceInterface(DESCRIPTOR);
                        // readStrongBinder returns the binder the proxy wrote, and
                        // INetworkInfoListener.Stub.asInterface wraps it into a listener before
                        // subscribe is called.
                        String token = subscribe(com.talnemex.pscoresdk.listener.INetworkInfoListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeString(token);
                        return true;
                    case TRANSACTION_unsubscribe:
                        data.enforceInterface(DESCRIPTOR);
                        // The reply carries only the no-exception header, which the proxy's
                        // readException consumes.
                        unsubscribe(data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isSubscribed:
                        data.enforceInterface(DESCRIPTOR);
                        // The boolean goes back as 1 or 0, and the proxy treats any nonzero value
                        // as true.
                        result = isSubscribed(data.readString()) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    default:
                        // Binder.onTransact handles framework codes and returns false otherwise,
                        // which makes a proxy fall back to its default.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Works only once per process: after a default is installed, every call throws
         * IllegalStateException, even one with null. A null on the first call returns false and
         * installs nothing.
         */
        public static boolean setDefaultImpl(INetworkInfoSubscription impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static INetworkInfoSubscription getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Binder-less implementation: subscribe returns null, so no token is issued; isSubscribed is
     * false; the version calls return 0; and unsubscribe does nothing.
     */
    public static class Default implements INetworkInfoSubscription {
        public IBinder asBinder() {
            return null;
        }

        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        public boolean isSubscribed(String token) throws RemoteException {
            return false;
        }

        public String subscribe(INetworkInfoListener listener) throws RemoteException {
            return null;
        }

        public void unsubscribe(String token) throws RemoteException {
        }
    }
}
