/*
 * Binder interface for passing a CriticalEvent across processes. Callers get an implementation
 * through Stub.asInterface, which returns the local object when the binder lives in this process
 * and otherwise wraps the binder in a Proxy. The Proxy writes the interface token, a 1 or 0
 * presence marker and the event into a Parcel, then sends a one-way transaction. On the receiving
 * side, the Stub's onTransact checks the token, rebuilds the event or null, and calls
 * onCriticalEventOccurred. When transact returns false, a process-wide default implementation, set
 * at most once, takes the call; Default is an implementation that does nothing.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.event.CriticalEvent;

public interface ICriticalEventListener extends IInterface {

    void onCriticalEventOccurred(CriticalEvent data) throws RemoteException;


    abstract class Stub extends Binder implements ICriticalEventListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.ICriticalEventListener";
        /**
         * Equals Binder.FIRST_CALL_TRANSACTION. onTransact switches on this constant.
         */
        static final int TRANSACTION_onCriticalEventOccurred = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it and asInterface skips the Proxy.
            this.attachInterface((IInterface)this, "com.talnemex.pscoresdk.listener.ICriticalEventListener");
        }

        public static ICriticalEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.ICriticalEventListener");
                // A binder from another process has no local interface, so calls go through a
                // Proxy that marshals them.
                return iin instanceof ICriticalEventListener ? (ICriticalEventListener)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onCriticalEventOccurred:
                    // Throws SecurityException if the Parcel's leading token is not this
                    // descriptor.
                    data.enforceInterface("com.talnemex.pscoresdk.listener.ICriticalEventListener");
                    CriticalEvent _arg0;
                    // Reads the presence marker the Proxy writes: 0 means the caller passed null,
                    // and anything else means an event follows.
                    if (0 != data.readInt()) {
                        _arg0 = CriticalEvent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onCriticalEventOccurred(_arg0);
                    return true;
                // Answers descriptor queries so peers can learn which interface this binder
                // serves.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A second call throws even if it passes the same value as the first. A null argument
         * returns false and leaves the slot empty, so a later non-null call still works.
         */
        public static boolean setDefaultImpl(ICriticalEventListener impl) {
            if (ICriticalEventListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ICriticalEventListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ICriticalEventListener getDefaultImpl() {
            return ICriticalEventListener.Stub.Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICriticalEventListener {
            private IBinder mRemote;
            /**
             * One static slot per interface, shared by every Proxy in the process.
             */
            public static ICriticalEventListener sDefaultImpl;
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void onCriticalEventOccurred(CriticalEvent data) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.ICriticalEventListener");
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is IBinder.FLAG_ONEWAY: the call returns without waiting, so no reply
                    // Parcel is passed and nothing comes back.
                    boolean _status = this.mRemote.transact(ICriticalEventListener.Stub.TRANSACTION_onCriticalEventOccurred, _data, (Parcel)null, 1);
                    // When transact reports false and a default implementation exists, the call is
                    // handed to it locally with the same event.
                    if (_status || ICriticalEventListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    ICriticalEventListener.Stub.getDefaultImpl().onCriticalEventOccurred(data);
                } finally {
                    // Returns the Parcel to the pool on every path, including when transact
                    // throws.
                    _data.recycle();
                }

            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.ICriticalEventListener";
            }
        }
    }

    /**
     * Does nothing; asBinder returns null because no Binder stands behind it.
     */
    class Default implements ICriticalEventListener {

        @Override
        public void onCriticalEventOccurred(CriticalEvent data) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
