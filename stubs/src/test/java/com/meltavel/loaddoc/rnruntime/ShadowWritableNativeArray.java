/*
 * Appends each pushed value to the shadow's Java lists and clears the read cache, and initHybrid
 * gives null where React Native creates native HybridData.
 */
package com.meltavel.loaddoc.rnruntime;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the JNI writes of WritableNativeArray (libreactnativejni): numbers are kept as doubles,
 * as the bridge does.
 */
@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    private void push(Object value, ReadableType type) {
        values.add(value);
        types.add(type);
        changed();
    }

    @Implementation
    public void pushNull() {
        push(null, ReadableType.Null);
    }

    @Implementation
    public void pushBoolean(boolean value) {
        push(value, ReadableType.Boolean);
    }

    @Implementation
    public void pushDouble(double value) {
        push(value, ReadableType.Number);
    }

    @Implementation
    public void pushInt(int value) {
        push((double) value, ReadableType.Number);
    }

    @Implementation
    public void pushString(String value) {
        push(value, value == null ? ReadableType.Null : ReadableType.String);
    }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray value) {
        push(value, value == null ? ReadableType.Null : ReadableType.Array);
    }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap value) {
        push(value, value == null ? ReadableType.Null : ReadableType.Map);
    }
}
