/*
 * Hands out login, user-center, employee and privacy service objects from one place, so callers
 * never build implementations themselves. All six implementations are created once when the class
 * loads and are shared by every caller. The login and user-center getters consult the data
 * provider's site on every call and pick the customer or enterprise variant. The employee and
 * privacy getters always return their single instance.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberEntEmployeeServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberEntLoginServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberEntUserCenterServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberLoginServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberPrivacyServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service.CnMemberUserCenterServiceImpl;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.employee.CnMemberEntEmployeeService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.CnMemberLoginService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.CnMemberPrivacyService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.usercenter.CnMemberUserCenterService;

/**
 * 这是一个服务工厂，根据不同的主体返回不同的服务
 */
public class CnMemberServices {


    /**
     * Customer-site login implementation, returned by getLoginService only while the site reports
     * the customer category.
     */
    private static CnMemberLoginService cnMemberLoginService = new CnMemberLoginServiceImpl();
    private static CnMemberLoginService cnMemberEntLoginService = new CnMemberEntLoginServiceImpl();
    private static CnMemberUserCenterService cnMemberUserCenterService = new CnMemberUserCenterServiceImpl();
    /**
     * Held as its concrete type but handed out through the CnMemberUserCenterService return type
     * of getUserCenterService.
     */
    private static CnMemberEntUserCenterServiceImpl cnMemberEntUserCenterService = new CnMemberEntUserCenterServiceImpl();
    private static CnMemberEntEmployeeService cnMemberEntEmployeeService = new CnMemberEntEmployeeServiceImpl();
    private static CnMemberPrivacyService cnMemberPrivacyService = new CnMemberPrivacyServiceImpl();

    public static CnMemberLoginService getLoginService() {

        // The site check runs on each call rather than once at load, so a site change between
        // calls switches which shared instance is returned.
        if (DataProviderFactory.getDataProvider().getSite().isCustomerCategory()) {
            return cnMemberLoginService;
        } else {
            return cnMemberEntLoginService;
        }
    }

    public static CnMemberUserCenterService getUserCenterService() {
        if (DataProviderFactory.getDataProvider().getSite().isCustomerCategory()) {
            return cnMemberUserCenterService;
        } else {
            return cnMemberEntUserCenterService;
        }
    }

    public static CnMemberEntEmployeeService getEmployeeService() {
        return cnMemberEntEmployeeService;
    }

    public static CnMemberPrivacyService getPrivacyService() {
        return cnMemberPrivacyService;
    }

}
