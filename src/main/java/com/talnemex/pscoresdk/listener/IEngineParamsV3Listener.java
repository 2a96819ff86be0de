/*
 * Sends one-way EngineParamsV3 updates, possibly null, between processes over Binder. The Proxy
 * side flattens the call into a Parcel of interface token, presence marker and value. The Stub
 * side verifies the token, rebuilds the value with EngineParamsV3.CREATOR and calls
 * onEngineParamsChanged on its subclass. Proxy.sDefaultImpl is one static slot shared by every
 * Proxy; it is filled at most once through setDefaultImpl and is used only when a transaction is
 * not accepted.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.EngineParamsV3;

public interface IEngineParamsV3Listener extends IInterface {
    void onEngineParamsChanged(EngineParamsV3 params) throws RemoteException;


    abstract class Stub extends Binder implements IEngineParamsV3Listener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineParamsV3Listener";
        /**
         * Code 1 identifies onEngineParamsChanged; Proxy sends it and onTransact matches it, so
         * both sides must use the same number.
         */
        static final int TRANSACTION_onEngineParamsChanged = 1;

        public Stub() {
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.IEngineParamsV3Listener");
        }

        public static IEngineParamsV3Listener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.IEngineParamsV3Listener");
                // queryLocalInterface finds the object only if a Stub in this process attached
                // this descriptor; otherwise calls go through a fresh Proxy.
                return iin instanceof IEngineParamsV3Listener ? (IEngineParamsV3Listener) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query by writing the descriptor into the
                // reply; this is the only case here that writes to the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.IEngineParamsV3Listener");
                    return true;
                case TRANSACTION_onEngineParamsChanged:
                    data.enforceInterface("com.talnemex.pscoresdk.listener.IEngineParamsV3Listener");
                    EngineParamsV3 _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = EngineParamsV3.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onEngineParamsChanged(_arg0);
                    return true;
                default:
                    // Unknown codes are left to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static boolean setDefaultImpl(IEngineParamsV3Listener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IEngineParamsV3Listener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEngineParamsV3Listener {
            /**
             * The binder of the remote Stub; asBinder returns it rather than this Proxy.
             */
            private IBinder mRemote;
            public static IEngineParamsV3Listener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.IEngineParamsV3Listener";
            }

            public void onEngineParamsChanged(EngineParamsV3 params) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.IEngineParamsV3Listener");
                    // Example: a non-null params sends the token, then 1, then the fields from
                    // writeToParcel. A null params sends the token and 0 only, and the receiver
                    // passes null on. Changing this layout needs the same change in onTransact.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_onEngineParamsChanged, _data, (Parcel) null, 1) || IEngineParamsV3Listener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IEngineParamsV3Listener.Stub.getDefaultImpl().onEngineParamsChanged(params);
                } finally {
                    // Recycling in finally returns the parcel to the pool on every exit path.
                    _data.recycle();
                }

            }
        }
    }

    /**
     * No-op listener with no binder behind it.
     */
    class Default implements IEngineParamsV3Listener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEngineParamsChanged(EngineParamsV3 params) throws RemoteException {
        }
    }
}
