/*
 * Holds the request settings for the privacy create bind call: the call name, version "1.0", and
 * two flags that both start true. It carries no business parameters. Every field is a per-instance
 * default, so a setter changes only that one request object, and the object is passed on as an
 * IMTOPDataObject.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.create;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCbossCnmemberPrivacyCreateBindRequest implements IMTOPDataObject{

    /**
     * Apart from this name and the package, the class matches the check bind request field for
     * field.
     */
    private String API_NAME = "mtop.milavan.cboss.cnmember.privacy.create.bind";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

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
