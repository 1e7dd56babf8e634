/*
 * Carries a flat set of public fields as an MTOP data object, grouped by comment into common
 * result, post, status, upgrade, plan and restart sections.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ActionData implements IMTOPDataObject {
    //common
    public boolean result = true;
    public String errCode;
    public String errMsg;

    //post
    public int bizType = -1;
    public String mailNo;
    public String guestPhone;
    public String cpCode;
    public String posterPhone;
    public String packageName;
    public String authCode;
    public int userRole = -1;
    public String bizId;
    public int gridBizStatus = -1;
    public long postTime = -1;
    public String userId;
    public String userPhone;
    public int bizField = -1;
    public int gridStatus = -1;

    //status
    public int count;

    //upgrade
    public String currentVersion;

    //plan_id
    public String planId;
    public String downloadUrl;

    //app_restart
    public String sourcePackageName;
    public String targetPackageName;

}
