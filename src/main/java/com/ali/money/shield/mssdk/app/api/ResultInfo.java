/*
 * Plain public fields only; nothing here checks or derives their values.
 */
package com.ali.money.shield.mssdk.app.api;

/**
 * 设备风险检测的汇总
 */
public class ResultInfo {
    public int result;
    public boolean isSafe;
    public boolean isCTU;
    public int msVersion;
    public boolean isMSInstalled;
}
