/*
 * Binder interface that passes an EngineEventData object, or null, across processes.
 * Stub.asInterface returns the local object when the binder lives in this process and a Proxy
 * otherwise. The Proxy writes the interface token, a presence marker of 1 or 0 and the data, then
 * sends a one-way transaction. On the receiving side, onTransact checks the token, rebuilds the
 * data through its CREATOR when the marker is nonzero, and calls onEngineEventDataChanged. A
 * default implementation, which can be set once, takes the call when transact returns false.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.EngineEventData;

/**
 * Listens to the engine's data changes.
 */
public interface IEngineEventDataListener extends IInterface {

    void onEngineEventDataChanged(EngineEventData data) throws RemoteException;


    abstract class Stub extends Binder implements IEngineEventDataListener {

        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IEngineEventDataListener";
        /**
         * FIRST_CALL_TRANSACTION is 1; the Proxy sends this same code and onTransact expects it.
         */
        static final int TRANSACTION_onEngineEventDataChanged = Binder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under the descriptor is what lets asInterface return this object
            // directly for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEngineEventDataListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
                return iface instanceof IEngineEventDataListener
                        ? (IEngineEventDataListener) iface
                        : new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onEngineEventDataChanged:
                    data.enforceInterface(DESCRIPTOR);
                    EngineEventData eventData;
                    // Reads the marker written by the Proxy: nonzero means the data's fields
                    // follow in the Parcel, and zero means the caller passed null.
                    if (data.readInt() != 0) {
                        eventData = EngineEventData.CREATOR.createFromParcel(data);
                    } else {
                        eventData = null;
                    }

                    this.onEngineEventDataChanged(eventData);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes other than this method and INTERFACE_TRANSACTION are left to Binder's
                    // own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The slot can be set once; after that any call throws IllegalStateException, and a null
         * impl returns false without filling the slot.
         */
        public static boolean setDefaultImpl(IEngineEventDataListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IEngineEventDataListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IEngineEventDataListener {
            private IBinder mRemote;
            /**
             * Static, so one default implementation serves every Proxy of this interface in the
             * process.
             */
            public static IEngineEventDataListener sDefaultImpl;
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onEngineEventDataChanged(EngineEventData data) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        // Writes the data with flags 0 right after the marker, so the Stub's
                        // CREATOR reads from the matching position.
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 makes the call one-way: no reply Parcel is passed, and the method
                    // returns without waiting.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onEngineEventDataChanged, _data, (Parcel)null, 1);
                    if (_status || Stub.getDefaultImpl() == null) {
                        return;
                    }

                    // Reached only when transact returned false and a default implementation is
                    // registered.
                    Stub.getDefaultImpl().onEngineEventDataChanged(data);
                } finally {
                    // Returns the Parcel to the pool on every exit path.
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    /**
     * Ignores every update; asBinder returns null because no Binder stands behind it.
     */
    class Default implements IEngineEventDataListener {
        @Override
        public void onEngineEventDataChanged(EngineEventData data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
