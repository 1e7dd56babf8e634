/*
 * Plain holder for a recovery-report query.
 */
package com.milavan.wenger_base.model;

public class Query {

    public static final String ACTION = "IOT_RECOVERY_REPORT";

    public String code;

    public String part;

    public long startTime;
}
