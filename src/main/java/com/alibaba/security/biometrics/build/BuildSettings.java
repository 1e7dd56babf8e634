/*
 * Fixed build constants for the library: package name, release build type, internal flavor,
 * version 3.0 with code 3, and debug turned off.
 */
package com.alibaba.security.biometrics.build;

public final class BuildSettings {

    public static final String LIBRARY_PACKAGE = "com.alibaba.security.biometrics";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "internal";

    public static final String VERSION_NAME = "3.0";

    public static final int VERSION_CODE = 3;

    public static final boolean DEBUG = false;

}
