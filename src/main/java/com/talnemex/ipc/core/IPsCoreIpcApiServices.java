/*
 * Declares the PsCore IPC service interface and its builder, which collects a set of Api values
 * and at most one connect, reconnect and disconnect listener, then hands them all to
 * PsCoreIpcApiServicesImpl on build.
 */
package com.talnemex.ipc.core;

import android.content.Context;

import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnDisconnectedListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;

import java.util.HashSet;
import java.util.Set;

public interface IPsCoreIpcApiServices extends IIpcApiServices {

    class Builder implements IIpcApiServicesBuilder<IPsCoreIpcApiServices> {
        /**
         * A HashSet, so Api values that are equal collapse into one entry.
         */
        private final Set<Api> apiList = new HashSet<>();
        private final Context context;
        private OnConnectListener connectListener;
        private OnReconnectListener reconnectListener;
        private OnDisconnectedListener disconnectedListener;

        public Builder(Context context) {
            // Needs a non-null context; only its application context is kept.
            this.context = context.getApplicationContext();
        }

        /**
         * 添加API
         * 多次添加同一个将只生效一次
         */
        public Builder addApi(Api api) {
            this.apiList.add(api);
            return this;
        }

        /**
         * 设置连接监听接口
         */
        public Builder addOnConnectListener(OnConnectListener listener) {
            // Each setter replaces the earlier listener, so only the last one passed is kept; null
            // is stored as given.
            this.connectListener = listener;
            return this;
        }

        /**
         * 设置再连接（启动）监听接口
         */
        public Builder addOnReconnectListener(OnReconnectListener listener) {
            this.reconnectListener = listener;
            return this;
        }

        /**
         * 设置断开连接监听接口
         */
        public Builder addOnDisconnectedListener(OnDisconnectedListener listener) {
            this.disconnectedListener = listener;
            return this;
        }

        public IPsCoreIpcApiServices build() {
            // The builder's own set object is passed, not a copy made here.
            return new PsCoreIpcApiServicesImpl(context, apiList, connectListener, reconnectListener,
                    disconnectedListener);
        }
    }
}
