package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the JNI import of ReadableNativeMap: hands the Java side the shadow's keys, values and
 * types, which ReadableNativeMap then caches.
 */
@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap extends ShadowNativeMap {
    @RealObject
    protected ReadableNativeMap realMap;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String[] importKeys() {
        return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
        return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
        return types.values().toArray();
    }

    /** Drops ReadableNativeMap's cache of an earlier import after a write. */
    void changed() {
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mKeys", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalMap", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalTypeMap", null);
    }
}
