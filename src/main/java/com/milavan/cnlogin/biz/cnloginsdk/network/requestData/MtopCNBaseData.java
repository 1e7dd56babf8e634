/*
 * Base holder of per-request settings: an API name with no default, a version that starts as
 * "1.0", and two flags that start as false. Each is readable both as a public field and through
 * its getter and setter.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network.requestData;

public class MtopCNBaseData {
    public String API_NAME;//接口名称
    public String VERSION = "1.0";//接口版本号
    public boolean NEED_ECODE = false;//是否需要ecode
    public boolean NEED_SESSION = false;//是否需要session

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
}
