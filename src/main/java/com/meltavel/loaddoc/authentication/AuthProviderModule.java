/*
 * Exposes a single-sign-on request to React Native JavaScript and passes it to every on-device
 * auth provider that was found. At construction it asks DeviceModule which vendor services are
 * installed and adds a provider for each one present, so the list holds zero to three providers.
 * requestActiveUserSimpleSSO calls them in list order. The PS Core provider, for one, answers by
 * sending a broadcast rather than returning a value.
 */
package com.meltavel.loaddoc.authentication;

import com.meltavel.loaddoc.authentication.pscore.PSCoreAuthProvider;
import com.meltavel.loaddoc.authentication.welvavex.WelvavexBackboneAuthProvider;
import com.meltavel.loaddoc.authentication.zonar.ZonarAuthProvider;
import com.meltavel.loaddoc.device.DeviceModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AuthProviderModule extends ReactContextBaseJavaModule {
  /**
   * The PS Core code uses this both as the intent action and as the action extra of the login
   * broadcast.
   */
  public static final String SIMPLE_SSO_LOGIN_ACTION = "com.withvector.user.sso.LOGIN";
  public static final String SIMPLE_SSO_LOGIN_COMPLETE = "com.withvector.user.sso.login.COMPLETE";
  public static final String SIMPLE_SSO_LOGOUT_COMPLETE = "com.withvector.user.sso.logout.COMPLETE";


  /**
   * Filled once in the constructor and not changed afterwards.
   */
  private final List<IAuthProvider> authProviders;

  @Inject
  public AuthProviderModule(ReactApplicationContext reactContext) {
    super(reactContext);
    authProviders = new ArrayList<>();
    addProviders();
  }

  private void addProviders() {
    if (DeviceModule.hasPlatformScienceService(getReactApplicationContext())) {
      authProviders.add(new PSCoreAuthProvider(getReactApplicationContext()));
    }
    if (DeviceModule.hasWelvavexBackboneService(getReactApplicationContext())) {
      authProviders.add(new WelvavexBackboneAuthProvider(getReactApplicationContext()));
    }
    if (DeviceModule.hasZonarService(getReactApplicationContext())) {
      authProviders.add(new ZonarAuthProvider(getReactApplicationContext()));
    }
  }

  @ReactMethod
  public void requestActiveUserSimpleSSO() {
    // When no matching service is installed, the list is empty and this does nothing.
    for(IAuthProvider authProvider : authProviders) {
      authProvider.requestActiveUserSimpleSSO();
    }
  }

  @Override
  public String getName() {
    return "AuthProviderModule";
  }
}
