/*
 * Account record that Android can pass between components as a Parcelable. writeToParcel and the
 * private constructor write and read the same fields in the same fixed order. CREATOR rebuilds
 * instances from that stream. The rest are plain getters and setters.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network.responseData;

import android.os.Parcel;
import android.os.Parcelable;

public class CnAccountsInfo implements Parcelable {
    private String accountId;
    private String alipayAccount;
    private String idCard;
    private String loginId;
    private String mobile;
    private String name;
    private String secrityMobile;
    /**
     * Starts as false, so a new instance is unselected; it crosses a Parcel as a single byte.
     */
    private Boolean isSeleted = false;

    public CnAccountsInfo() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding, removing or reordering a read without the matching write shifts every later value
     * into the wrong field.
     */
    private CnAccountsInfo(Parcel in) {
        accountId = in.readString();
        alipayAccount = in.readString();
        idCard = in.readString();
        loginId = in.readString();
        mobile = in.readString();
        name = in.readString();
        secrityMobile = in.readString();
        // Any nonzero byte becomes true; writeToParcel only ever writes 1 or 0.
        isSeleted = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild an instance, for example from an
     * Intent extra. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<CnAccountsInfo> CREATOR = new Creator<CnAccountsInfo>() {
        @Override
        public CnAccountsInfo createFromParcel(Parcel in) {
            return new CnAccountsInfo(in);
        }

        @Override
        public CnAccountsInfo[] newArray(int size) {
            return new CnAccountsInfo[size];
        }
    };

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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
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

    public String getSecrityMobile() {
        return secrityMobile;
    }

    public void setSecrityMobile(String secrityMobile) {
        this.secrityMobile = secrityMobile;
    }

    public Boolean getSeleted() {
        return isSeleted;
    }

    public void setSeleted(Boolean seleted) {
        isSeleted = seleted;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(alipayAccount);
        dest.writeString(idCard);
        dest.writeString(loginId);
        dest.writeString(mobile);
        dest.writeString(name);
        dest.writeString(secrityMobile);
        dest.writeByte((byte) (isSeleted ? 1 : 0));
    }
}
