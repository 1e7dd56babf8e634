/*
 * Holds the upgrade decision and the account details around it as plain fields. It implements
 * Serializable, so it can be put whole into a Bundle or an Intent extra; every field is a String
 * or a Boolean, and both of those are serializable.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnAccountUpgradeStrategyDTO implements java.io.Serializable {
    /**
     * A String, not a boolean: the accessor passes the text through without parsing it, so callers
     * compare the text themselves.
     */
    private String isNeedUpgrade;
    private String accountId;
    private String alipayAccount;
    /**
     * This and verify are boxed Booleans that stay null when not set, and callers must tell that
     * apart from false.
     */
    private Boolean bucEmployee;
    private String indentityId;
    private String mobile;
    private String name;
    private Boolean verify;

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

    public Boolean getBucEmployee() {
        return bucEmployee;
    }

    public void setBucEmployee(Boolean bucEmployee) {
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

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }
}
