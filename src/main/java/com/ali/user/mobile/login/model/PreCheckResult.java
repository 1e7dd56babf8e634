/*
 * Carries two pre-check verify flags; preCheckVerify is read from the JSON key preCheck_verify.
 */
package com.ali.user.mobile.login.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PreCheckResult {
    @JSONField(name = "preCheck_verify")
    public boolean preCheckVerify;
    public boolean verify;
}
