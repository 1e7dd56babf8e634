package com.milavan.cnlogin.base.service.rpc.domain;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One MTOP call of the login SDK: API name, version, flags and the named parameters that
 * MTOPWrapper puts into the request's data.
 */
public class RpcRequest {
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public boolean SHOW_LOGIN_UI = false;
    public int requestSite = -1;
    public List<String> paramNames = new ArrayList<>();
    public List<Object> paramValues = new ArrayList<>();

    public void addParam(String name, String value) {
        paramNames.add(name);
        paramValues.add(value);
    }

    public void addParam(String name, int value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, long value) {
        addParam(name, String.valueOf(value));
    }

    public void addParam(String name, Map<String, String> value) {
        addParam(name, value == null ? null : JSON.toJSONString(value));
    }
}
