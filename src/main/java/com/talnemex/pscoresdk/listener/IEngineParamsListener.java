/*
 * Sends a complete EngineParams snapshot to a listener in another process in one one-way Binder
 * call, unlike the per-value listener. The Proxy writes the interface token, then a presence flag,
 * then the parcelled object when it is not null. Stub.onTransact reads them in the same order and
 * rebuilds the object with EngineParams.CREATOR, passing null on when the flag is 0. Default
 * ignores the call. All Proxy instances share a static fallback, set once through setDefaultImpl,
 * that is used when transact returns false.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.EngineParams;

public interface IEngineParamsListener extends android.os.IInterface {
    /**
     * Default implementation for IEngineParamsListener.
     */
    class Default implements IEngineParamsListener {
        @Override
        public void onEngineParamsChanged(EngineParams data) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IEngineParamsListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineParamsListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEngineParamsListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IEngineParamsListener))) {
                return ((IEngineParamsListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This is the only transaction code, FIRST_CALL_TRANSACTION + 0; it must match on both
         * sides.
         */
        static final int TRANSACTION_onEngineParamsChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEngineParamsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    EngineParams _arg0;
                    // A 0 flag means the sender passed null, so nothing follows it and the
                    // callback receives null; any non-zero flag means an EngineParams follows and
                    // CREATOR reads it.
                    if ((0 != data.readInt())) {
                        _arg0 = EngineParams.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onEngineParamsChanged(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEngineParamsListener {
            public static IEngineParamsListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onEngineParamsChanged(EngineParams data) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flag 1 or 0 lets a null argument cross the process boundary;
                    // writeToParcel is called with flags 0, and its output must be exactly what
                    // CREATOR.createFromParcel reads back.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call is one-way, so the listener's exceptions are not reported back;
                    // when transact returns false, the original, unparcelled object goes to the
                    // fallback.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onEngineParamsChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onEngineParamsChanged(data);
                    }
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * The behaviour matches the other listener: the first non-null impl wins and returns true,
         * null returns false and changes nothing, and any call after a successful set throws.
         */
        public static boolean setDefaultImpl(IEngineParamsListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IEngineParamsListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onEngineParamsChanged(EngineParams data) throws RemoteException;
}
