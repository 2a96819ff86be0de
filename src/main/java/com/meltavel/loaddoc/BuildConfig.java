package com.meltavel.loaddoc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltavel.loaddoc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 28020704;
  public static final String VERSION_NAME = "10.8.508";
}
