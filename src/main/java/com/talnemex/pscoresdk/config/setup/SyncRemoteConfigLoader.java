/*
 * Turns asynchronous IPC calls into blocking ones: each request method starts a service call,
 * waits on a CountDownLatch for its callback for at most 15 seconds, and returns what arrived by
 * then. A null or disconnected service gives an empty result at once. For system config and
 * profiles, a timeout or non-OK status gives the same empty result; auth data keeps the reported
 * status as the map key. The nine profile methods share one helper and differ only in the
 * UserProfile call passed as a delegate. Methods that wait on the latch block the calling thread,
 * so they belong on a worker thread.
 */
package com.talnemex.pscoresdk.config.setup;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.IpcResultKt;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.UserProfile;
import com.talnemex.pscoresdk.config.task.IRemoteUserData;
import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Synchronous wrapper for service requests.
 * Load data from service and return within one method.
 */
public class SyncRemoteConfigLoader implements IRemoteUserData {

    /**
     * Seconds each request waits for its callback before returning what has arrived.
     */
    private static final int TIMEOUT = 15;

    private final IPsCoreIpcApiServices ipcApiServices;

    public SyncRemoteConfigLoader(IPsCoreIpcApiServices ipcApiServices) {
        this.ipcApiServices = ipcApiServices;
    }

    /**
     * Load authorization data for all user accounts
     *
     * @return authorization data for all user accounts
     */
    public Map<Status, List<AuthData>> getAuthDataSync() {
        // Maps the reported status to its data list, so callers can see why data is missing; stays
        // empty when disconnected or on timeout.
        Map<Status, List<AuthData>> result = new HashMap<>();
        if (ipcApiServices == null || !ipcApiServices.isConnected()) return result;

        final CountDownLatch mLatch = new CountDownLatch(1);
        UserProfile.getAuthData(ipcApiServices, el -> {
            // The callback may fire on another thread, even after the wait has timed out, so
            // writes and the final copy lock on the map.
            synchronized (result) {
                result.put(el.status, el.data);
            }
            mLatch.countDown();
        });

        try {
            // The await result is ignored: a timeout simply returns what has been collected so
            // far.
            mLatch.await(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The interrupt flag is restored so callers further up can still see the interrupt.
            Thread.currentThread().interrupt();
        }

        synchronized (result) {
            // A copy is returned so a late callback cannot change the map the caller holds.
            return new HashMap<>(result);
        }
    }

    /**
     * Get System Configuration
     */
    public SystemConfigData getSystemConfigInfoSync() {
        if (ipcApiServices == null || !ipcApiServices.isConnected()) return null;
        // A one-element array lets the lambda store a value, since captured locals must be
        // effectively final.
        final SystemConfigData[] systemConfigInfo = new SystemConfigData[]{null};

        final CountDownLatch mLatch = new CountDownLatch(1);

        SystemConfig.getConfig(ipcApiServices, configResult -> {
            // Only an OK answer is kept; any other status leaves null, the same as a timeout.
            if (configResult.status == Status.OK) {
                systemConfigInfo[0] = configResult.data;
            }

            mLatch.countDown();
        });

        try {
            mLatch.await(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return systemConfigInfo[0];
    }

    /**
     * Get the api version
     */
    @Override
    public int getProfileApiVersion() {
        // 0 stands for no version when disconnected; otherwise the version result is reduced by
        // dataOrZero.
        if (ipcApiServices == null || !ipcApiServices.isConnected()) return 0;
        return IpcResultKt.dataOrZero(ipcApiServices.getRemoteServiceVersion(UserProfile.API));
    }

    /**
     * Load Profile data.
     * Must be run on background thread
     *
     * @return List of {@link UserProfileDataV2}
     */
    @Override
    @Deprecated
    public List<UserProfileDataV2> getProfileSync() {
        // Marked deprecated; like the versioned methods below, it forwards a UserProfile list
        // request to getProfileDataInternal.
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileList(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV3> getProfileSyncV3() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV3(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV4> getProfileSyncV4() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV4(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV5> getProfileSyncV5() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV5(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV6> getProfileSyncV6() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV6(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV7> getProfileSyncV7() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV7(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV8> getProfileSyncV8() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV8(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV9> getProfileSyncV9() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV9(ipcApiServices, callback));
    }

    @Override
    public List<UserProfileDataV10> getProfileSyncV10() {
        return getProfileDataInternal(ipcApiServices,
                callback -> UserProfile.getUserProfileListV10(ipcApiServices, callback));
    }

    /**
     * The delegate starts the request with the given callback; a non-OK answer adds nothing, so
     * the returned list is empty, just as on disconnect or timeout.
     */
    private static <T> List<T> getProfileDataInternal(IPsCoreIpcApiServices ipcApiServices,
                                                      IGetProfilesDelegate<T> profilesDelegate) {
        List<T> result = new ArrayList<>();
        if (ipcApiServices == null || !ipcApiServices.isConnected()) return result;

        final CountDownLatch mLatch = new CountDownLatch(1);
        profilesDelegate.getProfiles(el -> {
            if (el.status == Status.OK) {
                synchronized (result) {
                    result.addAll(el.data);
                }
            }
            mLatch.countDown();
        });

        try {
            mLatch.await(TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        // A locked copy is returned so a callback arriving after the timeout cannot change the
        // list during or after the copy.
        synchronized (result) {
            return new ArrayList<>(result);
        }
    }

    /**
     * Lets each profile version pass its own UserProfile call while the waiting logic stays in one
     * place.
     */
    private interface IGetProfilesDelegate<T> {
        void getProfiles(PendingCallback<List<T>> callback);
    }
}
