/*
 * Fixed constants describing the release build: application id, build type, empty flavor, version
 * code and name, and debug off.
 */
package com.iflytek.drippaysdk;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.iflytek.drippaysdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1003;
    public static final String VERSION_NAME = "1.0";
    // Fields from build type: release
    public static final boolean DEBUG = false;
}
