/*
 * Pairs a service key with an arbitrary id object in public, mutable fields, and renders both as
 * text.
 */
package com.alibaba.android.anynetwork.core;

/**
 * 请求ID。
 */
public class ANRequestId {

    /**
     * The no-argument and one-argument constructors keep this initial value rather than null.
     */
    public String serviceKey = "";
    public Object idObj;


    public ANRequestId() {

    }


    public ANRequestId(Object idObj) {

        this.idObj = idObj;
    }


    public ANRequestId(String serviceKey, Object idObj) {

        this.serviceKey = serviceKey;
        this.idObj = idObj;
    }


    @Override
    public String toString() {

        // String concatenation prints idObj through its own toString, or "null" when unset.
        return "ANRequestId{" +
                "serviceKey='" + serviceKey + '\'' +
                ", idObj=" + idObj +
                '}';
    }
}
