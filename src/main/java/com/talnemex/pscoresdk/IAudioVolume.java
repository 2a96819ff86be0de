/*
 * Binder interface for turning an audio-volume setting on or off, and querying it, across
 * processes, written in the standard AIDL shape. A caller gets an IAudioVolume from
 * Stub.asInterface. In the same process that is the service object itself; across processes it is
 * a Proxy that packs each call into a Parcel with a transaction code. The service side extends
 * Stub, whose onTransact unpacks the same Parcel layout and calls the real implementation. Both
 * sides must agree on DESCRIPTOR, the transaction codes and the order in which values are written.
 * A process-wide default implementation can be installed to answer calls the remote side does not
 * handle.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAudioVolume extends IInterface {
    /**
     * Returns the current version of the API.
     */
    public int getServiceApiVersion() throws RemoteException;

    /**
     * Checks the given client version against the service and returns the compatibility result.
     */
    public int checkServiceCompatibility(int version) throws RemoteException;


    public void setAudioVolumeEnabled(boolean value) throws RemoteException;
    public boolean isAudioVolumeEnabled() throws RemoteException;

    public static abstract class Stub extends Binder implements IAudioVolume {
        /**
         * Written as the interface token on every Proxy call and checked by enforceInterface in
         * onTransact. It is also the key for queryLocalInterface, so changing it on one side
         * breaks every call.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IAudioVolume";

        /**
         * These codes must be identical in client and service builds. Renumbering them on one side
         * makes calls reach the wrong method or no method.
         */
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_setAudioVolumeEnabled = 3;
        static final int TRANSACTION_isAudioVolumeEnabled = 4;


        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, which lets asInterface hand it back directly
            // to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An object registered locally under DESCRIPTOR is returned as
         * is, so same-process calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IAudioVolume asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAudioVolume))) {
                return ((IAudioVolume) iin);
            }
            return new IAudioVolume.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled code first checks the interface token, then reads arguments in the order
         * the Proxy wrote them. It writes the no-exception header before any result, because the
         * Proxy reads that header first with readException. Codes not handled here fall through to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's query for a binder's interface; replying
                // with DESCRIPTOR identifies this interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setAudioVolumeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: any nonzero value reads as true, matching the
                    // Proxy's 1 or 0 encoding.
                    boolean _arg1 = (0 != data.readInt());
                    this.setAudioVolumeEnabled(_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isAudioVolumeEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isAudioVolumeEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getServiceApiVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getServiceApiVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_checkServiceCompatibility: {
                    data.enforceInterface(DESCRIPTOR);
                    int clientVer = data.readInt();
                    int _result = this.checkServiceCompatibility(clientVer);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side wrapper around the remote binder. Each method makes one transact with flags
         * 0, a two-way call that waits for the reply.
         */
        private static class Proxy implements IAudioVolume {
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

            /**
             * Get the version of the API the server supports
             */
            @Override
            public int getServiceApiVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getServiceApiVersion, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code. Only in
                    // that case, and only if a default implementation is installed, does the call
                    // go to that implementation. Otherwise the reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getServiceApiVersion();
                    }
                    // Rethrows any exception the service wrote into the reply. It must come before
                    // readInt, because the exception header precedes the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends the client api version to the service and returns its compatibility result.
             */
            @Override
            public int checkServiceCompatibility(int clientVer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The client version follows the token and is the single int the Stub reads
                    // for this code.
                    _data.writeInt(clientVer);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().checkServiceCompatibility(clientVer);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }



            @Override
            public void setAudioVolumeEnabled(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value ? 1 : 0);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setAudioVolumeEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setAudioVolumeEnabled(value);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isAudioVolumeEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isAudioVolumeEnabled, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isAudioVolumeEnabled();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Any nonzero reply reads as true.
                return _result != 0;
            }

            /**
             * A single static slot shared by every Proxy in the process, filled once through
             * setDefaultImpl.
             */
            public static IAudioVolume sDefaultImpl;
        }

        /**
         * Throws IllegalStateException if a default is already installed. A null argument installs
         * nothing and returns false, so the slot can still be filled later.
         */
        public static boolean setDefaultImpl(IAudioVolume impl) {
            if (IAudioVolume.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IAudioVolume.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IAudioVolume getDefaultImpl() {
            return IAudioVolume.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation suitable as the default. The version and compatibility methods answer
     * 0, isAudioVolumeEnabled answers false and setAudioVolumeEnabled ignores its value. asBinder
     * returns null because no binder stands behind it.
     */
    class Default implements IAudioVolume {
        @Override
        public int getServiceApiVersion() throws android.os.RemoteException {
            return 0;
        }

        @Override
        public int checkServiceCompatibility(int clientVer) throws android.os.RemoteException {
            return 0;
        }


        @Override
        public void setAudioVolumeEnabled(boolean value) throws RemoteException {
        }

        @Override
        public boolean isAudioVolumeEnabled() throws RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
