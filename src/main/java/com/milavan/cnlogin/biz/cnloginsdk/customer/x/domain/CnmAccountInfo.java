/*
 * A plain data holder for one account answer: each field has a getter and setter, nothing is
 * validated or derived, and every field stays null until set. Callers must null-check before use,
 * above all the Long and Boolean fields, which throw when unboxed while null.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

/**
 * The member account as the base-info query answers it.
 */
public class CnmAccountInfo {
    /**
     * Boxed Long, so an answer without an account id leaves null rather than 0.
     */
    private Long accountId;
    /**
     * Boolean rather than boolean, so null means the value was never set; test it with
     * Boolean.TRUE.equals rather than unboxing it.
     */
    private Boolean auth;
    private String avatarUrl;
    private String gender;
    private String name;
    private String nick;
    /**
     * Stored apart from nick, and neither is filled from the other, so each holds only what was
     * set.
     */
    private String displayNick;
    private Boolean rpAuth;
    private String loginIdWithStar;
    private String telephoneWithStar;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Boolean getAuth() {
        return auth;
    }

    public void setAuth(Boolean auth) {
        this.auth = auth;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getDisplayNick() {
        return displayNick;
    }

    public void setDisplayNick(String displayNick) {
        this.displayNick = displayNick;
    }

    public Boolean getRpAuth() {
        return rpAuth;
    }

    public void setRpAuth(Boolean rpAuth) {
        this.rpAuth = rpAuth;
    }

    public String getLoginIdWithStar() {
        return loginIdWithStar;
    }

    public void setLoginIdWithStar(String loginIdWithStar) {
        this.loginIdWithStar = loginIdWithStar;
    }

    public String getTelephoneWithStar() {
        return telephoneWithStar;
    }

    public void setTelephoneWithStar(String telephoneWithStar) {
        this.telephoneWithStar = telephoneWithStar;
    }
}
