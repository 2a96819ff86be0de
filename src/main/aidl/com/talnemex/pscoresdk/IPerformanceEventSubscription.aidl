package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IPerformanceEventListener;

/** Subscription to performance events; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IPerformanceEventSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IPerformanceEventListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
