/*
 * Runs SSO login and logout natively against React Native AsyncStorage and an HTTP token endpoint,
 * then hands the result bundle to the headless service. handleSSO dispatches by action. For a
 * login, preCheckLogin checks the stored user; postLogin then wipes storage while keeping the host
 * entries, reads the host and clears WebView cookies on a separate thread; finally, finishLogin
 * posts the bundle and stores the returned bearer token. initialize must run first: every storage
 * step uses the asyncStorage it creates, and with none set preCheckLogin, getHostName and
 * clearCache return immediate defaults.
 */
package com.meltavel.loaddoc.broadcastReceivers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.meltavel.loaddoc.analytics.AnalyticsModule;
import com.meltavel.loaddoc.analytics.Log;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton scope means every injection point shares one handler, and with it the context,
 * asyncStorage and hostName held in fields.
 */
@Singleton
public class AndroidBroadcastMessageHandler {
  private ReactApplicationContext context;
  /**
   * AsyncStorage key whose JSON value holds the current user; preCheckLogin reads its
   * "user.additionalIdentities" list.
   */
  private String USER_KEY = "model:/1.0/entities/actions/system/user/me";
  private String AUTH_TOKEN_KEY = "auth:token";
  private String LOGIN_ATTEMPTED_KEY = "loginAttempted";
  /**
   * Key of the stored host selection; clearCache keeps it across a wipe, and getHostName reads the
   * "host" field of its JSON value.
   */
  private String HOST_SELECTION_TYPE_KEY = "hostSelectionType";
  private String HOST_KEY = "apiHost";
  private String PEOPLENET_LOGIN = "com.mypeoplenet.user.Login";
  private String SSO_LOGIN = "com.withvector.user.sso.LOGIN";
  private String SSO_LOGOUT = "com.withvector.user.sso.LOGOUT";
  /**
   * True when the current context was built by the receiver rather than supplied by the running
   * app; initialize uses it to decide whether a new context may replace the current one.
   */
  private boolean isFakeReactContext = false;

  private final String DEFAULT_HOST = "https://api.withvector.com";
  /**
   * Assigned by postLogin on each login. If getHostName fails, the earlier value stays and
   * finishLogin uses it.
   */
  private String hostName = DEFAULT_HOST;
  private AsyncStorageModule asyncStorage;
  private Executor executor;
  private OkHttpClient client;

  @Inject
  public AndroidBroadcastMessageHandler(Executor executor, OkHttpClient okHttpClient) {
    this.executor = executor;
    this.client = okHttpClient;
  }

  public void initialize(ReactApplicationContext context, boolean isFakeReactContext) {
    // Make sure we don't overwrite a "real" react context with a "fake" one.
    if (this.context == null || this.isFakeReactContext || !isFakeReactContext) {
      Log.info("Initializing React Context");
      this.context = context;
      this.asyncStorage = new AsyncStorageModule(this.context);
      this.isFakeReactContext = isFakeReactContext;
    }
  }

  /**
   * action must be non-null, since equals is called on it. PEOPLENET_LOGIN gets its vendor tagged
   * and then takes the same login path as SSO_LOGIN. Unknown actions are only logged, so no
   * completion is sent for them.
   */
  public void handleSSO(final Bundle input, final String action) {
    Log.debug("Handling action %s", action);
    if (action.equals(PEOPLENET_LOGIN)) {
      input.putString("vendor", "peoplenet");
      handleLogin(input);
    } else if (action.equals(SSO_LOGIN)) {
      handleLogin(input);
    } else if (action.equals(SSO_LOGOUT)) {
      handleLogout(input);
    } else {
      Log.error("Unknown action %s", action);
    }
  }

  /**
   * Works on the caller's bundle in place: setting the login-complete action turns the request
   * bundle into the result bundle. The precheck callback runs on the injected executor, where
   * postLogin blocks on storage futures. A null precheck result counts as allowed. A failed
   * precheck is only logged and sends no completion.
   */
  public void handleLogin(final Bundle input) {
    final Bundle props = input;
    final String vendor = input.getString("vendor", "unknown");
    props.putString("action", "com.withvector.user.sso.login.COMPLETE");

    // preCheckLogin looks up stored data and returns false if it conflicts with the incoming request. Otherwise it returns true
    Futures.addCallback(preCheckLogin(input), new FutureCallback<Boolean>() {
      public void onSuccess(Boolean canLoginSafely) {
        if (canLoginSafely == null || canLoginSafely) {
          postLogin(props, vendor);
        } else {
          // If we're unable to login, then there's a conflict that needs to be resolved by a human
          props.putBoolean(LOGIN_ATTEMPTED_KEY, false);
          AndroidBroadcastMessageHandler.this.notifySSOComplete(props);
        }
      }
      public void onFailure(Throwable thrown) {
        Log.error(thrown);
      }
    }, executor);
  }

  private void notifySSOComplete(final Bundle result) {
    Intent intentService = BroadcastMessageProxy.createServiceIntent(this.context, result);
    BroadcastMessageProxy.startService(this.context, intentService);
  }

  /**
   * Runs on a new thread that needs its own Looper: it prepares one, asks CookieManager to remove
   * all cookies, flushes, and loops until the removal callback quits the looper. The caller's
   * callback receives the removal result. If an exception is thrown before that callback fires,
   * the caller's callback gets false instead, so callers continue either way.
   */
  private void clearCookies(final ValueCallback<Boolean> callback) {
    // @TODO: Create and control thread where we perform this action.
    new Thread(() -> {
      // A one-element array lets the anonymous callback set a flag that the catch block reads,
      // since captured locals must be effectively final.
      final boolean[] callbackInvoked = {false};
      try {
        Looper.prepare();
        CookieManager webManager = CookieManager.getInstance();
        webManager.removeAllCookies(new ValueCallback<Boolean>() {
          @Override
          public void onReceiveValue(Boolean value) {
            Log.debug("Received %s from removeAllCookies", value);
            Looper loop = Looper.myLooper();
            if (loop != null) {
              // quitSafely lets Looper.loop below return once pending messages are handled, so the
              // thread can end.
              loop.quitSafely();
            }
            callbackInvoked[0] = true;
            callback.onReceiveValue(value);
          }
        });
        webManager.flush();
        Looper.loop();
      } catch (Exception e) {
        Log.error(e, "Failed to clear cookies, some auth data may remain");
        if (!callbackInvoked[0]) {
          callback.onReceiveValue(false);
        }
      }
    }).start();
  }

  /**
   * Blocks the executor thread on clearCache and then getHostName, so both storage steps finish
   * before cookies are cleared; failures are logged and the login continues. The order matters:
   * clearCache keeps the host keys, so getHostName still finds the selection after the wipe.
   * loginAttempted is set to true before any request is made.
   */
  private void postLogin(final Bundle result, final String vendor) {
    try {
      clearCache().get();
    } catch (ExecutionException ex) {
      Log.error(ex, "clearing cache");
    } catch (InterruptedException ie) {
      Log.error(ie, "clearing cache");
    }
    result.putBoolean(LOGIN_ATTEMPTED_KEY, true);

    try {
      hostName = getHostName().get();
    } catch (ExecutionException ex) {
      Log.error(ex, "Fetching hostname, defaulting to app.withvector.com");
    } catch (InterruptedException ie) {
      Log.error(ie, "Fetching hostname, defaulting to app.withvector.com");
    }

    // finishLogin is started from the cookie callback, so the token request only runs after cookie
    // removal has reported back.
    clearCookies(new ValueCallback<Boolean>() {
      @Override
      public void onReceiveValue(Boolean value) {
        Log.debug("Received %s from clearAllCookies", value);
        // We wrap the remaining logic as a callback because we want to ensure that we delete existing cookie prior to
        // getting new ones
        AndroidBroadcastMessageHandler.this.finishLogin(result, vendor);
      }
    });
  }

  /**
   * Serialises every bundle entry, including action and loginAttempted, as the JSON body and POSTs
   * it synchronously; for example, vendor "abc" gives hostName +
   * "/1.0/entities/actions/system/oauth2/token/abc". Request, body and storage failures each add
   * an "error" entry to the result and still end in notifySSOComplete.
   */
  private void finishLogin(final Bundle result, final String vendor) {
    JSONObject payload = new JSONObject();
    for (String key: result.keySet()) {
      try {
        // A key whose value JSONObject rejects is logged and left out, so the request still goes
        // ahead.
        payload.put(key, result.get(key));
      } catch(JSONException e) {
        Log.error(e, "Failed to encode key %s into JSON object", key);
      }
    }
    String url = String.format("%s/1.0/entities/actions/system/oauth2/token/%s", hostName, vendor);
    RequestBody body = RequestBody.create(payload.toString(), MediaType.get("application/json"));
    Log.info("Payload", payload.toString());

    // @TODO: Add timeout logic around this
    Response response;
    try {
      // An invalid stored host fails here, and is reported like a failed request.
      Request request = new Request.Builder()
        .url(url)
        .method("POST", body)
        .build();
      response = FirebasePerfOkHttpClient.execute(client.newCall(request));
    } catch (IOException | IllegalArgumentException exc) {
      Log.error(exc, "Failed to perform request");
      result.putString("error", "Failed to perform request: " + exc.toString());
      notifySSOComplete(result);
      return;
    }

    String message;
    try {
      if (response.isSuccessful()) {
        ListenableFuture<String> future;
        String responseBody = response.body().string();

        Log.info("Received response");
        future = setCredentials(responseBody, result, vendor);

        // Blocks until asyncStorage reports the write. A non-null string is an error message, and
        // null means the token was stored.
        String error = future.get();
        if (error != null) {
          result.putString("error", error);
        }
      } else {
        message = "Received unsuccessful response " + response.code() + ": " + response.body().string();
        Log.error(message);
        result.putString("error", message);
      }
    } catch (IOException exc) {
        Log.error(exc, "Failed to convert body to string");
        result.putString("error", "Failed to convert body to string: " + exc.toString());
    } catch (ExecutionException | InterruptedException exc) {
      Log.error(exc, "Failed to set token in asyncStorage");
      result.putString("error", "Failed to set token in asyncStorage: " + exc.toString());
    }
    notifySSOComplete(result);
  }

  /**
   * Parses the response body, takes access_token, sends the rest of the response to analytics and
   * stores "Bearer " plus the token under AUTH_TOKEN_KEY. The future resolves to null on success,
   * otherwise to an error message. Unparseable JSON, or a missing access_token (getString throws
   * JSONException), gives "Unable to parse server response"; missing storage and failed writes
   * give their own messages.
   */
  private ListenableFuture<String> setCredentials(String token, Bundle props, String vendor) {
    SettableFuture<String> future = SettableFuture.create();

    try {
      // successfully fetched the token, store it
      JSONObject jvalue = new JSONObject(token);
      String hstoken = jvalue.getString("access_token");

      if (hstoken == null) {
        Log.error("No access_token in response");
        future.set("No access_token in response");
      }

      // The token is removed before logging, so the analytics event carries the response without
      // it.
      jvalue.remove("access_token");
      AnalyticsModule.analyticLog("HandleOauthResponseNative", ImmutableMap.of("response", jvalue.toString()));

      if (this.asyncStorage == null) {
        Log.error("Unable to set auth token");
        future.set("Unable to set auth token");
        return future;
      }

      // Store the token as a [key, value] pair under the auth token key
      WritableNativeArray authTokenList = new WritableNativeArray();
      WritableNativeArray hstokenList = new WritableNativeArray();
      hstokenList.pushString(AUTH_TOKEN_KEY);
      hstokenList.pushString("Bearer " + hstoken);
      authTokenList.pushArray(hstokenList);

      this.asyncStorage.multiSet(authTokenList, (errors) -> {
        if (errors.length > 0) {
          Object error = errors[0];
          Log.error("Failed to save credentials");
          future.set("Failed to save credentials");
        } else {
          future.set(null);
        }
      });
    } catch (JSONException e) {
      Log.error(e, "Unable to parse server response");
      future.set("Unable to parse server response");
    }
    return future;
  }

  // This method ensures that we don't overwrite the user-entered values with the SSO workflow.
  // User values always have priority over the SSO values.
  private ListenableFuture<Boolean> preCheckLogin(final Bundle result) {
    // Resolves true when nothing is stored under USER_KEY, when the stored JSON can't be read, or
    // when no identity matches. It resolves false as soon as an additional identity has a
    // non-empty vendor, or a driverUniqueId equal to the incoming one. For example, stored
    // [{"driverUniqueId":"C7:42"}] with incoming "C7:42" gives false. With no asyncStorage it
    // returns an already-completed true.
    final SettableFuture<Boolean> future = SettableFuture.create();

    if (this.asyncStorage == null) {
      return Futures.immediateFuture(true);
    }

    WritableNativeArray keys = new WritableNativeArray();
    keys.pushString(USER_KEY);

    this.asyncStorage.multiGet(keys, new Callback() {
      public void invoke(Object... args) {
        // The rows are read from args[1]; row 0 is the [key, value] pair for USER_KEY, and a null
        // value there means no user is stored.
        ReadableArray response = (ReadableArray) args[1];
        ReadableArray keyValue = response.getArray(0);
        if (keyValue.isNull(1)) {
          future.set(true);
        } else {
          String driverUniqueId = result.getString("driverUniqueId");
          try {
            String value = keyValue.getString(1);
            Log.debug(value);
            JSONObject jsonObject = new JSONObject(value);
            JSONObject uObj = jsonObject.getJSONObject("user");
            JSONArray additionalIdentities = uObj.getJSONArray("additionalIdentities");
            for (int i = 0; i < additionalIdentities.length(); i += 1) {
              JSONObject identity = additionalIdentities.optJSONObject(i);
              if (identity != null) {
                String existingVendor = identity.optString("vendor");
                if (!existingVendor.equals("")) {
                  future.set(false);
                  return;
                }
                String currentDriver = identity.optString("driverUniqueId");
                if (currentDriver != null && currentDriver.equals(driverUniqueId)) {
                  future.set(false);
                  return;
                }
              }
            }
            future.set(true);
          } catch (JSONException e) {
            Log.error(e, "parsing user JSON");
            future.set(true);
          } catch (NullPointerException e) {
            Log.error(e, "extracting values from JSON payload");
            future.set(true);
          }
        }
      }
    });
    return future;
  }

  /**
   * Resolves to the "host" field of the JSON stored under HOST_SELECTION_TYPE_KEY. It falls back
   * to DEFAULT_HOST when there is no storage, no stored value or an unreadable value; for example,
   * a stored {"host":"X"} gives "X". The local hostName shadows the field, and only postLogin
   * assigns the field.
   */
  private ListenableFuture<String> getHostName() {
    SettableFuture<String> future = SettableFuture.create();
    if (this.asyncStorage == null) {
      return Futures.immediateFuture(DEFAULT_HOST);
    }

    WritableNativeArray keys = new WritableNativeArray();
    keys.pushString(HOST_SELECTION_TYPE_KEY);
    this.asyncStorage.multiGet(keys, new Callback() {
      public void invoke(Object... args) {
        ReadableArray response = (ReadableArray) args[1];
        ReadableArray host = response.getArray(0);
        String hostName = DEFAULT_HOST;
        if (!host.isNull(1)) {
          try {
            String value = host.getString(1);
            JSONObject hostObject = new JSONObject(value);
            hostName = hostObject.getString("host");
          } catch (Exception e) {
            Log.error(e, "Retrieving hostname from AsyncStore");
          }
        }
        Log.info("Setting host to %s", hostName);
        future.set(hostName);
      }
    });
    return future;
  }

  /**
   * Wipes all of AsyncStorage but keeps the host selection and host entries: it reads them first,
   * clears everything, then writes back the pairs that had values. The future completes after that
   * write-back, or straight after the clear when neither entry was stored.
   */
  private ListenableFuture<Void> clearCache() {
    SettableFuture<Void> future = SettableFuture.create();

    if (this.asyncStorage == null) {
      return Futures.immediateFuture(null);
    }

    WritableNativeArray keys = new WritableNativeArray();
    keys.pushString(HOST_SELECTION_TYPE_KEY);
    keys.pushString(HOST_KEY);

    this.asyncStorage.multiGet(keys, new Callback() {
      @Override
      public void invoke(Object... args) {
        ReadableArray savedValues = (ReadableArray) args[1];
        asyncStorage.clear(new Callback() {
          @Override
          public void invoke(Object... args) {
            Log.debug("Cookies cleared, resetting values");
            WritableNativeArray writeableValues = new WritableNativeArray();
            // Rows come back as [key, value] lists and are read as string pairs so that null
            // values can be skipped; for example, if only HOST_KEY was stored, one pair is written
            // back.
            ArrayList<ArrayList<String>> values = (ArrayList<ArrayList<String>>) (ArrayList) savedValues.toArrayList();
            for (ArrayList<String> keyValue : values) {
              if (keyValue.get(1) != null) {
                WritableNativeArray writeableValue = new WritableNativeArray();
                writeableValue.pushString(keyValue.get(0));
                writeableValue.pushString(keyValue.get(1));
                writeableValues.pushArray(writeableValue);
              }
            }
            if (writeableValues.size() == 0) {
              future.set(null);
              return;
            }
            asyncStorage.multiSet(writeableValues, new Callback() {
              @Override
              public void invoke(Object... args) {
                Log.debug("Host values reset");
                future.set(null);
              }
            });
          }
        });
      }
    });
    return future;
  }

  // handleLogout may be called without a bundle, so a new one is created when needed.
  public void handleLogout(Bundle input) {
    // Clears cookies first; inside that callback it blocks on clearCache, then notifies completion
    // with the logout-complete action. If clearCache fails, the error is rethrown as a
    // RuntimeException and no completion is sent.
    final Bundle props;
    if (input == null) {
      props = new Bundle();
    } else {
      props = input;
    }
    props.putString("action", "com.withvector.user.sso.logout.COMPLETE");
    clearCookies(new ValueCallback<Boolean>() {
      @Override
      public void onReceiveValue(Boolean value) {
        Log.debug("Clear cookies %s", value);
        try {
          clearCache().get();
        } catch (ExecutionException ex) {
          throw new RuntimeException(ex);
        } catch (InterruptedException ex) {
          throw new RuntimeException(ex);
        }
        Log.debug("Notifying logout complete");
        AndroidBroadcastMessageHandler.this.notifySSOComplete(props);
      }
    });
  }
}
