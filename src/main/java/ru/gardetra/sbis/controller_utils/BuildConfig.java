package ru.gardetra.sbis.controller_utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.gardetra.sbis.controller_utils";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "24.5225";
  public static final int VERSION_CODE = 16;
  public static final String BUILD_DATE = "07.11.2024 - 12:13:10";
  public static final String PLATFORM_CORE_LIBRARY = "sbis-app-controller";
}
