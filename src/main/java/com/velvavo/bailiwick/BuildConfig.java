package com.velvavo.bailiwick;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.velvavo.bailiwick";

  public static final String BUILD_TYPE = "release";

  public static final String CRASH_REPORT_TOKEN = null;

  public static final String CRASH_REPORT_URL = "https://app-host.example/api/crash-reports";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 680;

  public static final String VERSION_NAME = "0.1.0-alpha";
}
