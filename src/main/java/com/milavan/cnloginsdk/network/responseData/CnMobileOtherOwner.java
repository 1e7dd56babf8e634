/*
 * Details of another owner of a mobile number: the mobile, a name, an id card number and an Alipay
 * account. It implements Serializable, so it can travel whole in an Intent extra or a Bundle; all
 * four fields are Strings.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnMobileOtherOwner implements java.io.Serializable {
    private String mobile;
    private String name;
    private String idCard;
    private String alipayAccount;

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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }
}
