/*
 * A plain holder with no checks: each of the five fields stays null until set.
 */
package com.milavan.cnlogin.biz.member.rpc.response;

/**
 * The member user as the user-info query answers it.
 */
public class CnUserInfo {
    /**
     * A boxed Long, so a missing id reads as null; unboxing it into a long would throw
     * NullPointerException.
     */
    private Long cnAccountId;
    private String nick;
    private String mobile;
    private String email;
    private String avatarUrl;

    public Long getCnAccountId() {
        return cnAccountId;
    }

    public void setCnAccountId(Long cnAccountId) {
        this.cnAccountId = cnAccountId;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
