package com.zenvitec.buzzscreen.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvitec.buzzscreen.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2056;
  public static final String VERSION_NAME = "2.0.5.6";
  public static final String SERVER_URL = "https://prod.lockscreen-api.example/api/";
  public static final String ARCADE_SERVER_URL = "https://prod.lockscreen-api.example/arcade/v2/";
  public static final String DEV_SERVER_URL = "https://dev.lockscreen-api.example/api/";
  public static final String PRODMINI_SERVER_URL = "https://prodmini.lockscreen-api.example/api/";
  public static final String STAGING_SERVER_URL = "https://staging.lockscreen-api.example/api/";
}
