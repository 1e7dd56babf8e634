/*
 * One employee-to-company pairing kept as three plain fields with accessors and no logic; each
 * starts null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network.responseData;

/**
 * One company (employer) of the account in the full-info answer.
 */
public class CnCompanyInfo {
    /**
     * Same type as CnmEmployeeInfo.employeeId; nothing in this class joins the two records.
     */
    private Long employeeId;
    private Long companyId;
    private String companyName;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
