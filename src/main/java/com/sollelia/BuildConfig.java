package com.sollelia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.guanxu.technology.go_flyer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "go_flyer";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.0";
}
