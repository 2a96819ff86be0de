/*
 * Defines a Binder IPC contract through which a client asks a geofencing service for its API
 * version, checks version compatibility, submits a GeoFenceTask to get back a long id, removes a
 * task by id, and looks up the id for a given task. Stub.asInterface turns a service IBinder into
 * an IGeoFence, either the in-process Stub itself or a Proxy. The Proxy writes the interface token
 * and arguments into a Parcel, calls transact with a numbered code and reads the reply. On the
 * service side, Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * abstract method and writes the result. A process-wide fallback, installed once through
 * setDefaultImpl, serves proxy calls whose code the remote does not handle.
 */
package com.talnemex.pscoresdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.geofence.GeoFenceTask;

/**
 * The service implements these methods by extending Stub, and a client reaches them through the
 * object returned by Stub.asInterface.
 */
public interface IGeoFence extends IInterface {
    int getServiceApiVersion() throws RemoteException;

    int checkServiceCompatibility(int version) throws RemoteException;

    /**
     * A null task is allowed: the proxy sends only a 0 marker, and the service method receives
     * null.
     */
    long postTask(GeoFenceTask geoFenceTask) throws RemoteException;

    int removeTask(long taskId) throws RemoteException;

    long getGeoFencingTaskId(GeoFenceTask geoFenceTask) throws RemoteException;

    /**
     * Service-side base class whose onTransact routes incoming codes to the abstract methods a
     * subclass provides.
     */
    public static abstract class Stub extends Binder implements IGeoFence {
        /**
         * Every proxy call writes this as the interface token, and enforceInterface on the service
         * compares against it, so both sides must hold the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.talnemex.pscoresdk.IGeoFence";
        /**
         * The proxy and onTransact both use these constants, so editing one changes the wire
         * code.
         */
        static final int TRANSACTION_checkServiceCompatibility = 2;
        static final int TRANSACTION_getGeoFencingTaskId = 5;
        static final int TRANSACTION_getServiceApiVersion = 1;
        static final int TRANSACTION_postTask = 3;
        static final int TRANSACTION_removeTask = 4;

        /**
         * Client-side implementation used when the binder lives in another process. Each method
         * obtains a data and a reply Parcel and recycles both in finally, so they go back to the
         * pool even when transact or readException throws.
         */
        private static class Proxy implements IGeoFence {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process;
             * it is written only through Stub.setDefaultImpl.
             */
            public static IGeoFence sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getServiceApiVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote does not handle this code. Only in
                    // that case, and only if a default is installed, is the call sent to the
                    // default instead of reading the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getServiceApiVersion, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getServiceApiVersion();
                    }
                    // Rethrows any exception the service wrote into the reply; it must come before
                    // readInt because the service writes that header ahead of the result.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int checkServiceCompatibility(int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written after the token, which matches the service reading data.readInt()
                    // right after enforceInterface.
                    data.writeInt(version);
                    if (!this.mRemote.transact(Stub.TRANSACTION_checkServiceCompatibility, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().checkServiceCompatibility(version);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long postTask(GeoFenceTask geoFenceTask) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Nullable marker: a 1 followed by the task's own fields, or a lone 0 for
                    // null. onTransact reads this int first to decide whether to call
                    // GeoFenceTask.CREATOR.
                    if (geoFenceTask != null) {
                        data.writeInt(1);
                        geoFenceTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_postTask, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original object, not the parcelled
                        // copy.
                        return Stub.getDefaultImpl().postTask(geoFenceTask);
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int removeTask(long taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The id goes as a long, matching data.readLong() in onTransact.
                    data.writeLong(taskId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_removeTask, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().removeTask(taskId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public long getGeoFencingTaskId(GeoFenceTask geoFenceTask) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (geoFenceTask != null) {
                        data.writeInt(1);
                        geoFenceTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_getGeoFencingTaskId, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getGeoFencingTaskId(geoFenceTask);
                    }
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface registers this Stub under DESCRIPTOR, so queryLocalInterface in
         * asInterface finds it for callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A Stub from this process is returned as is and its calls
         * run directly, so postTask receives the caller's own GeoFenceTask object with no
         * parcelling. Any other binder gets a new Proxy on each call.
         */
        public static IGeoFence asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface localInterface = remote.queryLocalInterface(DESCRIPTOR);
            return localInterface instanceof IGeoFence ? (IGeoFence) localInterface : new Proxy(remote);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is the framework's descriptor query and is answered with
         * DESCRIPTOR. Known codes check the token, read the arguments in the order the proxy wrote
         * them, and write the no-exception header before the result.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != INTERFACE_TRANSACTION) {
                int result;
                long taskId;
                switch (code) {
                    case TRANSACTION_getServiceApiVersion:
                        data.enforceInterface(DESCRIPTOR);
                        result = getServiceApiVersion();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_checkServiceCompatibility:
                        data.enforceInterface(DESCRIPTOR);
                        result = checkServiceCompatibility(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_postTask:
                        GeoFenceTask task;
                        data.enforceInterface(DESCRIPTOR);
                        // Mirrors the proxy's marker: 0 means the client passed null, and any
                        // other value means task fields follow.
                        if (data.readInt() != 0) {
                            task = GeoFenceTask.CREATOR.createFromParcel(data);
                        } else {
                            task = null;
                        }
                        taskId = postTask(task);
                        reply.writeNoException();
                        reply.writeLong(taskId);
                        return true;
                    case TRANSACTION_removeTask:
                        data.enforceInterface(DESCRIPTOR);
                        result = removeTask(data.readLong());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_getGeoFencingTaskId:
                        GeoFenceTask queriedTask;
                        data.enforceInterface(DESCRIPTOR);
                        if (data.readInt() != 0) {
                            queriedTask = GeoFenceTask.CREATOR.createFromParcel(data);
                        } else {
                            queriedTask = null;
                        }
                        taskId = getGeoFencingTaskId(queriedTask);
                        reply.writeNoException();
                        reply.writeLong(taskId);
                        return true;
                    default:
                        // Binder.onTransact handles the framework's own codes and returns false
                        // otherwise, and that false is what sends a proxy to its default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Can succeed only once per process. Because the installed check comes first, a second
         * call throws IllegalStateException even when impl is null. A null impl on the first call
         * returns false and installs nothing.
         */
        public static boolean setDefaultImpl(IGeoFence impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IGeoFence getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation with no binder: asBinder returns null and every call returns 0 without doing
     * any work.
     */
    public static class Default implements IGeoFence {
        public IBinder asBinder() {
            return null;
        }

        public int checkServiceCompatibility(int version) throws RemoteException {
            return 0;
        }

        public long getGeoFencingTaskId(GeoFenceTask geoFenceTask) throws RemoteException {
            return 0;
        }

        public int getServiceApiVersion() throws RemoteException {
            return 0;
        }

        public long postTask(GeoFenceTask geoFenceTask) throws RemoteException {
            return 0;
        }

        public int removeTask(long taskId) throws RemoteException {
            return 0;
        }
    }
}
