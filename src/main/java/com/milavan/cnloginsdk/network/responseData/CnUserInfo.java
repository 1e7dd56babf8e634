/*
 * Profile of an account: ids, names, mobile, gender, certificate number, avatar URL, whether the
 * nick may be changed, and a nested payment part. CnFullInfo extends it, and AccountActivity shows
 * nick and loginId from the instance that CNLoginManager returns.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnUserInfo {
    /**
     * Boxed Long; null when the id was not set.
     */
    private Long cnAccountId;
    private String loginId;
    private String name;
    private String nick;
    private String mobile;
    /**
     * A boxed Integer that stays null when unset; the class gives its numbers no meaning.
     */
    private Integer gender;
    private String certNo;
    private String avatarUrl;
    /**
     * Boxed, so null (not given) can be told apart from an explicit false.
     */
    private Boolean canModifyNick;
    /**
     * Nested object holding alipayId; it is null when absent, so callers check it before reading
     * the id.
     */
    private CnAccountPaymentDTO cnAccountPaymentDTO;

    public Long getCnAccountId() {
        return cnAccountId;
    }

    public void setCnAccountId(Long cnAccountId) {
        this.cnAccountId = cnAccountId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Boolean getCanModifyNick() {
        return canModifyNick;
    }

    public void setCanModifyNick(Boolean canModifyNick) {
        this.canModifyNick = canModifyNick;
    }

    public CnAccountPaymentDTO getCnAccountPaymentDTO() {
        return cnAccountPaymentDTO;
    }

    public void setCnAccountPaymentDTO(CnAccountPaymentDTO cnAccountPaymentDTO) {
        this.cnAccountPaymentDTO = cnAccountPaymentDTO;
    }
}
