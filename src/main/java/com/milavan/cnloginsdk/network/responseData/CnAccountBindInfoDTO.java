/*
 * Describes one account binding as plain fields with accessors: its type, whether it is bound, and
 * the bound account.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnAccountBindInfoDTO {
    private String bindType;
    /**
     * Primitive, so an unset value reads as false, not null.
     */
    private boolean bind;
    private String bindAccount;

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getBindAccount() {
        return bindAccount;
    }

    public void setBindAccount(String bindAccount) {
        this.bindAccount = bindAccount;
    }
}
