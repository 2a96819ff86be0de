package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineConnectionStateListener;

/** Subscription to engine connection state changes; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineConnectionStateSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineConnectionStateListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
