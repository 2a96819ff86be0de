package com.talnemex.ipc.core;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * How one Api is bound: the service intent, the interface made from its binder, and the version
 * and compatibility checks run on it.
 */
public interface IIpcApiServiceStrategy {

    Intent getServiceIntent(Context context);

    Object getService(Context context, IBinder binder);

    int getServiceApiVersion(Context context, Object serviceObject) throws RemoteException;

    ServicesCompatibilityState checkServiceCompatibility(Context context, Object serviceObject) throws RemoteException;

    void onServiceIncompatible(Context context, ServicesCompatibilityState compatibilityState);
}
