/*
 * Gates a server-app availability check behind a registered flag and reports the result through
 * the one IEventCallback given at construction; subclasses supply the IIpcApiServices to query.
 */
package com.talnemex.ipc.core;

import com.talnemex.ipc.core.listener.IEventCallback;

/**
 * 远程服务器App事件管理
 */
public abstract class BaseEventManager {

    private final IEventCallback eventCallback;

    /**
     * 标识是否注册了{@link #eventCallback}
     */
    private boolean isRegistered = false;

    public BaseEventManager(IEventCallback eventCallback) {
        // Failing here means getEventCallback and checkServerApp never see null.
        if (eventCallback == null) {
            throw new NullPointerException(IEventCallback.class.getName() + " cannot be null");
        }
        this.eventCallback = eventCallback;
    }

    public void registerEvents() {
        this.isRegistered = true;
    }

    public void unregisterEvents() {
        this.isRegistered = false;
    }

    /**
     * 检查app服务器是否安装，触发回调
     */
    public void checkServerApp() {
        // Before registerEvents, or after unregisterEvents, the check does nothing and no callback
        // fires.
        if (!isRegistered) {
            return;
        }
        // Fetched on each check; exactly one of the two callbacks then fires.
        final IIpcApiServices ipcApiServices = getApiServices();

        if (ipcApiServices.checkRemoteApp()) {
            eventCallback.onServerAppAvailable();
        } else {
            eventCallback.onServerAppUnavailable();
        }
    }

    protected IEventCallback getEventCallback() {
        return eventCallback;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    protected abstract IIpcApiServices getApiServices();
}
