/*
 * Binder interface that carries a single int state code from one process to another.
 * Stub.asInterface returns the local object for an in-process binder and a Proxy otherwise. The
 * Proxy writes the interface token and the int, then sends a one-way transaction; the Stub's
 * onTransact checks the token, reads the int and calls onConnectionStateChanged. If transact
 * returns false, the Proxy passes the call to the default implementation registered through
 * setDefaultImpl, when one is set.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listens to the connection state of the engine
 */
public interface IEngineConnectionStateListener extends IInterface {

    void onConnectionStateChanged(int stateCode) throws RemoteException;

    abstract class Stub extends Binder implements IEngineConnectionStateListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineConnectionStateListener";
        /**
         * Must stay 1: onTransact and Proxy both use it, and existing peers send 1.
         */
        static final int TRANSACTION_onConnectionStateChanged = 1;

        public Stub() {
            // Lets queryLocalInterface return this object for callers in the same process.
            this.attachInterface((IInterface)this, DESCRIPTOR);
        }

        public static IEngineConnectionStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Returns the object itself when it is local, so in-process calls skip Parcel
                // marshalling.
                return iin instanceof IEngineConnectionStateListener ? (IEngineConnectionStateListener)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onConnectionStateChanged:
                    // The transaction must start with the token the Proxy writes; a mismatch
                    // throws SecurityException before the int is read.
                    data.enforceInterface(DESCRIPTOR);
                    // There is no presence marker here: an int cannot be null, so the code is read
                    // directly.
                    int _arg0 = data.readInt();
                    this.onConnectionStateChanged(_arg0);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // Lets a peer ask which descriptor this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Once the shared slot is filled, any further call throws; a null argument is refused with
         * false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IEngineConnectionStateListener impl) {
            if (IEngineConnectionStateListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IEngineConnectionStateListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IEngineConnectionStateListener getDefaultImpl() {
            return IEngineConnectionStateListener.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IEngineConnectionStateListener {
            private IBinder mRemote;
            public static IEngineConnectionStateListener sDefaultImpl;
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onConnectionStateChanged(int stateCode) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(IEngineConnectionStateListener.Stub.DESCRIPTOR);
                    _data.writeInt(stateCode);
                    // One-way: the caller does not wait, and no reply Parcel is used.
                    boolean _status = this.mRemote.transact(IEngineConnectionStateListener.Stub.TRANSACTION_onConnectionStateChanged, _data, (Parcel)null, 1);
                    // Delivery falls back to the default implementation only when transact returns
                    // false and one is set.
                    if (_status || IEngineConnectionStateListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IEngineConnectionStateListener.Stub.getDefaultImpl().onConnectionStateChanged(stateCode);
                } finally {
                    // Recycled in finally, so the pooled Parcel is returned even if transact
                    // throws.
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return IEngineConnectionStateListener.Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Ignores every state code and has no Binder behind it.
     */
    class Default implements IEngineConnectionStateListener {

        @Override
        public void onConnectionStateChanged(int stateCode) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
