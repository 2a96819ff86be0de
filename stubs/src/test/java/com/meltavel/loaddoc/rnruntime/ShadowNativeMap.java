package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.LinkedHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the C++ folly::dynamic object behind React Native's NativeMap (libreactnativejni): the
 * keys, values and their bridge types in insertion order.
 */
@Implements(value = NativeMap.class, isInAndroidSdk = false)
public class ShadowNativeMap {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    final LinkedHashMap<String, ReadableType> types = new LinkedHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Override
    @Implementation
    public String toString() {
        return values.toString();
    }
}
