package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The data of a cnmember MTOP answer: what the server asks the app to do (action, message, uri)
 * and the payload itself.
 */
public class BaseMtopResponseData implements IMTOPDataObject {
    private String action;
    private String message;
    private String uri;
    private Object data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
