/*
 * Fields that LogTaskHelper reads to find, zip and upload one day's log file.
 */
package com.milavan.wenger_log.upload;

public class LogActionParams {
    public String appId;
    public String bizType;
    public String fileName;
    public String ossFileName;
    public String ossInfoStr;
    public long date;
}
