/*
 * Defines the binder callback through which another process hands an EngineEventDataV5 result to
 * onDone. Stub receives incoming transactions and turns them into onDone calls on the implementing
 * object. asInterface gives callers either that same object when it lives in their process, or a
 * Proxy that packs the argument into a Parcel and transacts it. Proxy writes and Stub reads one
 * fixed layout: interface token, a 0/1 presence flag, then the object's own fields. A single
 * static fallback implementation is shared by all proxies.
 */
package com.talnemex.pscoresdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnemex.pscoresdk.data.engine.EngineEventDataV5;

public interface IEngineEventDataV5Callback extends IInterface
{
  /** Default implementation for IEngineEventDataV5Callback. */
  public static class Default implements IEngineEventDataV5Callback
  {
    /**
     * Ignores the event; asBinder below returns null, so a Default is not reachable through any
     * binder.
     */
    @Override public void onDone(com.talnemex.pscoresdk.data.engine.EngineEventDataV5 data) throws RemoteException
    {
    }
    @Override
    public IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IEngineEventDataV5Callback
  {
    /**
     * Token that Proxy writes into every call and Stub checks; it is also the key for
     * queryLocalInterface, so both sides must use the same string.
     */
    private static final String DESCRIPTOR = "com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback";
    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registering under DESCRIPTOR is what lets asInterface find this object in-process and call
      // it directly without parceling.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback interface,
     * generating a proxy if needed.
     */
    public static com.talnemex.pscoresdk.callback.IEngineEventDataV5Callback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      // Returns non-null only when the binder is a Stub in this process; otherwise each call wraps
      // the remote binder in a new Proxy.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof IEngineEventDataV5Callback) {
        return (IEngineEventDataV5Callback) iin;
      }
      return new IEngineEventDataV5Callback.Stub.Proxy(obj);
    }
    @Override public IBinder asBinder() {
      return this;
    }

    /**
     * Remote-side proxy that forwards calls over the binder.
     */
    private static class Proxy implements IEngineEventDataV5Callback {

      /**
       * Static, so one fallback serves every Proxy of this interface; set once through
       * setDefaultImpl.
       */
      public static IEngineEventDataV5Callback sDefaultImpl;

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

      @Override public void onDone(EngineEventDataV5 data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The presence flag lets null cross the call; Stub reads it before deciding whether to
          // build an object.
          if (data != null) {
            _data.writeInt(1);
            data.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 makes this a two-way call that waits for the reply parcel.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onDone, _data, _reply, 0);
          // When transact reports false and a fallback exists, the fallback gets the same data and
          // the reply is never read.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().onDone(data);
            return;
          }
          // Rethrows an exception the remote side wrote into the reply; a reply from
          // writeNoException passes silently.
          _reply.readException();
        }
        finally {
          // In finally so both pooled parcels are returned even when transact or readException
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_onDone = 1;
    public static boolean setDefaultImpl(IEngineEventDataV5Callback impl) {
      // Only one user of this interface can use this function
      // at a time. This is a heuristic to detect if two different
      // users in the same process use this function.
      if (Proxy.sDefaultImpl != null) {
        // The null check on impl comes after this test, so a second call throws even when it
        // passes null.
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static IEngineEventDataV5Callback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        default:
          return super.onTransact(code, data, reply, flags);
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_onDone: {
          // Consumes and verifies the token first, so the flag read next lines up with what Proxy
          // wrote.
          data.enforceInterface(DESCRIPTOR);
          EngineEventDataV5 _arg0;
          if ((0!=data.readInt())) {
            _arg0 = EngineEventDataV5.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onDone(_arg0);
          // Lets the caller's readException return normally.
          reply.writeNoException();
          return true;
        }
      }
    }
  }
  public void onDone(EngineEventDataV5 data) throws RemoteException;
}
