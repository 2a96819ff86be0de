/*
 * Base for AIDL register/unregister helpers aimed at PsCoreRom: it passes its arguments unchanged
 * to BaseAidlSubscription and chooses the PsCoreRom service builder.
 */
package com.talnemex.ipc.core;

import android.content.Context;
import android.os.IInterface;

/**
 * AIDL(PsCoreRom)注册/注销的基类
 *
 * @param <T> AIDL返回类型
 */
public abstract class PsCoreRomAidlSubscription<T extends IInterface> extends BaseAidlSubscription<T> {

    public PsCoreRomAidlSubscription(Context context, Api api, Class<? extends T> aidlServiceInterface, T aidlRemoteListener, String logTag) {
        super(context, api, aidlServiceInterface, aidlRemoteListener, logTag);
    }

    @Override
    protected IIpcApiServicesBuilder<? extends IIpcApiServices> createEmptyBuilder() {
        return new IPsCoreRomIpcApiServices.Builder(getContext());
    }
}
