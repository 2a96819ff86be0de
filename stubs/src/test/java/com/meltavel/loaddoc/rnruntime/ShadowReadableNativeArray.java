package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.ReadableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the JNI import of ReadableNativeArray: hands the Java side the shadow's values and
 * types, which ReadableNativeArray then caches.
 */
@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray extends ShadowNativeArray {
    @RealObject
    protected ReadableNativeArray realArray;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return types.toArray();
    }

    /** Drops ReadableNativeArray's cache of an earlier import after a write. */
    void changed() {
        ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalArray", null);
        ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalTypeArray", null);
    }
}
