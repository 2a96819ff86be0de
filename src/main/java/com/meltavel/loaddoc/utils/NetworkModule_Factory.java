/*
 * Dagger factory that builds NetworkModule from a provided ReactApplicationContext. Each get
 * fetches the context from the provider and constructs a new module with its own start time.
 * newNetworkModule skips the provider when a context is already at hand.
 */
package com.meltavel.loaddoc.utils;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkModule_Factory implements Factory<NetworkModule> {
    /**
     * The provider itself is stored, not its value, so the context is resolved on each call.
     */
    private final Provider<ReactApplicationContext> reactContextProvider;

    public NetworkModule_Factory(Provider<ReactApplicationContext> reactContextProvider) {
        this.reactContextProvider = reactContextProvider;
    }

    @Override
    public NetworkModule get() {
        return provideInstance(reactContextProvider);
    }

    public static NetworkModule provideInstance(Provider<ReactApplicationContext> reactContextProvider) {
        return new NetworkModule(reactContextProvider.get());
    }

    /**
     * Returns a new factory on each call, because each one carries its own provider.
     */
    public static NetworkModule_Factory create(Provider<ReactApplicationContext> reactContextProvider) {
        return new NetworkModule_Factory(reactContextProvider);
    }

    public static NetworkModule newNetworkModule(ReactApplicationContext reactContext) {
        return new NetworkModule(reactContext);
    }
}
