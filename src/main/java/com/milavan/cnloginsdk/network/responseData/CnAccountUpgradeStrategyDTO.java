package com.milavan.cnloginsdk.network.responseData;

public class CnAccountUpgradeStrategyDTO {
    private String isNeedUpgrade;
    private String accountId;
    private String alipayAccount;
    private String bucEmployee;
    private String indentityId;
    private String mobile;
    private String name;
    private String verify;

    public String getIsNeedUpgrade() {
        return isNeedUpgrade;
    }

    public void setIsNeedUpgrade(String isNeedUpgrade) {
        this.isNeedUpgrade = isNeedUpgrade;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getBucEmployee() {
        return bucEmployee;
    }

    public void setBucEmployee(String bucEmployee) {
        this.bucEmployee = bucEmployee;
    }

    public String getIndentityId() {
        return indentityId;
    }

    public void setIndentityId(String indentityId) {
        this.indentityId = indentityId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
