/*
 * Public-field record describing one country: id, code, pinyin, name, domain and check pattern.
 */
package com.milavan.cnlogin.biz.common.biz.rpc.response;

public class CountryEntity {
    public int id;
    public String code;
    public String pinyin;
    public String name;
    public String domain;
    public String checkPattern;
}
