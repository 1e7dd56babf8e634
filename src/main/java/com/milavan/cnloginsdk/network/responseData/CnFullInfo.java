/*
 * Extends CnUserInfo with a nested user record and the account's list of companies.
 */
package com.milavan.cnloginsdk.network.responseData;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CnFullInfo extends CnUserInfo {
    /**
     * fastjson maps the JSON key cnAccountWLUserInfo to this field, so the nested record is kept
     * apart from the fields inherited from CnUserInfo.
     */
    @JSONField(name = "cnAccountWLUserInfo")
    private CnUserInfo cnUserInfo;
    /**
     * Filled from the JSON key cnAccountWLEmployeeInfos.
     */
    @JSONField(name = "cnAccountWLEmployeeInfos")
    private List<CnCompanyInfo> cnCompanyInfos;

    public CnUserInfo getCnUserInfo() {
        return cnUserInfo;
    }

    public void setCnUserInfo(CnUserInfo cnUserInfo) {
        this.cnUserInfo = cnUserInfo;
    }

    public List<CnCompanyInfo> getCnCompanyInfos() {
        return cnCompanyInfos;
    }

    public void setCnCompanyInfos(List<CnCompanyInfo> cnCompanyInfos) {
        this.cnCompanyInfos = cnCompanyInfos;
    }
}
