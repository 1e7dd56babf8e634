/*
 * Gathers the inputs for the Taobao account-center URL call made with a session. The interface
 * name, version, encoding flag and session flag are preset. Eleven client fields start empty and
 * are filled through setters: app and SDK versions, app key, trust login, device identifiers,
 * locale, risk info, site, scene and extra info. None of the setters check their input, so any
 * field a caller leaves unset stays null, or 0 in the case of fromSite.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.user_center_url;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionRequest implements IMTOPDataObject {
    /**
     * This is a Taobao interface name, unlike the Milavan names used by the other request classes
     * here.
     */
    private String API_NAME = "mtop.taobao.tbmpc.getSdkAccountCenterUrlWithSession";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Every String field starts as null, which lets a caller set only the fields a given request
     * needs.
     */
    private String appVersion = null;
    private String sdkVersion = null;
    private String appKey = null;
    private String trustLogin = null;
    private String apdId = null;
    private String umidToken = null;
    private String locale = null;
    private String rdsInfo = null;
    /**
     * This is the only numeric input. As a primitive long it can never be null, so it holds 0 when
     * no site is set.
     */
    private long fromSite = 0;
    private String scene = null;
    private String extraInfo = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTrustLogin() {
        return trustLogin;
    }

    public void setTrustLogin(String trustLogin) {
        this.trustLogin = trustLogin;
    }

    public String getApdId() {
        return apdId;
    }

    public void setApdId(String apdId) {
        this.apdId = apdId;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getRdsInfo() {
        return rdsInfo;
    }

    public void setRdsInfo(String rdsInfo) {
        this.rdsInfo = rdsInfo;
    }

    public long getFromSite() {
        return fromSite;
    }

    /**
     * Stores the value with no range check; any long, negative included, is kept.
     */
    public void setFromSite(long fromSite) {
        this.fromSite = fromSite;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Stores the string as given; the extra information has no imposed format.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


}
