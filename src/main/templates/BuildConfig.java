package com.cybenia.bakkon.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cybenia.bakkon.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 113;
  public static final String VERSION_NAME = "1.1.113";
  public static final String SERVER_BASE_URL = "@SERVER_BASE_URL@";
  public static final String GCM_DEFAULT_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
