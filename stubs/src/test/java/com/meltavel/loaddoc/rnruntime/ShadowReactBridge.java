package com.meltavel.loaddoc.rnruntime;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for React Native's native runtime: ReactBridge would load libreactnativejni, which no JVM can
 * load; the bridge collections of this package keep their values in Java instead.
 */
@Implements(value = ReactBridge.class, isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {
    }
}
