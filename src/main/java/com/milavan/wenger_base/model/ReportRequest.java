/*
 * Report payload whose apiName holds one of the two API-name constants. The defaults are API
 * version "1.0" and a count of 1.
 */
package com.milavan.wenger_base.model;

public class ReportRequest {

    public static final String BIZ_REPORT_HOST = "mtop.milavan.terminal.iot.maintenance.device.reportBizData";
    public static final String DEVICE_REPORT_HOST = "mtop.milavan.terminal.iot.maintenance.device.report";
    public String apiName;
    public String apiVersion = "1.0";
    public String requestId;
    public String deviceId;   //  设备码
    public String reportCode; //  报修条码
    public String partCode;   //  配件标识
    public String feature;    //  设备档口特征
    public String reportTime; //  报修时间
    public String reportDesc; //  报修描述
    public int count = 1;     //  报修数量

}
