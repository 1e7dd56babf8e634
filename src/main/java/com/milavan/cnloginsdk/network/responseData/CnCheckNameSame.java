/*
 * Holds two account names, the employee account's and the personal account's, for the caller to
 * compare; the class only stores them and compares nothing itself.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnCheckNameSame {
    private String employeeAccountName;
    private String personalAccountName;

    public String getEmployeeAccountName() {
        return employeeAccountName;
    }

    public void setEmployeeAccountName(String employeeAccountName) {
        this.employeeAccountName = employeeAccountName;
    }

    public String getPersonalAccountName() {
        return personalAccountName;
    }

    public void setPersonalAccountName(String personalAccountName) {
        this.personalAccountName = personalAccountName;
    }
}
