package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.ICriticalEventListener;

/** Subscription to critical events; subscribe returns the token that unsubscribe and isSubscribed take. */
interface ICriticalEventSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(ICriticalEventListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
