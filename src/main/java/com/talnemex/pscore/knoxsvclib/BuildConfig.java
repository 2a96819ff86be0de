package com.talnemex.pscore.knoxsvclib;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.talnemex.pscore.knoxsvclib";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "2.0.6";
  public static final int VERSION_CODE = 20000600;
}
