package com.sysavik.speed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sysavik.speed";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jsgw01";
  public static final int VERSION_CODE = 20190729;
  public static final String VERSION_NAME = "1.0.4";
}
