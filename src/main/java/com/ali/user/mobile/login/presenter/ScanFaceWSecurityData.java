/*
 * Adds an extRiskData field to the fields inherited from WSecurityData.
 */
package com.ali.user.mobile.login.presenter;

import com.ali.user.mobile.rpc.login.model.WSecurityData;

public class ScanFaceWSecurityData extends WSecurityData {
    public ExtRiskData extRiskData;
}
