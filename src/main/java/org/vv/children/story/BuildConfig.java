package org.vv.children.story;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.vv.children.story";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mi";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "3.15";
  public static final Boolean showAD=false;
  public static final String RELEASE_TIME="2019-12-11 09:07:14";
  public static final int DELAY_HOURS=48;
}
