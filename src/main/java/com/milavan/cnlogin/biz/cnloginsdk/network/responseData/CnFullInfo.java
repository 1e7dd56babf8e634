/*
 * Response model that extends CnUserInfo and also nests its own CnUserInfo and a list of
 * CnCompanyInfo. The JSONField names bind these to the JSON keys cnAccountWLUserInfo and
 * cnAccountWLEmployeeInfos, so renaming the Java fields leaves the keys unchanged.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network.responseData;

import com.alibaba.fastjson.annotation.JSONField;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;

import java.util.List;

public class CnFullInfo extends CnUserInfo {

    @JSONField(name = "cnAccountWLUserInfo")
    private CnUserInfo cnUserInfo;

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
