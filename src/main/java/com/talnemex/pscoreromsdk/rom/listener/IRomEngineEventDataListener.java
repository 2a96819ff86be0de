/*
 * Defines a one-way binder callback that carries a RomEngineEventData across processes. Stub is
 * the receiving side: onTransact unmarshals the parcel and calls the implementer's
 * onEngineEventDataChanged. Proxy is the sending side: it writes the interface token, a presence
 * flag and the data, then makes a one-way transact with no reply parcel. asInterface picks between
 * the two: it returns the local object when the binder lives in the same process, and otherwise
 * wraps the binder in a Proxy. A process-wide default implementation can take the call when
 * transact reports false.
 */
package com.talnemex.pscoreromsdk.rom.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoreromsdk.rom.data.engine.RomEngineEventData;

public interface IRomEngineEventDataListener extends IInterface {
   void onEngineEventDataChanged(RomEngineEventData data) throws RemoteException;

   public abstract static class Stub extends Binder implements IRomEngineEventDataListener {
      private static final String DESCRIPTOR = "com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener";
      /**
       * Proxy sends this code and onTransact matches it, so both sides must keep the same value.
       */
      static final int TRANSACTION_onEngineEventDataChanged = 1;

      public Stub() {
         // Registering this object lets queryLocalInterface in the same process return it
         // directly, so same-process calls skip parceling entirely.
         this.attachInterface(this, "com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener");
      }

      public static IRomEngineEventDataListener asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener");
            // A binder from this process yields the Stub itself, while a remote binder whose local
            // query gives null is wrapped in a new Proxy on each call.
            return iin instanceof IRomEngineEventDataListener ? (IRomEngineEventDataListener)iin : new Proxy(obj);
         }
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code != TRANSACTION_onEngineEventDataChanged) {
            // A descriptor query is answered without invoking the listener.
            if (code == INTERFACE_TRANSACTION) {
               reply.writeString("com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener");
               return true;
            } else {
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // Checks the token that Proxy writes with writeInterfaceToken, and throws
            // SecurityException if a caller sends a different descriptor.
            data.enforceInterface("com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener");
            RomEngineEventData _arg0;
            // Reads the 1/0 presence flag that Proxy writes, so a null argument arrives as null
            // rather than as an empty object.
            if (0 != data.readInt()) {
               _arg0 = RomEngineEventData.CREATOR.createFromParcel(data);
            } else {
               _arg0 = null;
            }

            // Nothing is written to reply, because the call is one-way.
            this.onEngineEventDataChanged(_arg0);
            return true;
         }
      }

      /**
       * Only the first non-null implementation is stored. Passing null returns false and stores
       * nothing, and any call made after one has been stored throws, even when that call passes
       * null.
       */
      public static boolean setDefaultImpl(IRomEngineEventDataListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      public static IRomEngineEventDataListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      private static class Proxy implements IRomEngineEventDataListener {
         private IBinder mRemote;
         public static IRomEngineEventDataListener sDefaultImpl;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener";
         }

         public void onEngineEventDataChanged(RomEngineEventData data) throws RemoteException {
            Parcel _data = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.talnemex.pscoreromsdk.rom.listener.IRomEngineEventDataListener");
               if (data != null) {
                  _data.writeInt(1);
                  data.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // Flag 1 is FLAG_ONEWAY, so the reply is null and the caller does not wait for the
               // remote handler to finish.
               boolean _status = this.mRemote.transact(Stub.TRANSACTION_onEngineEventDataChanged, _data, (Parcel)null, 1);
               if (!_status && IRomEngineEventDataListener.Stub.getDefaultImpl() != null) {
                  // When transact reports false and a default is registered, the same data is
                  // delivered to that local object instead.
                  IRomEngineEventDataListener.Stub.getDefaultImpl().onEngineEventDataChanged(data);
                  return;
               }
            } finally {
               // The finally block recycles the parcel on every path, including the early return
               // after the default is used.
               _data.recycle();
            }

         }
      }
   }

   /**
    * A no-op implementation whose asBinder returns null.
    */
   public static class Default implements IRomEngineEventDataListener {
      public IBinder asBinder() {
         return null;
      }

      public void onEngineEventDataChanged(RomEngineEventData data) throws RemoteException {
      }
   }
}
