/*
 * Describes one SMS message for scanning; the boxed inContact and rulerId fields can be null. A
 * shallow clone copies every field, all of which are strings or immutable wrappers.
 */
package com.alibaba.wlc.service.kgb.bean;

public class SmsParameter implements Cloneable {
    public String md5;
    public Boolean inContact;
    public String sender;
    public String urls;
    public Integer rulerId;
    public String time;
    public String content;
    public String bankcards;
    public String phones;
    public String qq;

    @Override
    public SmsParameter clone() throws CloneNotSupportedException {
        return (SmsParameter) super.clone();
    }

}
