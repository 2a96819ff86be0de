/*
 * Stores each put in the shadow's Java maps and clears the read cache, and initHybrid gives null
 * where React Native creates native HybridData.
 */
package com.meltavel.loaddoc.rnruntime;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for the JNI writes of WritableNativeMap (libreactnativejni): numbers are kept as doubles,
 * as the bridge does.
 */
@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    private void put(String key, Object value, ReadableType type) {
        values.put(key, value);
        types.put(key, type);
        changed();
    }

    @Implementation
    public void putBoolean(String key, boolean value) {
        put(key, value, ReadableType.Boolean);
    }

    @Implementation
    public void putDouble(String key, double value) {
        put(key, value, ReadableType.Number);
    }

    @Implementation
    public void putInt(String key, int value) {
        put(key, (double) value, ReadableType.Number);
    }

    @Implementation
    public void putNull(String key) {
        put(key, null, ReadableType.Null);
    }

    @Implementation
    public void putString(String key, String value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.String);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.Map);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
        put(key, value, value == null ? ReadableType.Null : ReadableType.Array);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        ShadowNativeMap other = Shadow.extract(source);
        values.putAll(other.values);
        types.putAll(other.types);
        changed();
    }
}
