/*
 * Gives clients a Binder interface to a service where they can compare API versions and add,
 * remove or check an IEngineIndividualParamListener subscription. Stub.asInterface picks between
 * using the service object directly in the same process and wrapping a remote binder in a Proxy.
 * Each Proxy method writes the interface token and its arguments into a pooled Parcel, sends them
 * under a fixed transaction code, and decodes the reply. Stub.onTransact mirrors this on the
 * service side: it checks the token, reads the arguments in the same order, calls the subclass's
 * method and writes the result. A single static default implementation, set with setDefaultImpl,
 * can stand in when the remote side does not handle a transaction.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.listener.IEngineIndividualParamListener;

public interface IEngineIndividualParamSubscription extends IInterface {
    int checkServiceCompatibility(int iClientApiVersion) throws RemoteException;

    int getServiceApiVersion() throws RemoteException;

    boolean isSubscribed(String token) throws RemoteException;

    String subscribe(IEngineIndividualParamListener listener) throws RemoteException;

    void unsubscribe(String token) throws RemoteException;

    /**
     * A no-op implementation: version and compatibility queries give 0, isSubscribed gives false,
     * subscribe gives null and unsubscribe does nothing. Since asBinder returns null, it cannot be
     * sent to another process.
     */
    public class Default implements IEngineIndividualParamSubscription {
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
        public String subscribe(IEngineIndividualParamListener listener) throws RemoteException {
            return null;
        }

        @Override
        public void unsubscribe(String token) throws RemoteException {
        }
    }

    public abstract class Stub extends Binder implements IEngineIndividualParamSubscription {
        /**
         * This value is both the token every proxy call writes first and the name that
         * attachInterface registers, so Proxy, onTransact and asInterface must all agree on it.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IEngineIndividualParamSubscription";
        /**
         * The proxy methods and the branches of onTransact are matched only by these numbers, 1
         * through 5 starting at Binder.FIRST_CALL_TRANSACTION; both sides have to change together.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_isSubscribed = 5;
        static final int TRANSACTION_subscribe = 3;
        static final int TRANSACTION_unsubscribe = 4;

        public Stub() {
            // After this, queryLocalInterface(DESCRIPTOR) on this binder returns the object
            // itself, which is how asInterface detects a same-process service.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEngineIndividualParamSubscription asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // The instanceof check also covers a local object registered under this descriptor
            // that does not implement this interface; such an object is wrapped in a Proxy like a
            // remote one.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IEngineIndividualParamSubscription)) {
                return new Proxy(obj);
            }
            return (IEngineIndividualParamSubscription) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This query carries no interface token, so it is answered before the enforceInterface
            // checks in the branches below.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            String descriptor = DESCRIPTOR;
            if (code == TRANSACTION_getServiceApiVersion) {
                // If the caller's token does not match DESCRIPTOR, enforceInterface throws before
                // any implementation method runs.
                data.enforceInterface(descriptor);
                int _result = getServiceApiVersion();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } else if (code == TRANSACTION_checkServiceCompatibility) {
                data.enforceInterface(descriptor);
                // The int is read right after the token, in the same position where the proxy
                // wrote it.
                int _result2 = checkServiceCompatibility(data.readInt());
                reply.writeNoException();
                reply.writeInt(_result2);
                return true;
            } else if (code == TRANSACTION_subscribe) {
                data.enforceInterface(descriptor);
                // The strong binder sent by the proxy is converted back into a listener before
                // subscribe sees it; the String result, which may be null, goes back with
                // writeString.
                String _result3 = subscribe(IEngineIndividualParamListener.Stub.asInterface(data.readStrongBinder()));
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
                // The result is encoded as 1 or 0, because the reply carries an int rather than a
                // boolean.
                reply.writeInt(_result4 ? 1 : 0);
                return true;
            }
        }
        private static class Proxy implements IEngineIndividualParamSubscription {
            /**
             * This is one static slot for the whole process, not per proxy, so whatever
             * setDefaultImpl stores applies to every Proxy of this interface.
             */
            public static IEngineIndividualParamSubscription sDefaultImpl;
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
                    // If transact returns true, or if no default is set, readException runs first
                    // and rethrows a remote error, and then the result is read. Only a false
                    // return with a default present sends the call to the default implementation.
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
                    // The argument follows the token, so the service reads the token first and
                    // then this int.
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
            public String subscribe(IEngineIndividualParamListener listener) throws RemoteException {
                String result = null;
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // asBinder is only called on a non-null listener; a null listener travels as a
                    // null binder.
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
                    // Nothing is read after readException, because onTransact writes only the
                    // no-error header for this call.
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
                        // The int written by the service is converted back to a boolean; for
                        // example, a reply of 1 gives true and 0 gives false.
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
         * The first non-null argument is stored and true is returned. A null argument leaves the
         * field unchanged and returns false. Once a default is set, any further call throws
         * IllegalStateException, even a call with null.
         */
        public static boolean setDefaultImpl(IEngineIndividualParamSubscription impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IEngineIndividualParamSubscription getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
