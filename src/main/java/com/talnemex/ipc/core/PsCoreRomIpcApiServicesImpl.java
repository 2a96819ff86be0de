/*
 * Maps four SDK Apis to the strategies that build their service intents and check their versions,
 * and names the remote package. The constructor passes the requested Api set and the listeners
 * straight to the base class.
 */
package com.talnemex.ipc.core;

import android.content.Context;

import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnDisconnectedListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;
import com.talnemex.pscoreromsdk.Constants;
import com.talnemex.pscoreromsdk.RomEngineEventDataSubscription;
import com.talnemex.pscoreromsdk.RomEvents;
import com.talnemex.pscoreromsdk.RomProvisionConfig;
import com.talnemex.pscoreromsdk.RomUserProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * PsCoreRom binding. It supplies the remote package name and the per-Api strategy table; the
 * shared connection logic sits in CoreIpcApiServicesImpl.
 */
public class PsCoreRomIpcApiServicesImpl extends CoreIpcApiServicesImpl implements IPsCoreRomIpcApiServices {

    /**
     * Filled once in the static block and shared by every instance. Lookups go through Api.equals,
     * which compares both name and version, so a key matches only an Api with the same name and
     * the same version.
     */
    private static final Map<Api, IIpcApiServiceStrategy> SERVICES = new HashMap<>();

    static {
        SERVICES.put(RomProvisionConfig.API, new RomProvisionConfig.ServiceStrategy());
        SERVICES.put(RomEvents.API, new RomEvents.ServiceStrategy());
        SERVICES.put(RomEngineEventDataSubscription.API, new RomEngineEventDataSubscription.ServiceStrategy());
        SERVICES.put(RomUserProfile.API, new RomUserProfile.ServiceStrategy());
    }

    /**
     * Package-private, so instances can be created only by code in com.talnemex.ipc.core.
     */
    PsCoreRomIpcApiServicesImpl(Context context, Set<Api> apiSet, OnConnectListener connectListener, OnReconnectListener reconnectListener, OnDisconnectedListener disconnectListener) {
        super(context, apiSet, connectListener, reconnectListener, disconnectListener);
    }

    @Override
    protected Map<Api, IIpcApiServiceStrategy> getServiceStrategyMap() {
        // Returns the shared map itself, not a copy, so a change made through it is seen by every
        // instance.
        return SERVICES;
    }

    @Override
    protected String getRemoteAppPackageName() {
        return Constants.PSCORE_PACKAGE_NAME;
    }
}
