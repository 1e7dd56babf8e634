/*
 * Base reply type whose protected fields are filled by subclasses and their builders. respTime is
 * stamped with the current time when the object is created.
 */
package com.milavan.cabinet.push;

import java.util.Map;

/**
 * 推送消息观察者对一条消息的回复（见PushActionObserver）。
 * PushManager把它转成MqttRequest发回服务端：是否成功、错误码与错误信息、回复时间和回复参数。
 */
public class PushActionRequest {
    protected boolean success;
    protected long respTime;
    protected String errCode;
    protected String errMsg;

    protected PushActionRequest() {
        respTime = System.currentTimeMillis();
    }

    public boolean isSuccess() {
        return success;
    }

    public long getRespTime() {
        return respTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 回复参数，没有时为null
     */
    public Map<String, Object> getParams() {
        // Subclasses override this to supply parameters, and the base class always returns null.
        return null;
    }
}
