/*
 * Produces LocationModuleFactory objects from a single GoogleApiClient provider. get,
 * provideInstance and newLocationModuleFactory all pass the Provider itself to the new factory
 * rather than a resolved client, so no GoogleApiClient is obtained here, and each call creates a
 * new LocationModuleFactory.
 */
package com.meltavel.loaddoc.location;

import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationModuleFactory_Factory implements Factory<LocationModuleFactory> {
    private final Provider<GoogleApiClient> gmsClientProvider;

    public LocationModuleFactory_Factory(Provider<GoogleApiClient> gmsClientProvider) {
        this.gmsClientProvider = gmsClientProvider;
    }

    @Override
    public LocationModuleFactory get() {
        return provideInstance(gmsClientProvider);
    }

    public static LocationModuleFactory provideInstance(Provider<GoogleApiClient> gmsClientProvider) {
        return new LocationModuleFactory(gmsClientProvider);
    }

    public static LocationModuleFactory_Factory create(Provider<GoogleApiClient> gmsClientProvider) {
        return new LocationModuleFactory_Factory(gmsClientProvider);
    }

    public static LocationModuleFactory newLocationModuleFactory(Provider<GoogleApiClient> gmsClientProvider) {
        return new LocationModuleFactory(gmsClientProvider);
    }
}
