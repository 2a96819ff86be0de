package com.talnemex.pscoreromsdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.talnemex.pscoreromsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String PSCORE_PACKAGE_NAME = "com.talnemex.pscore";
}
