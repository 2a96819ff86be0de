/*
 * Produces LocationModule instances from providers of the GoogleApiClient and the React
 * application context. get delegates to provideInstance, which resolves both providers and
 * constructs a new module on every call, so no instance is cached here. create wraps providers in
 * a factory, and newLocationModule builds from values the caller already holds.
 */
package com.meltavel.loaddoc.location;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.common.api.GoogleApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationModule_Factory implements Factory<LocationModule> {
    private final Provider<GoogleApiClient> gmsClientProvider;
    private final Provider<ReactApplicationContext> reactContextProvider;

    public LocationModule_Factory(
            Provider<GoogleApiClient> gmsClientProvider,
            Provider<ReactApplicationContext> reactContextProvider) {
        this.gmsClientProvider = gmsClientProvider;
        this.reactContextProvider = reactContextProvider;
    }

    @Override
    public LocationModule get() {
        return provideInstance(gmsClientProvider, reactContextProvider);
    }

    public static LocationModule provideInstance(
            Provider<GoogleApiClient> gmsClientProvider,
            Provider<ReactApplicationContext> reactContextProvider) {
        // The arguments follow the LocationModule constructor order, client first and context
        // second; constructing the module also obtains a FusedLocationProviderClient for that
        // context.
        return new LocationModule(gmsClientProvider.get(), reactContextProvider.get());
    }

    public static LocationModule_Factory create(
            Provider<GoogleApiClient> gmsClientProvider,
            Provider<ReactApplicationContext> reactContextProvider) {
        return new LocationModule_Factory(gmsClientProvider, reactContextProvider);
    }

    public static LocationModule newLocationModule(GoogleApiClient gmsClient, ReactApplicationContext reactContext) {
        return new LocationModule(gmsClient, reactContext);
    }
}
