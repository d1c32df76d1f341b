package com.sh.androidptsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.sh.androidptsdk";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.0.3";
  public static final String google_client_id = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
}
