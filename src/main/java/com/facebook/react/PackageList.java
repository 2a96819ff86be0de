package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.microsoft.ActivityResultPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.geolocation.GeolocationPackage;

import io.branch.rnbranch.RNBranchPackage;
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What React Native's autolinking generates: React Native's own package, then the packages of the
 * npm libraries in package.json, and ActivityResultPackage.
 */
public class PackageList {
  private final ReactNativeHost reactNativeHost;

  public PackageList(ReactNativeHost reactNativeHost) {
    this.reactNativeHost = reactNativeHost;
  }

  /**
   * A new, mutable list on each call: the host appends its own package.
   */
  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new MainReactPackage(),
      new ReactNativeFirebaseAppPackage(),
      new AsyncStoragePackage(),
      new GeolocationPackage(),
      new RNBranchPackage(),
      new ActivityResultPackage()
    ));
  }
}
