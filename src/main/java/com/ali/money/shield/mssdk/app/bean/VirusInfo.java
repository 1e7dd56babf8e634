/*
 * Plain data holder with public fields and no logic.
 */
package com.ali.money.shield.mssdk.app.bean;

/**
 * 云端给出的病毒信息
 */
public class VirusInfo {
    public int level;
    public int type;
    public String name;
    public String desc;
    public boolean isCTU;
    public String genuinePkgName;
}
