/*
 * Dagger factory that builds RemoteConfigModule from a provided ReactApplicationContext. Each get
 * asks the provider for a context and constructs a new module, so no instance is cached here.
 * create wraps a provider in a new factory, and newRemoteConfigModule builds directly from a
 * context.
 */
package com.meltavel.loaddoc.utils;

import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigModule_Factory implements Factory<RemoteConfigModule> {
    /**
     * Held as a provider so the context is resolved at each get rather than when the factory is
     * built.
     */
    private final Provider<ReactApplicationContext> contextProvider;

    public RemoteConfigModule_Factory(Provider<ReactApplicationContext> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public RemoteConfigModule get() {
        return provideInstance(contextProvider);
    }

    public static RemoteConfigModule provideInstance(Provider<ReactApplicationContext> contextProvider) {
        return new RemoteConfigModule(contextProvider.get());
    }

    public static RemoteConfigModule_Factory create(Provider<ReactApplicationContext> contextProvider) {
        return new RemoteConfigModule_Factory(contextProvider);
    }

    public static RemoteConfigModule newRemoteConfigModule(ReactApplicationContext context) {
        return new RemoteConfigModule(context);
    }
}
