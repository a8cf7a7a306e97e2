package com.telbetia.android.holly.uc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telbetia.android.holly.uc";
  public static final String BUILD_TYPE = "release";
  public static final String APP_NAME = "XMholly";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "5.3.0";
}
