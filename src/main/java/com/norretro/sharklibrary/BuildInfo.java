/*
 * Compile-time constants describing this build of the library: build type, debug and snapshot
 * flags, flavor, package name and the version code and name.
 */
package com.norretro.sharklibrary;

public final class BuildInfo {
  public static final String BUILD_TIME = "2018-05-17 16:13";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final boolean IS_SNAPSHOT = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norretro.sharklibrary";
  public static final int VERSION_CODE = 35;
  public static final String VERSION_NAME = "2.0.2";
}
