/*
 * Sends a login request signal, with no arguments, as a one-way Binder call. A Proxy from
 * Stub.asInterface writes only the interface token and transacts code 1. The receiving Stub
 * verifies the token in onTransact and calls onLoginRequest. When a transaction is not accepted,
 * the Proxy forwards the call to a fallback registered once, process-wide, through setDefaultImpl,
 * and Default ignores the request.
 */
package com.talnemex.pscoresdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISilentSessionEventsListener extends IInterface {
    void onLoginRequest() throws RemoteException;

    abstract class Stub extends Binder implements ISilentSessionEventsListener {
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.listener.ISilentSessionEventsListener";
        static final int TRANSACTION_onLoginRequest = 1;

        /**
         * Attaching the descriptor lets asInterface return this object directly to callers in the
         * same process.
         */
        public Stub() {
            this.attachInterface(this, "com.talnemex.pscoresdk.listener.ISilentSessionEventsListener");
        }

        public static ISilentSessionEventsListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.talnemex.pscoresdk.listener.ISilentSessionEventsListener");
                return iin instanceof ISilentSessionEventsListener ? (ISilentSessionEventsListener)iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles the descriptor query and code 1. There is no payload, so code 1 only checks the
         * token before calling onLoginRequest.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.talnemex.pscoresdk.listener.ISilentSessionEventsListener");
                    return true;
                case TRANSACTION_onLoginRequest:
                    data.enforceInterface("com.talnemex.pscoresdk.listener.ISilentSessionEventsListener");
                    this.onLoginRequest();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Returns true when a non-null impl is stored, and false for null when no fallback exists
         * yet. Any call after one is stored throws.
         */
        public static boolean setDefaultImpl(ISilentSessionEventsListener impl) {
            if (ISilentSessionEventsListener.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ISilentSessionEventsListener.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISilentSessionEventsListener getDefaultImpl() {
            return ISilentSessionEventsListener.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements ISilentSessionEventsListener {
            private IBinder mRemote;
            /**
             * Static, so one fallback serves every Proxy of this interface.
             */
            public static ISilentSessionEventsListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.talnemex.pscoresdk.listener.ISilentSessionEventsListener";
            }

            public void onLoginRequest() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    // The token is the whole parcel; onTransact's enforceInterface fails if it is
                    // missing or different.
                    _data.writeInterfaceToken("com.talnemex.pscoresdk.listener.ISilentSessionEventsListener");
                    // Sent with flag 1 (IBinder.FLAG_ONEWAY) and a null reply parcel, so nothing
                    // comes back. If transact returns false and a fallback is registered, the
                    // request goes to the fallback.
                    if (this.mRemote.transact(Stub.TRANSACTION_onLoginRequest, _data, (Parcel)null, 1) || ISilentSessionEventsListener.Stub.getDefaultImpl() == null) {
                        return;
                    }

                    ISilentSessionEventsListener.Stub.getDefaultImpl().onLoginRequest();
                } finally {
                    // Recycled on every exit, including the early return.
                    _data.recycle();
                }

            }
        }
    }

    class Default implements ISilentSessionEventsListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLoginRequest() throws RemoteException {

        }
    }
}
