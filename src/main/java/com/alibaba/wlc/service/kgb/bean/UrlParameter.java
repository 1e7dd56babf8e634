/*
 * Wraps one URL to check, plus deprecated sender, time and smsMd5 fields; clone copies all four
 * references shallowly.
 */
package com.alibaba.wlc.service.kgb.bean;

public class UrlParameter implements Cloneable {

    public String url;

    @Deprecated
    public String sender;
    @Deprecated
    public String time;
    @Deprecated
    public String smsMd5;

    @Override
    public UrlParameter clone() throws CloneNotSupportedException {
        return (UrlParameter) super.clone();
    }
}
