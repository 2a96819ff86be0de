/*
 * Declares the PsCoreRom IPC service interface and its builder, which gathers Api values and at
 * most one listener of each kind and passes them to PsCoreRomIpcApiServicesImpl;
 * PsCoreRomAidlSubscription creates this builder as its empty builder.
 */
package com.talnemex.ipc.core;

import android.content.Context;

import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.OnDisconnectedListener;
import com.talnemex.ipc.core.listener.OnReconnectListener;

import java.util.HashSet;
import java.util.Set;

public interface IPsCoreRomIpcApiServices extends IIpcApiServices {

    class Builder implements IIpcApiServicesBuilder<IPsCoreRomIpcApiServices> {
        /**
         * Equal Api values added more than once collapse into one HashSet entry.
         */
        private Set<Api> apiList = new HashSet<>();
        private Context context;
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
            this.connectListener = listener;
            return this;
        }

        /**
         * 设置再连接（启动）监听接口
         */
        public Builder addOnReconnectListener(OnReconnectListener listener) {
            // As with the other setters, a later call replaces the stored listener and null is
            // kept as given.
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

        public IPsCoreRomIpcApiServices build() {
            // Passes the builder's own set object, not a copy made here.
            return new PsCoreRomIpcApiServicesImpl(context, apiList, connectListener, reconnectListener,
                    disconnectedListener);
        }
    }
}
