/*
 * Stand-in for the platform's storage service ("mount", binder IStorageManager), which knows the device's
 * volumes and how many bytes each can still give; Robolectric publishes none, so StorageManager can't find the
 * volume of a path. It has one volume, the internal storage holding the app's data folder, and answers
 * getVolumes and getAllocatableBytes from the file system; every other call gets a default answer.
 */
package com.android.server.storage;

import android.content.Context;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public final class StorageManagerServiceStandIn {
    private StorageManagerServiceStandIn() {
    }

    /**
     * Publishes the service under "mount", with the internal volume mounted at the folder holding the app's
     * data folder, and hands it to the context's StorageManager if one was made before.
     */
    public static void register(Context context) {
        File dataDir = context.getDataDir();
        VolumeInfo internal = new VolumeInfo(VolumeInfo.ID_PRIVATE_INTERNAL, VolumeInfo.TYPE_PRIVATE, null, null);
        internal.path = dataDir.getParentFile().getAbsolutePath();
        internal.state = VolumeInfo.STATE_MOUNTED;
        IStorageManager service = (IStorageManager) Proxy.newProxyInstance(IStorageManager.class.getClassLoader(),
                new Class<?>[] {IStorageManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getVolumes":
                            return new VolumeInfo[] {internal};
                        case "getAllocatableBytes":
                            return new File(internal.path).getUsableSpace();
                        case "asBinder":
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.STORAGE_SERVICE, IStorageManager.class, service);
        ReflectionHelpers.setField(context.getSystemService(StorageManager.class), "mStorageManager", service);
    }
}
