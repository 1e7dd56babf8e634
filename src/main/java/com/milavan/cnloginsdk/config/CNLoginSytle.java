/*
 * A plain holder of login-screen texts, int values and three on/off switches, filled through
 * setters and read back through getters. It neither checks nor applies any value, so what each one
 * does depends on the code that reads it.
 */
package com.milavan.cnloginsdk.config;

/** The app's look for the CN login screens; unset values keep the screen's own. */
public class CNLoginSytle {
    /**
     * Every String field starts null and every int field starts 0 until its setter runs.
     */
    private String aliPayLoginText;
    private int aliPayLoginTextColor;
    private int defaultAvaterDrawable;
    private int loginBtnBackgound;
    private String loginText;
    private int loginTextColor;
    private int logo;
    private int lowerContainerBackground;
    private String passwordInputHint;
    private String registerText;
    private int registerTextColor;
    private String snsLoginText;
    private int snsLoginTextColor;
    private int upperContainerBackground;
    private String userNameInputHint;
    /**
     * The accessors for mobileInputHint, snsCodeInputHint, userLoginText and userLoginTextColor
     * sit at the end of the class, after those of the switches.
     */
    private String mobileInputHint;
    private String snsCodeInputHint;
    private String userLoginText;
    private int userLoginTextColor;
    /**
     * The three switches start true, unlike the other fields, so each stays on unless a caller
     * sets it to false.
     */
    private boolean hasLoginBackBtn = true;
    private boolean hasToolBar = true;
    /**
     * No field is volatile and no method synchronizes, so values set on one thread need outside
     * ordering before another thread reads them.
     */
    private boolean showLoginProtocol = true;

    /**
     * Getters return the stored reference or value directly, with no copy and no fallback when
     * nothing was set.
     */
    public String getAliPayLoginText() {
        return aliPayLoginText;
    }

    /**
     * A null text is accepted and puts the field back to its starting value.
     */
    public void setAliPayLoginText(String aliPayLoginText) {
        this.aliPayLoginText = aliPayLoginText;
    }

    public int getAliPayLoginTextColor() {
        return aliPayLoginTextColor;
    }

    /**
     * No range check is made: any int is stored, and 0 equals the starting value.
     */
    public void setAliPayLoginTextColor(int aliPayLoginTextColor) {
        this.aliPayLoginTextColor = aliPayLoginTextColor;
    }

    public int getDefaultAvaterDrawable() {
        return defaultAvaterDrawable;
    }

    public void setDefaultAvaterDrawable(int defaultAvaterDrawable) {
        this.defaultAvaterDrawable = defaultAvaterDrawable;
    }

    public int getLoginBtnBackgound() {
        return loginBtnBackgound;
    }

    public void setLoginBtnBackgound(int loginBtnBackgound) {
        this.loginBtnBackgound = loginBtnBackgound;
    }

    public String getLoginText() {
        return loginText;
    }

    /**
     * Each call replaces the previous text; nothing is appended or merged.
     */
    public void setLoginText(String loginText) {
        this.loginText = loginText;
    }

    public int getLoginTextColor() {
        return loginTextColor;
    }

    public void setLoginTextColor(int loginTextColor) {
        this.loginTextColor = loginTextColor;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public int getLowerContainerBackground() {
        return lowerContainerBackground;
    }

    public void setLowerContainerBackground(int lowerContainerBackground) {
        this.lowerContainerBackground = lowerContainerBackground;
    }

    public String getPasswordInputHint() {
        return passwordInputHint;
    }

    public void setPasswordInputHint(String passwordInputHint) {
        this.passwordInputHint = passwordInputHint;
    }

    public String getRegisterText() {
        return registerText;
    }

    public void setRegisterText(String registerText) {
        this.registerText = registerText;
    }

    public int getRegisterTextColor() {
        return registerTextColor;
    }

    public void setRegisterTextColor(int registerTextColor) {
        this.registerTextColor = registerTextColor;
    }

    public String getSnsLoginText() {
        return snsLoginText;
    }

    public void setSnsLoginText(String snsLoginText) {
        this.snsLoginText = snsLoginText;
    }

    public int getSnsLoginTextColor() {
        return snsLoginTextColor;
    }

    public void setSnsLoginTextColor(int snsLoginTextColor) {
        this.snsLoginTextColor = snsLoginTextColor;
    }

    public int getUpperContainerBackground() {
        return upperContainerBackground;
    }

    public void setUpperContainerBackground(int upperContainerBackground) {
        this.upperContainerBackground = upperContainerBackground;
    }

    public String getUserNameInputHint() {
        return userNameInputHint;
    }

    public void setUserNameInputHint(String userNameInputHint) {
        this.userNameInputHint = userNameInputHint;
    }

    /**
     * Boolean getters keep the field name whole after the is-prefix, which gives
     * isHasLoginBackBtn.
     */
    public boolean isHasLoginBackBtn() {
        return hasLoginBackBtn;
    }

    /**
     * Only this setter writes the back-button switch, so passing false here is the only way to
     * turn it off.
     */
    public void setHasLoginBackBtn(boolean hasLoginBackBtn) {
        this.hasLoginBackBtn = hasLoginBackBtn;
    }

    public boolean isHasToolBar() {
        return hasToolBar;
    }

    /**
     * Likewise, this is the only writer of the toolbar switch.
     */
    public void setHasToolBar(boolean hasToolBar) {
        this.hasToolBar = hasToolBar;
    }

    public boolean isShowLoginProtocol() {
        return showLoginProtocol;
    }

    /**
     * Likewise, this is the only writer of the login-protocol switch.
     */
    public void setShowLoginProtocol(boolean showLoginProtocol) {
        this.showLoginProtocol = showLoginProtocol;
    }
    public String getMobileInputHint() {
        return mobileInputHint;
    }

    public void setMobileInputHint(String mobileInputHint) {
        this.mobileInputHint = mobileInputHint;
    }

    public String getSnsCodeInputHint() {
        return snsCodeInputHint;
    }

    public void setSnsCodeInputHint(String snsCodeInputHint) {
        this.snsCodeInputHint = snsCodeInputHint;
    }

    public String getUserLoginText() {
        return userLoginText;
    }

    public void setUserLoginText(String userLoginText) {
        this.userLoginText = userLoginText;
    }

    public int getUserLoginTextColor() {
        return userLoginTextColor;
    }

    public void setUserLoginTextColor(int userLoginTextColor) {
        this.userLoginTextColor = userLoginTextColor;
    }
}
