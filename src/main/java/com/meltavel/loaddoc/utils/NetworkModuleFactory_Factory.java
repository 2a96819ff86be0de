/*
 * Dagger factory for NetworkModuleFactory, which has no dependencies. create returns one shared
 * factory, built lazily through InstanceHolder. get, provideInstance and newNetworkModuleFactory
 * each construct a new NetworkModuleFactory.
 */
package com.meltavel.loaddoc.utils;

import dagger.internal.Factory;

public final class NetworkModuleFactory_Factory implements Factory<NetworkModuleFactory> {
    @Override
    public NetworkModuleFactory get() {
        return provideInstance();
    }

    public static NetworkModuleFactory provideInstance() {
        return new NetworkModuleFactory();
    }

    public static NetworkModuleFactory_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NetworkModuleFactory newNetworkModuleFactory() {
        return new NetworkModuleFactory();
    }

    private static final class InstanceHolder {
        private static final NetworkModuleFactory_Factory INSTANCE = new NetworkModuleFactory_Factory();
    }
}
