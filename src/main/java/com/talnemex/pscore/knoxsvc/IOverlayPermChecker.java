/*
 * Defines a one-method Binder interface, isOverlayPermissionsAllowed, with the classes needed to
 * serve and call it across processes. A service subclasses Stub and implements the method; a
 * client passes its IBinder to Stub.asInterface, which returns the Stub itself in the same process
 * or a Proxy that marshals the call into a Parcel transaction. Stub.onTransact unpacks that
 * transaction, runs the method and writes the boolean back as an int. A default implementation can
 * be registered once and is used by Proxy when the remote side does not handle the transaction.
 */
package com.talnemex.pscore.knoxsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOverlayPermChecker extends IInterface {
	class Default implements IOverlayPermChecker {
		@Override
		public boolean isOverlayPermissionsAllowed() throws RemoteException {
			return false;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}

	public abstract class Stub extends Binder implements IOverlayPermChecker {
		private static final String DESCRIPTOR = "com.talnemex.pscore.knoxsvc.IOverlayPermChecker";
		static final int TRANSACTION_isOverlayPermissionsAllowed = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		public static IOverlayPermChecker asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface finds the object registered by attachInterface in the Stub
			// constructor, so callers in the same process skip marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IOverlayPermChecker)) {
				return (IOverlayPermChecker) iin;
			}
			return new Stub.Proxy(obj);
		}
		@Override
		public IBinder asBinder() {
			return this;
		}
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isOverlayPermissionsAllowed: {
					// Rejects a Parcel whose interface token does not match DESCRIPTOR, pairing
					// with writeInterfaceToken in Proxy.
					data.enforceInterface(DESCRIPTOR);
					boolean _result = this.isOverlayPermissionsAllowed();
					reply.writeNoException();
					reply.writeInt((_result ? 1 : 0));
					return true;
				}
				default: {
					return super.onTransact(code, data, reply, flags);
				}
			}
		}

		private static class Proxy implements IOverlayPermChecker {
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
			@Override public boolean isOverlayPermissionsAllowed() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					boolean _status = this.mRemote.transact(Stub.TRANSACTION_isOverlayPermissionsAllowed, _data, _reply, 0);
					// transact returns false when the remote side did not handle the code; only
					// then, and only if a default is registered, the default answers, and the
					// finally block still recycles both parcels.
					if (!_status && getDefaultImpl() != null) {
						return getDefaultImpl().isOverlayPermissionsAllowed();
					}
					// readException rethrows any exception the remote side recorded before the
					// result is read; 0 means false and any other int true.
					_reply.readException();
					_result = (0 != _reply.readInt());
				}
				finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			public static IOverlayPermChecker sDefaultImpl;
		}
		public static boolean setDefaultImpl(IOverlayPermChecker impl) {
			// Only the first non-null implementation is stored; later calls and null arguments
			// return false and leave it unchanged.
			if (Stub.Proxy.sDefaultImpl == null && impl != null) {
				Stub.Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}
		public static IOverlayPermChecker getDefaultImpl() {
			return Stub.Proxy.sDefaultImpl;
		}
	}
	 boolean isOverlayPermissionsAllowed() throws RemoteException;
}
