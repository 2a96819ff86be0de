/*
 * Passes performance event data, encoded as one string, from a sender to a listener in another
 * process through a one-way Binder call. The sender's Proxy puts the interface token and the
 * string in a Parcel and transacts. The listener's Stub checks the token in onTransact and calls
 * onPerformanceEventReceived with the string read back. Stub.setDefaultImpl registers one static
 * fallback that any Proxy uses when its transaction is not accepted.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPerformanceEventListener extends IInterface {
     void onPerformanceEventReceived(String performanceEventData) throws RemoteException;

    abstract class Stub extends Binder implements IPerformanceEventListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.IPerformanceEventListener";
        /**
         * The only call code besides the framework's own; the Proxy sends it and onTransact
         * dispatches on it.
         */
        static final int TRANSACTION_onPerformanceEventReceived = 1;

        public Stub() {
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.IPerformanceEventListener");
        }

        public static IPerformanceEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.IPerformanceEventListener");
                // The cast succeeds only for a Stub of this interface in the same process.
                // Anything else is wrapped, so the caller gets an IPerformanceEventListener either
                // way.
                return iin instanceof IPerformanceEventListener ? (IPerformanceEventListener)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the descriptor query and for code 1; other codes go to Binder's own
         * onTransact. No reply is written for code 1, matching the one-way send.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.IPerformanceEventListener");
                    return true;
                case TRANSACTION_onPerformanceEventReceived:
                    data.enforceInterface("com.talnemex.pscoresdk.listener.IPerformanceEventListener");
                    // Reads exactly the one string the Proxy wrote after the token.
                    this.onPerformanceEventReceived(data.readString());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Guarded against replacement: a second call throws IllegalStateException, and null is
         * refused with false.
         */
        public static boolean setDefaultImpl(IPerformanceEventListener impl) {
            if (IPerformanceEventListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IPerformanceEventListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IPerformanceEventListener getDefaultImpl() {
            return IPerformanceEventListener.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements IPerformanceEventListener {
            private IBinder mRemote;
            public static IPerformanceEventListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.IPerformanceEventListener";
            }

            public void onPerformanceEventReceived(String performanceEventData) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.IPerformanceEventListener");
                    _data.writeString(performanceEventData);
                    // Flag 1 (IBinder.FLAG_ONEWAY) returns without waiting for the listener. The
                    // fallback is consulted only when transact returns false.
                    if (this.mRemote.transact(Stub.TRANSACTION_onPerformanceEventReceived, _data, (Parcel)null, 1) || IPerformanceEventListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    IPerformanceEventListener.Stub.getDefaultImpl().onPerformanceEventReceived(performanceEventData);
                } finally {
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Ignores every event and has no binder.
     */
    class Default implements IPerformanceEventListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onPerformanceEventReceived(String performanceEventData) throws RemoteException {

        }
    }
}
