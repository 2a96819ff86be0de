/*
 * Carries a single one-way callback holding an EngineParamsV2 value, possibly null, across a
 * Binder link. A sender gets a Proxy from Stub.asInterface, which writes the interface token, a
 * presence marker and the value into a Parcel. The receiving Stub's onTransact checks the token,
 * rebuilds the value through EngineParamsV2.CREATOR and calls the subclass's
 * onEngineParamsChanged. A fallback registered once through setDefaultImpl is shared by every
 * Proxy, and Default does nothing.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.EngineParamsV2;

public interface IEngineParamsV2Listener extends IInterface {
     void onEngineParamsChanged(EngineParamsV2 params) throws RemoteException;

    abstract class Stub extends Binder implements IEngineParamsV2Listener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineParamsV2Listener";
        static final int TRANSACTION_onEngineParamsChanged = 1;

        /**
         * Registers this object under the descriptor so that queryLocalInterface returns it,
         * letting asInterface hand back this instance instead of a Proxy within one process.
         */
        public Stub() {
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.IEngineParamsV2Listener");
        }

        /**
         * Null in gives null out; a binder from this process yields its Stub, and any other binder
         * gets a new Proxy.
         */
        public static IEngineParamsV2Listener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.IEngineParamsV2Listener");
                return iin instanceof IEngineParamsV2Listener ? (IEngineParamsV2Listener)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.IEngineParamsV2Listener");
                    return true;
                case TRANSACTION_onEngineParamsChanged:
                    // Throws a SecurityException when the token the sender wrote does not match
                    // this descriptor, before any payload is read.
                    data.enforceInterface("com.talnemex.pscoresdk.listener.IEngineParamsV2Listener");
                    EngineParamsV2 _arg0;
                    // Mirrors the Proxy's marker: 0 means the sender passed null and no payload
                    // follows, and anything else means a parcelled EngineParamsV2 follows.
                    if (0 != data.readInt()) {
                        _arg0 = EngineParamsV2.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onEngineParamsChanged(_arg0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The fallback can be stored only once. A second call throws even with a null impl, while
         * a first call with null stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IEngineParamsV2Listener impl) {
            if (IEngineParamsV2Listener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IEngineParamsV2Listener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IEngineParamsV2Listener getDefaultImpl() {
            return IEngineParamsV2Listener.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IEngineParamsV2Listener {
            private IBinder mRemote;
            public static IEngineParamsV2Listener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.IEngineParamsV2Listener";
            }

            public void onEngineParamsChanged(EngineParamsV2 params) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.IEngineParamsV2Listener");
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is IBinder.FLAG_ONEWAY, so no reply parcel is used and the caller
                    // does not wait. Only when transact reports false and a default is registered
                    // does the same call go to that default.
                    if (this.mRemote.transact(Stub.TRANSACTION_onEngineParamsChanged, _data, (Parcel)null, 1) || IEngineParamsV2Listener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IEngineParamsV2Listener.Stub.getDefaultImpl().onEngineParamsChanged(params);
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    class Default implements IEngineParamsV2Listener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEngineParamsChanged(EngineParamsV2 params) throws RemoteException {

        }
    }
}
