/*
 * Holds the SDK version string and a marker value for an invalid UTDID.
 */
package com.ta.audid;

public class Constants {
    public final static String SDK_VERSION = "2.0.5";
    public final static String UTDID_INVALID = "ffffffffffffffffffffffff";
}
