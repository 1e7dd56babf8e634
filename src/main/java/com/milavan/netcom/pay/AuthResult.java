/*
 * Everything is parsed once in the constructor, and the getters only read what was stored. A null
 * map leaves every field null. A missing or empty result leaves result_code, auth_code and
 * alipay_open_id null.
 */
package com.milavan.netcom.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus、result、memo取自SDK返回的Map，
 * result_code、auth_code、alipay_open_id取自result中"k=v&k2=v2"形式的参数。
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * @param removeBrackets 为true时去掉参数值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Splits on '&' into pairs. A pair with no '=' is skipped.
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            // The split is at the first '=' only, so a value may contain '='. Example:
            // auth_code=a=b gives key auth_code and value "a=b".
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // Example: with removeBrackets true, "200" in quotes becomes 200. A lone quote
            // character has length 1 and is kept as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Keys other than these three are ignored. If a key appears twice, the later value
            // wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            }
        }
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

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
