package com.bravitec.emro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravitec.emro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_24095327";
  public static final int VERSION_CODE = 142;
  public static final String VERSION_NAME = "2.4.1";
}
