package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.ISilentSessionEventsListener;

/** Subscription to silent session events; subscribe returns the token that unsubscribe and isSubscribed take. */
interface ISilentSessionSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String subscribe(ISilentSessionEventsListener listener);

    void unsubscribe(String token);

    boolean isSubscribed(String token);
}
