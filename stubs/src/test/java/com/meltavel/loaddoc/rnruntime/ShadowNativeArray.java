package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the C++ folly::dynamic array behind React Native's NativeArray (libreactnativejni): the
 * values and their bridge types.
 */
@Implements(value = NativeArray.class, isInAndroidSdk = false)
public class ShadowNativeArray {
    final ArrayList<Object> values = new ArrayList<>();
    final ArrayList<ReadableType> types = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Override
    @Implementation
    public String toString() {
        return values.toString();
    }
}
