/*
 * Holds tracking strings: trace id, page name, SPM values and login type.
 */
package com.milavan.cnlogin.biz.common.model;

public class TrackingModel {

    public String traceId;
    public String pageName;
    public String fullSpm;
    public String pageSpm;
    public String loginType;
}
