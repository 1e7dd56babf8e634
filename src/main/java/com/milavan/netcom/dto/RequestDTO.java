/*
 * Mutable request description. It defaults to POST with ecode true, wuaFlag -1, an empty dataMap
 * and no custom headers.
 */
package com.milavan.netcom.dto;

import java.util.HashMap;
import java.util.Map;

public class RequestDTO {
    public String api;
    public String v;
    public boolean post = true;
    public String sessionOption;
    /** 请求数据 */
    public HashMap<String, String> dataMap = new HashMap<>();
    public String dataString;
    public boolean ecode = true;
    public String type;
    public int wuaFlag = -1;
    public long timer;
    /** 自定义 header */
    public Map<String, String> headers = null;
    public String ttid;
}
