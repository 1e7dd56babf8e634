package com.milavan.cnloginsdk.ui.correctMobile;

/** The account's name and its real (verified) name. */
public class CnNames {
    private String name;
    private String realName;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
}
