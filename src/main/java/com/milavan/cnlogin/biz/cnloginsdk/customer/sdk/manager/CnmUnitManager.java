/*
 * Holds one shared instance that writes the logged-in account id into the AMDC runtime parameters
 * when the stored session's ext map turns unit routing on. LoginManager calls it after a
 * successful login has been saved.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager;

import android.util.Log;

import anet.channel.strategy.dispatch.AmdcRuntimeInfo;

import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.constants.CnmSessionExtKeyConstants;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.utils.CnmXUtils;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CnmUnitManager {
    private static CnmUnitManager cnmUnitManager = new CnmUnitManager();

    public  static CnmUnitManager getInstance() {
        return  cnmUnitManager;
    }

    /**
     * 设置单元化路由
     */
    public void configAmdcRouteHeader() {
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        // Any missing piece of the session means nothing is set, so a parameter set earlier stays
        // as it was.
        if (sessionInfo == null || sessionInfo.getCnAccountId() == null || sessionInfo.getExt() == null) {
            return;
        }

        Object unitRouteEnable = sessionInfo.getExt().get(CnmSessionExtKeyConstants.UNIT_ROUTE_ENABLE);
        // An absent key casts to null, which compares unequal to "true", so routing stays off.
        if (!"true".equalsIgnoreCase((String) unitRouteEnable)) {
            return;
        }

        Log.i("unit_api", "debug_info|x-cn-member-router-id");
        // The parameter name comes from CnmXUtils for this session and the value is the account id
        // as text, so 12345 becomes "12345".
        AmdcRuntimeInfo.setParam(CnmXUtils.getUnitIdKey(sessionInfo), String.valueOf(sessionInfo.getCnAccountId()));
    }
}
