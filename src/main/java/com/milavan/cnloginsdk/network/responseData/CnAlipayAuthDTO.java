/*
 * Holds an Alipay authorization answer: a status text, the real name, the employee name, the
 * Alipay account and a list of CnAccountsInfo entries. The accessors store and return values as
 * given, with no checks.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnAlipayAuthDTO {
    private String status;
    private String realName;
    private String employeeName;
    private String alipayAccount;
    /**
     * Declared as ArrayList rather than List, so setAccountsInfo accepts only that class; the
     * getter returns the stored list itself, so changes made through it show here.
     */
    private java.util.ArrayList<com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo> accountsInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public java.util.ArrayList<com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo> getAccountsInfo() {
        return accountsInfo;
    }

    public void setAccountsInfo(java.util.ArrayList<com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo> accountsInfo) {
        this.accountsInfo = accountsInfo;
    }
}
