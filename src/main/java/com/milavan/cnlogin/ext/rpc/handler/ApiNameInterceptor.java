/*
 * Before-request handler that adds the ".global" suffix to the names of a fixed set of account and
 * login APIs, but only when the data provider reports the China_Overseas domain. All other
 * requests pass through untouched.
 */
package com.milavan.cnlogin.ext.rpc.handler;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.entity.CNDomainCountry;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.ext.rpc.mtop.MtopBeforeHandlerInterface;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;

public class ApiNameInterceptor implements MtopBeforeHandlerInterface {

    private static final String TAG = "ApiNameInterceptor";

    private static final String SUFFIX = ".global";

    /**
     * This map is static, so every instance shares it. Each constructor call re-puts the same
     * keys, which only overwrites true with true. Only the presence of a key is checked, never its
     * value.
     */
    private static final HashMap<String, Boolean> processList = new HashMap<String, Boolean>();

    public ApiNameInterceptor() {
        processList.put("mtop.milavan.account.register.sdk.sms.check.code.send", true);
        processList.put("mtop.milavan.account.register.sdk.country.get", true);
        processList.put("mtop.milavan.account.register.sdk.email.check.code.send", true);
        processList.put("mtop.milavan.account.register.normal.submit", true);
        processList.put("mtop.milavan.account.register.direct.register.submit", true);
        processList.put("mtop.milavan.account.register.vendor.register.submit", true);
        processList.put("mtop.milavan.cnmember.personal.center.getAcUrl", true);
        processList.put("mtop.milavan.cnlogin.sms.send", true);
        processList.put("mtop.milavan.cnlogin.token.login", true);
        processList.put("mtop.milavan.cnlogin.pwd.login", true);
        processList.put("mtop.milavan.cnlogin.sms.login", true);
    }


    @Override
    public void handle(MtopBusiness mtopBusiness) {

        String apiName = mtopBusiness.request.getApiName();
        // Example: under China_Overseas, "mtop.milavan.cnlogin.pwd.login" becomes
        // "mtop.milavan.cnlogin.pwd.login.global". A name that already ends in ".global" is not in
        // the map, so it never gets the suffix twice.
        if (DataProviderFactory.getDataProvider().getDomainCountry() == CNDomainCountry.China_Overseas
                && processList.containsKey(apiName)) {

            String afterApiName = apiName + SUFFIX;
            LogAdapter.i(TAG, "handle apiName:" + apiName + "；after:" + afterApiName);
            mtopBusiness.request.setApiName(afterApiName);

        }
    }
}
