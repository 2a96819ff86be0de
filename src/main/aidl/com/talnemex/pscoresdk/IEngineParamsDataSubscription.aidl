package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IEngineParamsListener;

/** Subscription to engine parameters; subscribe returns the token that unsubscribe and isSubscribed take. */
interface IEngineParamsDataSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(IEngineParamsListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
