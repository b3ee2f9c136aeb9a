package ru.gardetra.sbis.auth_content;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.gardetra.sbis.auth_content";
  public static final String BUILD_TYPE = "release";
  public static final String AUTH_CONTENT_AUTHORITY = "ru.evlaria.clients.brand.exampleshop.loginProvider";
}
