package com.talnemex.pscoresdk.config.service;

import android.content.Context;

import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.config.IUserSessionConfigurator;
import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.storage.converter.SystemConfigConverter;
import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;

/**
 * <p>
 * Class for managing the update of the system configuration data. The update action starts
 * when the {@link #performUpdateAction(IUserSessionConfigurator)} method is called. Calls
 * made while an update is already running are ignored.
 * </p>
 * <p>
 * NOTE: The Manager has to be destroyed (using the {@link #destroy()} method) before
 * disposing the object.
 * <p>
 * NOTE: There is no guarantee that the session configurator gets updated; it is only
 * updated when the system configuration is received successfully.
 * <p>
 * NOTE: This class is not thread-safe.
 * <p>
 */
public class AppConfigUpdateManager {

    private final Context appContext;

    private final ICallback managerCallback;

    private final OnConnectListener onConnectListener = new OnConnectListenerImpl();

    private boolean isLaunched;

    private IUserSessionConfigurator sessionConfigurator;

    private IPsCoreIpcApiServices ipcApiServices;

    /**
     * Constructs a new manager object.
     *
     * @param context  Application context is used for connecting remote services
     * @param callback A callback for handling manager actions, or <code>null</code>
     *                 if callback is not needed.
     */
    public AppConfigUpdateManager(Context context, ICallback callback) {
        this.appContext = context.getApplicationContext();
        this.managerCallback = callback;
    }

    /**
     * <p>
     * Connects to the remote services and updates the session configurator with the
     * received system configuration.
     * </p>
     *
     * @param sessionConfigurator Session configurator object to update, or <code>null</code>
     *                            to keep the previously provided one.
     */
    public void performUpdateAction(IUserSessionConfigurator sessionConfigurator) {
        // Calls made while an update is running are ignored, including their configurator
        // argument.
        if (isLaunched) {
            return;
        }

        // With null, the earlier configurator is kept. If none was ever given, the configuration
        // is fetched and then thrown away.
        if (sessionConfigurator != null) {
            this.sessionConfigurator = sessionConfigurator;
        }

        isLaunched = true;
        // No connection timeout is set here. isLaunched stays true until a configuration response
        // arrives or destroy() is called, and calls made until then are ignored.
        connectToServices();
    }

    /**
     * Permanently destroys the Manager. The remote services are destroyed.
     */
    public void destroy() {
        // destroy() does not report onFinished().
        isLaunched = false;
        destroyServices();
    }

    private void connectToServices() {
        destroyServices();
        ipcApiServices = new IPsCoreIpcApiServices.Builder(appContext)
                .addApi(SystemConfig.API)
                .addOnConnectListener(onConnectListener)
                .build();
        ipcApiServices.connect();
    }

    private void destroyServices() {
        if (ipcApiServices != null) {
            ipcApiServices.destroy();
            ipcApiServices = null;
        }
    }

    private void shutdown() {
        isLaunched = false;
        // Posted, so onFinished() always runs on the main handler after this method returns.
        MainHandler.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (managerCallback != null) {
                    managerCallback.onFinished();
                }
            }
        });
    }

    /**
     * Convenience method to know if the Manager was launched.
     *
     * @return <code>true</code> if the Manager was launched, <code>false</code> otherwise.
     * @see #performUpdateAction(IUserSessionConfigurator)
     */
    public boolean isLaunched() {
        return isLaunched;
    }

    private class OnConnectListenerImpl implements OnConnectListener {

        @Override
        public void onConnect() {
            if (ipcApiServices == null || !ipcApiServices.isConnected()) {
                return;
            }

            SystemConfig.getConfig(ipcApiServices, new PendingCallback<SystemConfigData>() {
                @Override
                public void onDataReceived(Result<SystemConfigData> result) {
                    // Data counts as received only with status OK and non-null data. Any other
                    // response leaves the configurator unchanged.
                    boolean isDataReceived = result.status == Status.OK && result.data != null;

                    if (sessionConfigurator != null && isDataReceived) {
                        SystemConfigInfo info = SystemConfigConverter.convertSystemConfig(result.data);
                        sessionConfigurator.updateSystemConfig(info);
                    }

                    // This runs whatever the outcome, so onFinished() does not mean the
                    // configurator was updated.
                    shutdown();
                }
            });
        }
    }

    public abstract static class ICallback {

        public abstract void onFinished();
    }
}
