package com.milavan.cnlogin.base.service.login;

import java.io.Serializable;
import java.util.Map;

/**
 * Fields every member request sends besides its own.
 */
public class MemberRequestBase implements Serializable {
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    public String locale;
    public int site;
    public Map<String, Object> ext;
}
