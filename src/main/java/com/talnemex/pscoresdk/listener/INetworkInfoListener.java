/*
 * Delivers network information as a string, one way, across a Binder link.
 * Proxy.onNetworkInfoChanged writes the interface token and the string into a Parcel and transacts
 * code 1 without waiting. Stub.onTransact verifies the token, reads the string back and calls the
 * subclass's onNetworkInfoChanged. A single static fallback, held in Proxy.sDefaultImpl and set
 * once via setDefaultImpl, receives calls whose transaction is not accepted.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INetworkInfoListener extends IInterface {
    void onNetworkInfoChanged(String networkInfo) throws RemoteException;

    abstract class Stub extends Binder implements INetworkInfoListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.INetworkInfoListener";
        static final int TRANSACTION_onNetworkInfoChanged = 1;

        public Stub() {
            // Needed so that asInterface finds this local object and avoids parcelling calls
            // within one process.
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.INetworkInfoListener");
        }

        public static INetworkInfoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.INetworkInfoListener");
                return iin instanceof INetworkInfoListener ? (INetworkInfoListener) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.INetworkInfoListener");
                    return true;
                case TRANSACTION_onNetworkInfoChanged:
                    data.enforceInterface("com.talnemex.pscoresdk.listener.INetworkInfoListener");
                    // The string is the only payload; a null sent by the Proxy reads back as null,
                    // so implementations can receive null.
                    this.onNetworkInfoChanged(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Throws on any call once a fallback is stored, including a call with a null impl. With
         * none stored, null returns false and changes nothing.
         */
        public static boolean setDefaultImpl(INetworkInfoListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static INetworkInfoListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements INetworkInfoListener {
            private IBinder mRemote;
            /**
             * One slot shared by every Proxy of this interface, not one per remote binder.
             */
            public static INetworkInfoListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.INetworkInfoListener";
            }

            public void onNetworkInfoChanged(String networkInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.INetworkInfoListener");
                    _data.writeString(networkInfo);
                    // The call is one-way (flag 1, IBinder.FLAG_ONEWAY) with no reply parcel. If
                    // transact returns true, or returns false with no fallback set, the method
                    // returns; otherwise the fallback gets the same string.
                    if (this.mRemote.transact(Stub.TRANSACTION_onNetworkInfoChanged, _data, (Parcel) null, 1) || INetworkInfoListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    INetworkInfoListener.Stub.getDefaultImpl().onNetworkInfoChanged(networkInfo);
                } finally {
                    // Runs after the early return too, so the parcel is recycled on every exit
                    // path.
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op listener whose asBinder gives null.
     */
    class Default implements INetworkInfoListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onNetworkInfoChanged(String network_info) throws RemoteException {
        }
    }
}
