/*
 * Collects the Apis and the connect, reconnect and disconnect listeners of one remote app's
 * services. Each adder returns the builder so calls can be chained, and build() produces the
 * services object.
 */
package com.talnemex.ipc.core;

import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnDisconnectedListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;

/**
 * Builds the IIpcApiServices of one remote app.
 */
public interface IIpcApiServicesBuilder<T extends IIpcApiServices> {

    IIpcApiServicesBuilder<T> addApi(Api api);

    IIpcApiServicesBuilder<T> addOnConnectListener(OnConnectListener listener);

    IIpcApiServicesBuilder<T> addOnReconnectListener(OnReconnectListener listener);

    IIpcApiServicesBuilder<T> addOnDisconnectedListener(OnDisconnectedListener listener);

    T build();
}
