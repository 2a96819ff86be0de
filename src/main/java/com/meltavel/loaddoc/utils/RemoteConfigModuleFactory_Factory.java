/*
 * Dagger factory for RemoteConfigModuleFactory, which takes no dependencies. create hands out one
 * shared factory, created lazily when InstanceHolder is first loaded. get, provideInstance and
 * newRemoteConfigModuleFactory each return a newly constructed RemoteConfigModuleFactory.
 */
package com.meltavel.loaddoc.utils;

import dagger.internal.Factory;

public final class RemoteConfigModuleFactory_Factory implements Factory<RemoteConfigModuleFactory> {
    @Override
    public RemoteConfigModuleFactory get() {
        return provideInstance();
    }

    public static RemoteConfigModuleFactory provideInstance() {
        return new RemoteConfigModuleFactory();
    }

    public static RemoteConfigModuleFactory_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static RemoteConfigModuleFactory newRemoteConfigModuleFactory() {
        return new RemoteConfigModuleFactory();
    }

    /**
     * The nested holder delays building INSTANCE until create first touches it, and class
     * initialization runs that only once.
     */
    private static final class InstanceHolder {
        private static final RemoteConfigModuleFactory_Factory INSTANCE = new RemoteConfigModuleFactory_Factory();
    }
}
