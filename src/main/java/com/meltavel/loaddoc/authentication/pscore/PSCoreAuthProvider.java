/*
 * Looks up the active driver through the PS Core IPC service and broadcasts a single-sign-on login
 * intent with that driver's details. The first request connects and subscribes to session events,
 * then runs the lookup; once subscribed, later requests go straight to the lookup. The lookup
 * fetches user profiles, then system config for the deployment code and division, and broadcasts
 * only when both an active driver and a deployment code are found. connect and onApiConnected
 * share psCoreApi, isConnected and the pending listener list under the object lock.
 */
package com.meltavel.loaddoc.authentication.pscore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.meltavel.loaddoc.authentication.AuthProviderModule;
import com.meltavel.loaddoc.authentication.IAuthProvider;
import com.meltavel.loaddoc.broadcastReceivers.BroadcastMessageProxy;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.Status;
import com.talnemex.ipc.core.listener.OnConnectListener;
import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.pscoresdk.SessionSubscription;
import com.talnemex.pscoresdk.SystemConfig;
import com.talnemex.pscoresdk.UserProfile;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PSCoreAuthProvider implements IAuthProvider {
  private final Context context;
  private IPsCoreIpcApiServices psCoreApi;
  /**
   * Set only from the subscribe callback, so until then every request goes through connect again.
   */
  private boolean isSubscribed;
  private boolean isConnected;
  private final List<OnConnectListener> pendingConnectListeners = new ArrayList<>();
  /**
   * Holds the listener passed with the call that created psCoreApi, and onApiConnected replays it
   * on every connect event after the first.
   */
  private OnConnectListener firstConnectListener;

  public PSCoreAuthProvider(Context context) {
    this.context = context;
  }

  @Override
  public void requestActiveUserSimpleSSO() {
    if (!isSubscribed) {
      // If subscribing never succeeds, each later request repeats the connect-and-subscribe path.
      connect(this::handleOnConnected);
    } else {
      findAndBroadcastActiveUserSSO();
    }
  }

  /**
   * Holds the deployment code and division read from PS Core system config; either may stay null.
   */
  public class DeploymentInfo {
    public String deploymentCode = null;
    public String division = null;

    DeploymentInfo() {
    }
  }

  public void getSystemConfig(PendingCallback<DeploymentInfo> callback)
  {
    connect(() -> SystemConfig.getConfig(psCoreApi, result -> {
      DeploymentInfo info = null;
      // When the config request returns no data, the callback still gets Status.OK with null data,
      // and findAndBroadcastActiveUserSSO treats that as nothing to broadcast.
      if (result.data != null) {
        info = new DeploymentInfo();
        Map<String, String> conf = result.data.copyConfig();
        String server_domain = conf.get("server_domain");
        if (server_domain != null) {
          // Any server_domain containing the substring int marks the INT division and every other
          // value marks PROD. With no server_domain, division stays null and the extra is left out
          // later.
          if (server_domain.contains("int")) {
            info.division = "INT";
          } else {
            info.division = "PROD";
          }
        }
        info.deploymentCode = conf.get("deployment_Code");
      }
      callback.onDataReceived(new Result<>(info, Status.OK));
    }));
  }

  private synchronized void connect(OnConnectListener onConnectListener) {
    // Listeners passed before the connection is up wait until it connects. Once connected,
    // every later call runs its listener straight away. A later reconnect (e.g. PS Core
    // reinstalled) runs the first listener again.
    if (psCoreApi != null) {
      if (isConnected) {
        onConnectListener.onConnect();
      } else {
        pendingConnectListeners.add(onConnectListener);
      }
    } else {
      firstConnectListener = onConnectListener;
      pendingConnectListeners.add(onConnectListener);
      psCoreApi = new IPsCoreIpcApiServices.Builder(context)
              .addApi(SessionSubscription.API)
              .addApi(UserProfile.API)
              .addApi(SystemConfig.API)
              .addOnConnectListener(this::onApiConnected)
              .build();

      psCoreApi.connect(true);
    }
  }

  /**
   * Runs on each connect event from the IPC builder. The first event marks the connection live,
   * then copies and clears the pending list before running it, so each pending listener runs
   * exactly once. Later events replay only firstConnectListener.
   */
  private synchronized void onApiConnected() {
    if (isConnected) {
      firstConnectListener.onConnect();
      return;
    }
    isConnected = true;
    List<OnConnectListener> listeners = new ArrayList<>(pendingConnectListeners);
    pendingConnectListeners.clear();
    for (OnConnectListener listener : listeners) {
      listener.onConnect();
    }
  }

  private void handleOnConnected() {
    // Only an OK result sets isSubscribed and starts the profile lookup.
    SessionSubscription.subscribe(psCoreApi, result -> {
      if (result.status == Status.OK) {
        isSubscribed = true;
        findAndBroadcastActiveUserSSO();
      }
    });
  }

  private void findAndBroadcastActiveUserSSO() {
    // Config is fetched only for an OK, non-null profile list, and a failure at either stage ends
    // the lookup without a broadcast.
    UserProfile.getUserProfileListV10(psCoreApi, result -> {
      if (result.status == Status.OK && result.data != null) {
        getSystemConfig((conf) -> {
          if (conf.data != null)
            broadcastActiveUserSSOFromProfiles(result.data, conf.data);
        });
      }
    });
  }

  private void broadcastActiveUserSSOFromProfiles(List<UserProfileDataV10> profiles, final DeploymentInfo configData) {
    // Takes the first profile marked as a driver; with no driver or no deployment code, nothing is
    // broadcast.
    UserProfileDataV10 activeProfile = PSCoreAuthUtil.getActiveUserProfile(profiles);
    if (activeProfile != null && configData.deploymentCode != null)
      broadcastActiveUserSSO(activeProfile, configData);
  }

  private void broadcastActiveUserSSO(final UserProfileDataV10 userProfile,
                                      final DeploymentInfo configData) {
    Intent intent = new Intent(AuthProviderModule.SIMPLE_SSO_LOGIN_ACTION);
    // The explicit component means only BroadcastMessageProxy inside com.meltavel.loaddoc receives
    // the intent.
    intent.setComponent(new ComponentName("com.meltavel.loaddoc", BroadcastMessageProxy.class.getName()));
    intent.putExtras(PSCoreAuthUtil.createSimpleSSOExtras(userProfile,
            configData.deploymentCode,
            configData.division));
    context.sendBroadcast(intent);
  }
}
