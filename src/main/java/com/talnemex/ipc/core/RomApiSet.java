package com.talnemex.ipc.core;

import com.talnemex.pscoreromsdk.RomEngineEventDataSubscription;
import com.talnemex.pscoreromsdk.RomEvents;
import com.talnemex.pscoreromsdk.RomProvisionConfig;
import com.talnemex.pscoreromsdk.RomUserProfile;

/**
 * PsCoreRom需要的API集合
 *
 * 添加新API事项：
 * 1、新建Api
 * 2、新建该Api的IIpcApiServiceStrategy，并注册到{@link PsCoreRomIpcApiServicesImpl#SERVICES}
 */
public class RomApiSet {

    /**
     * Each Api pairs the SDK class's fully qualified name with that class's VERSION.
     */
    public static final Api ROM_ENGINE_EVENT_DATA_SUBSCRIPTION_API = new Api(RomEngineEventDataSubscription.class.getName(), 1);
    public static final Api ROM_EVENTS_API = new Api(RomEvents.class.getName(), 1);
    public static final Api ROM_PROVISION_CONFIG_API = new Api(RomProvisionConfig.class.getName(), 1);
    public static final Api ROM_USER_PROFILE_API = new Api(RomUserProfile.class.getName(), 5);
}
