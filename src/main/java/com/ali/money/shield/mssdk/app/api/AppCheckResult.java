package com.ali.money.shield.mssdk.app.api;

/**
 * 设备风险检测结果
 */
public class AppCheckResult {
    /** 0 完成，-1 超时，-2 异常，-3 无网络 */
    public int result;
    /** 出错时的说明，否则为 null */
    public String message;
    /** 不含应用列表的结果 JSON */
    public String syncJson;
    /** 完整结果 JSON，有风险应用在 ext.apps */
    public String detail;

    public AppCheckResult(int result, String message, String syncJson, String detail) {
        this.result = result;
        this.message = message;
        this.syncJson = syncJson;
        this.detail = detail;
    }
}
