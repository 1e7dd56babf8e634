/*
 * Reads the three entries of an Alipay SDK result map into read-only fields.
 */
package com.milavan.one.hybrid.common.model;

import java.util.Map;

/**
 * 支付宝支付结果：SDK返回的Map中的resultStatus、result、memo。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, as does a missing key for its own field.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
