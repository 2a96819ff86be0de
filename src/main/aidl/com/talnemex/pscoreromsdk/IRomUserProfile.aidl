package com.talnemex.pscoreromsdk;

/**
 * Binder contract of com.talnemex.pscore/.service.userauth.remote.RomUserProfileService. The client
 * (RomUserProfile) reaches the calls after the first two by reflection, by name and parameter types.
 */
interface IRomUserProfile {
    int getServiceApiVersion();
    int checkServiceCompatibility(int version);

    /** JSON array of RomUserProfileData. */
    String getUserProfiles();
    void logoutByUserId(long userId);
    boolean activateUser(long userId, String password);
    int activateUserSSO(long userId);
    void switchDrivers();
    void requestLogin();
    /** Since API 5. */
    void requestLoginFrom(String from);
    /** User id to UserState code. */
    Map getUserStateMap();
    void restoreDriverAndShowLockScreen();
    /** Since API 4. */
    void switchDriversMakeActive();
}
