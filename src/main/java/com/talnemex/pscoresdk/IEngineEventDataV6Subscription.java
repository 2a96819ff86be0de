/*
 * Exposes a subscription service over Android Binder, so that a client can ask for the service's
 * API version, check compatibility with its own version, and register, remove or query an
 * IEngineEventDataV6Listener callback. On the client side, callers get an object from
 * Stub.asInterface: within the same process this is the service object itself, and across
 * processes it is a Proxy. The Proxy writes the interface token and the arguments into a Parcel,
 * sends it with a numbered transaction, and reads the reply. On the service side, Stub.onTransact
 * reads the arguments back in the same order and calls the concrete implementation. If the remote
 * side does not handle a call, a process-wide default implementation can answer it instead, but
 * only once one has been set through setDefaultImpl.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.listener.IEngineEventDataV6Listener;

public interface IEngineEventDataV6Subscription extends IInterface {
    int getServiceApiVersion() throws RemoteException;

    int checkServiceCompatibility(int iClientApiVersion) throws RemoteException;

    String subscribe(IEngineEventDataV6Listener listener) throws RemoteException;

    void unsubscribe(String token) throws RemoteException;

    boolean isSubscribed(String token) throws RemoteException;

    /**
     * Every method here returns 0, false or null and unsubscribe does nothing; asBinder is null,
     * so this object has no binder of its own and can only be used locally, for example as the
     * argument to setDefaultImpl.
     */
    public class Default implements IEngineEventDataV6Subscription {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean isSubscribed(String token) throws RemoteException {
            return false;
        }

        @Override
        public int checkServiceCompatibility(int iClientApiVersion) throws RemoteException {
            return 0;
        }

        @Override
        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        @Override
        public String subscribe(IEngineEventDataV6Listener listener) throws RemoteException {
            return null;
        }

        @Override
        public void unsubscribe(String token) throws RemoteException {
        }
    }

    public abstract class Stub extends Binder implements IEngineEventDataV6Subscription {
        /**
         * The proxy writes this string as the interface token, and onTransact checks it with
         * enforceInterface, so both sides must hold the same text or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IEngineEventDataV6Subscription";
        /**
         * These codes pair each proxy call with its branch in onTransact; they run from 1, which
         * is Binder.FIRST_CALL_TRANSACTION. Renumbering one side alone would route a call to the
         * wrong method.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_isSubscribed = 5;
        static final int TRANSACTION_subscribe = 3;
        static final int TRANSACTION_unsubscribe = 4;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface hand back this
            // very object to callers in the same process, without going through a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEngineEventDataV6Subscription asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the cast below is a
            // direct call; otherwise the binder is remote and is wrapped in a new Proxy. Passing
            // null returns null rather than a Proxy around nothing.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IEngineEventDataV6Subscription)) {
                return new Proxy(obj);
            }
            return (IEngineEventDataV6Subscription) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before any token check because the caller sends no
            // interface token with it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            String descriptor = DESCRIPTOR;
            if (code == TRANSACTION_getServiceApiVersion) {
                // enforceInterface reads the token that the proxy wrote first and throws if it
                // differs from DESCRIPTOR, so the int argument can only be read after this step.
                data.enforceInterface(descriptor);
                int _result = getServiceApiVersion();
                // writeNoException puts the no-error header that the proxy's readException
                // consumes before it reads the result, so it must come ahead of writeInt.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } else if (code == TRANSACTION_checkServiceCompatibility) {
                data.enforceInterface(descriptor);
                int _result2 = checkServiceCompatibility(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result2);
                return true;
            } else if (code == TRANSACTION_subscribe) {
                data.enforceInterface(descriptor);
                // The listener arrives as a raw binder and is turned back into a typed listener; a
                // null binder written by the proxy for a null listener reaches subscribe through
                // the listener's asInterface.
                String _result3 = subscribe(IEngineEventDataV6Listener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeString(_result3);
                return true;
            } else if (code == TRANSACTION_unsubscribe) {
                data.enforceInterface(descriptor);
                unsubscribe(data.readString());
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_isSubscribed) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(descriptor);
                boolean _result4 = isSubscribed(data.readString());
                reply.writeNoException();
                // A boolean goes over the wire as an int, 1 for true and 0 for false; the proxy
                // turns it back with != 0.
                reply.writeInt(_result4 ? 1 : 0);
                return true;
            }
        }
        private static class Proxy implements IEngineEventDataV6Subscription {
            /**
             * This field is static, so it is shared by every Proxy of this interface in the
             * process; it is read through Stub.getDefaultImpl.
             */
            public static IEngineEventDataV6Subscription sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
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
                int result = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is set, does the call go to the default. In
                    // every other case readException rethrows any exception the service reported,
                    // and the int result is read.
                    if (mRemote.transact(TRANSACTION_getServiceApiVersion, parcel, parcel2, 0) || Stub.getDefaultImpl() == null) {
                        parcel2.readException();
                        result = parcel2.readInt();
                    } else {
                        result = Stub.getDefaultImpl().getServiceApiVersion();
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public int checkServiceCompatibility(int iClientApiVersion) throws RemoteException {
                int result = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The version is written after the token, the same order onTransact reads
                    // them; for example, checkServiceCompatibility(3) sends the token, then 3.
                    parcel.writeInt(iClientApiVersion);
                    if (mRemote.transact(TRANSACTION_checkServiceCompatibility, parcel, parcel2, 0) || Stub.getDefaultImpl() == null) {
                        parcel2.readException();
                        result = parcel2.readInt();
                    } else {
                        result = Stub.getDefaultImpl().checkServiceCompatibility(iClientApiVersion);
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public String subscribe(IEngineEventDataV6Listener listener) throws RemoteException {
                String result = null;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null listener is sent as a null binder instead of calling asBinder on
                    // null.
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (mRemote.transact(TRANSACTION_subscribe, parcel, parcel2, 0) || Stub.getDefaultImpl() == null) {
                        parcel2.readException();
                        result = parcel2.readString();
                    } else {
                        result = Stub.getDefaultImpl().subscribe(listener);
                    }
                    return result;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void unsubscribe(String token) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(token);
                    // There is no return value, so the reply is read only to surface a remote
                    // exception.
                    if (mRemote.transact(TRANSACTION_unsubscribe, parcel, parcel2, 0) || Stub.getDefaultImpl() == null) {
                        parcel2.readException();
                    } else {
                        Stub.getDefaultImpl().unsubscribe(token);
                    }
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public boolean isSubscribed(String token) throws RemoteException {
                boolean subscribed = false;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(token);
                    if (mRemote.transact(TRANSACTION_isSubscribed, parcel, parcel2, 0) || Stub.getDefaultImpl() == null) {
                        parcel2.readException();
                        // Any non-zero int counts as true, matching the 1 or 0 written by
                        // onTransact.
                        subscribed = parcel2.readInt() != 0;
                    } else {
                        subscribed = Stub.getDefaultImpl().isSubscribed(token);
                    }
                    return subscribed;
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }

        /**
         * The default can be set once per process: a second non-null set throws, and null is
         * refused with false and leaves the field unset, so a later call can still set it.
         */
        public static boolean setDefaultImpl(IEngineEventDataV6Subscription impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IEngineEventDataV6Subscription getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
