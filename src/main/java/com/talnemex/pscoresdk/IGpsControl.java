/*
 * Defines a Binder IPC contract for reading and setting whether GPS is enabled on a service, along
 * with API-version and compatibility calls. Stub.asInterface gives a client either the in-process
 * Stub or a Proxy. The Proxy writes the interface token and arguments to a Parcel, sends them with
 * a numbered code and reads the reply, while Stub.onTransact on the service checks the token,
 * calls the matching method and writes the result. Booleans travel as ints: true is sent as 1 and
 * false as 0, and any nonzero reply reads as true. A fallback installed once with setDefaultImpl
 * serves proxy calls whose code the remote does not handle.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGpsControl extends IInterface {
    boolean isGpsEnabled() throws RemoteException;

    boolean setGpsEnabled(boolean enabled) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies all four methods, and onTransact dispatches to
     * them by code.
     */
    public static abstract class Stub extends Binder implements IGpsControl {
        /**
         * Interface token written by every proxy call and checked by enforceInterface, so client
         * and service must agree on it.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IGpsControl";
        /**
         * Codes 1 and 2 are the version calls and 3 and 4 the GPS calls. The proxy sends these
         * numbers and onTransact switches on them, so both must stay in step.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_isGpsEnabled = 4;
        static final int TRANSACTION_setGpsEnabled = 3;

        private static class Proxy implements IGpsControl {
            /**
             * Static, so one fallback is shared by all proxies of this interface in the process;
             * it is set only via Stub.setDefaultImpl.
             */
            public static IGpsControl sDefaultImpl;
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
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

            public boolean setGpsEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag is sent as an int, since onTransact rebuilds it with readInt() !=
                    // 0.
                    data.writeInt(enabled ? 1 : 0);
                    // This is the same test the other calls use, written in inverted form: the
                    // default is used only when transact reports the code unhandled and a default
                    // is installed.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_setGpsEnabled, data, reply, 0) || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().setGpsEnabled(enabled);
                    }
                    reply.readException();
                    // Any nonzero int counts as true, matching the service's 1-or-0 write; result
                    // stays false otherwise.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isGpsEnabled() throws RemoteException {
                boolean enabled = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same inverted test as setGpsEnabled: the fallback is used only for an
                    // unhandled code with a default present.
                    if (!(this.mRemote.transact(Stub.TRANSACTION_isGpsEnabled, data, reply, 0) || Stub.getDefaultImpl() == null)) {
                        return Stub.getDefaultImpl().isGpsEnabled();
                    }
                    // Rethrows an exception the service recorded before the flag is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        enabled = true;
                    }
                    return enabled;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registers this Stub under DESCRIPTOR so asInterface in the same process returns it
         * directly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null. An in-process Stub is returned as is, so calls skip parcelling; any
         * other binder is wrapped in a new Proxy.
         */
        public static IGpsControl asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface localInterface = remote.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof IGpsControl ? (IGpsControl) localInterface : new Proxy(remote);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Answers the framework's INTERFACE_TRANSACTION with DESCRIPTOR. For the four known codes
         * it checks the token, calls the method and writes a no-exception header ahead of the int
         * result.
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
                    case TRANSACTION_setGpsEnabled:
                        data.enforceInterface(DESCRIPTOR);
                        // data.readInt() != 0 turns the sent int back into a boolean, and the
                        // returned boolean goes back as 1 or 0.
                        result = setGpsEnabled(data.readInt() != 0) ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_isGpsEnabled:
                        data.enforceInterface(DESCRIPTOR);
                        result = isGpsEnabled() ? 1 : 0;
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    default:
                        // Unknown codes go to Binder.onTransact, which returns false for codes it
                        // does not handle itself; that false is what makes a proxy try its
                        // default.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Installs the fallback only once per process. Any later call throws
         * IllegalStateException, even with null, and a null on the first call returns false and
         * leaves nothing installed.
         */
        public static boolean setDefaultImpl(IGpsControl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IGpsControl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Binder-less implementation: asBinder is null, the GPS calls return false and the version
     * calls return 0.
     */
    public static class Default implements IGpsControl {
        public IBinder asBinder() {
            return null;
        }

        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        public boolean isGpsEnabled() throws RemoteException {
            return false;
        }

        public boolean setGpsEnabled(boolean enabled) throws RemoteException {
            return false;
        }
    }

    /**
     * These two methods sit after the nested types but still belong to the interface, so Stub
     * subclasses must implement them; they travel as codes 2 and 1.
     */
    int checkServiceCompatibility(int version) throws RemoteException;

    int getServiceApiVersion() throws RemoteException;
}
