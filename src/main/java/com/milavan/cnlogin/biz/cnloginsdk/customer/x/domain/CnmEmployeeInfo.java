/*
 * Holds three fields behind plain accessors with no checks; each starts null, so a missing id
 * reads as null rather than 0.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

/**
 * One employee of the member account, as the employee list answers it.
 */
public class CnmEmployeeInfo {
    private Long employeeId;
    private String employeeName;
    /**
     * Boxed Long like employeeId; nothing in this class ties the tenant to the employee.
     */
    private Long tenantId;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
