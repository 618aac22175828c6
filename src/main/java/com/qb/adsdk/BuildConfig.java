package com.qb.adsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.qb.adsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.16";
  public static final String API_BASE_URL = "https://sdk-api-cdn.vendor.example";
  public static final String UP_REPORT_URL = "https://ad-data-api.vendor.example";
  public static final String LIBRARY_PACKAGE_NAME = "com.qb.adsdk";
}
