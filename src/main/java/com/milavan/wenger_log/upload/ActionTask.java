/*
 * Data holder for one task entry in LogTaskResponse's result list.
 */
package com.milavan.wenger_log.upload;

public class ActionTask {
    public String actionType;
    public String actionParams;
    public String requestId;
    public String sendTime;
}
