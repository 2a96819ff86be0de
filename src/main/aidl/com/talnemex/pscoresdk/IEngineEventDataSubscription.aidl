package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineEventDataListener;

/** Subscription to engine event data; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineEventDataSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineEventDataListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
