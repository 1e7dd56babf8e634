package com.milavan.cnlogin.base.service.login;

import java.util.Map;

import java.io.Serializable;

/**
 * A web page to open from the login flow (verify, found password, bind) and what it carries.
 */
public class UrlParam implements Serializable {
    public String url;
    public String scene;
    public String ivScene;
    public String token;
    public String loginId;
    public String loginType;
    public String userid;
    public String uccNeedSession;
    public int site;
    public int requestCode;
    public boolean showSkipButton;
    public LoginParam loginParam;
    public Map<String, Object> ext;
}
