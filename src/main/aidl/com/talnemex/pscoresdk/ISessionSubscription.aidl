package com.talnemex.pscoresdk;

/** The client's session: subscribes it to session events and reports its session state. */
interface ISessionSubscription {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    void subscribe();

    void unsubscribe();

    void notifySessionClosed(long userId);

    void updateLogoutAvailability(long userId, boolean isLogoutAvailable);
}
