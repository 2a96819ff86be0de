/*
 * Creates a LocationModule from a React context plus the GoogleApiClient fetched from its
 * provider. Null checks run at factory construction and again on each create.
 */
package com.meltavel.loaddoc.location;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.common.api.GoogleApiClient;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds LocationModule instances on demand. Each dependency is fetched from its provider at create
 * time, not at construction.
 */
@SuppressWarnings("generated")
public final class LocationModuleFactory {
  private final Provider<GoogleApiClient> gmsClientProvider;

  @Inject
  public LocationModuleFactory(
      Provider<GoogleApiClient> gmsClientProvider) {
    // Rejects a missing provider while the factory is built rather than at first use.
    this.gmsClientProvider = checkNotNull(gmsClientProvider, 1);
  }

  public LocationModule create(ReactApplicationContext reactContext) {
    // The client is fetched on every create; AppModule scopes it as a singleton, so modules
    // receive the one shared client. Indices 1 and 2 follow the module constructor's order.
    return new LocationModule(
        checkNotNull(gmsClientProvider.get(), 1),
        checkNotNull(reactContext, 2));
  }

  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + argumentIndex);
    }
    return reference;
  }
}
