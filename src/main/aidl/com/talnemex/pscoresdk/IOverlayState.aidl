package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.listener.IOverlayStateListener;

/** The overlay state as JSON, and a subscription to its changes. */
interface IOverlayState {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    String getOverlayState();

    String subscribeOverlayStateListener(IOverlayStateListener listener);

    boolean unsubscribeOverlayStateListener(String token);

    boolean isOverlayStateListenerSubscribed(String token);
}
