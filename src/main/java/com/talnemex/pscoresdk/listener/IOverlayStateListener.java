/*
 * Reports overlay state changes as a string through a one-way Binder callback. A caller wraps the
 * remote binder with Stub.asInterface, and the returned Proxy writes the interface token and the
 * state string, then transacts code 1 without waiting for a reply. On the receiving side,
 * Stub.onTransact checks the token and passes the string to onStateChanged. Calls the remote side
 * does not accept fall back to a process-wide default set through setDefaultImpl.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOverlayStateListener extends IInterface {
    void onStateChanged(String overlay_state) throws RemoteException;

    public abstract class Stub extends Binder implements IOverlayStateListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IOverlayStateListener";
        /**
         * Shared between Proxy and onTransact; both must use 1 for onStateChanged.
         */
        static final int TRANSACTION_onStateChanged = 1;

        public Stub() {
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.IOverlayStateListener");
        }

        /**
         * A binder from this process returns the local Stub directly, so calls skip parcelling.
         * Remote binders get a new Proxy on each call.
         */
        public static IOverlayStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.IOverlayStateListener");
                return iin instanceof IOverlayStateListener ? (IOverlayStateListener) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.IOverlayStateListener");
                    return true;
                case TRANSACTION_onStateChanged:
                    // Rejects a parcel whose token does not name this interface by throwing
                    // SecurityException before the state is read.
                    data.enforceInterface("com.talnemex.pscoresdk.listener.IOverlayStateListener");
                    this.onStateChanged(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IOverlayStateListener impl) {
            // Once any fallback is stored, every later call throws, whatever impl is.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IOverlayStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IOverlayStateListener {
            /**
             * Remote binder this Proxy transacts on and reports from asBinder.
             */
            private IBinder mRemote;
            public static IOverlayStateListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.IOverlayStateListener";
            }

            public void onStateChanged(String overlay_state) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.IOverlayStateListener");
                    _data.writeString(overlay_state);
                    // Example: if transact returns true, the call ends. If it returns false and a
                    // default is set, onStateChanged runs again on that default in this process
                    // with the same string.
                    if (this.mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, (Parcel) null, 1) || IOverlayStateListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IOverlayStateListener.Stub.getDefaultImpl().onStateChanged(overlay_state);
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Empty implementation whose asBinder is null.
     */
    class Default implements IOverlayStateListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onStateChanged(String overlay_state) throws RemoteException {

        }
    }
}
