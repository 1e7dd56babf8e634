/*
 * Runs before each MTOP request. It first adds the biz-environment headers (customer-category
 * sites only) and the language header, neither of which needs a session. Then, if a session with
 * an ext map exists, it sets a custom domain for APIs listed in ext "unitApiList", and adds a
 * router header whose value is the cnAccountId.
 */
package com.milavan.cnlogin.ext.rpc.handler;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.session.model.SessionInfo;
import com.milavan.cnlogin.base.service.session.SessionService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.ext.rpc.mtop.MtopBeforeHandlerInterface;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 思路就是在mtop api请求前,对需要走单元化异地容灾数据的接口加上特定的domain
 * 同时加上指定的header,保证请求路由到正确的网关
 */
public class MtopUnitBeforeHandlerImpl implements MtopBeforeHandlerInterface {

    private static final String TAG = "MtopUnitBeforeHandlerImpl";

    private static final String MULTI_LANG_HEADER_KEY = "cnmlang";
    private static final String UNIT_DOMAIN_KEY = "unitDomain";
    private static final String UNIT_API_LIST_KEY = "unitApiList";

    private static final String X_BIZ_TYPE= "x-biz-type";
    private static final String X_BIZ_TYPE_VALUE = "milavan_c_user";

    private static final String X_BIZ_INFO = "x-biz-info";
    private static final String X_BIZ_INFO_VALUE = "env=milavan_c_user";


    @Override
    public void handle(MtopBusiness mtopBusiness) {
        // These headers are added before the session checks so that they apply even when no
        // session exists.
        configEvnRouteTag(mtopBusiness);
        configMultiLangHeader(mtopBusiness);
        SessionService sessionService = ServiceFactory.getService(SessionService.class);
        if (sessionService == null) {
            LogAdapter.w(TAG, "sessionService is null");
            return;
        }

        SessionInfo sessionInfo = sessionService.getSessionInfo();
        // Returning here skips only the unit domain and the router header; the earlier headers are
        // already set.
        if (sessionInfo == null || sessionInfo.getExt() == null) {
            LogAdapter.w(TAG, "sessionInfo is null");
            return;
        }


        configUnitDomain(mtopBusiness, sessionInfo);
        configUnitRouterHeader(mtopBusiness, sessionInfo);
    }

    private void configUnitDomain(MtopBusiness mtopBusiness, SessionInfo sessionInfo) {
        //配置异地容灾的domain,这些接口将会路由到指定地域的网关环境
        String apiName = getApiName(mtopBusiness);
        // isUnitApi fetches the session again through SessionService instead of using the
        // sessionInfo passed in here.
        if (isUnitApi(apiName, getApiVersion(mtopBusiness)) == false) {
            return;
        }
        // The ext value "unitDomain" must be a String or the cast throws. When it is empty, the
        // request stays on its default domain.
        Object object = sessionInfo.getExt().get(UNIT_DOMAIN_KEY);
        String unitDomain = (String) object;
        if (TextUtils.isEmpty(unitDomain)) {
            Log.e("unit_api", "unitDomain is empty");
            return;
        }
        Log.i("unit_api", "add api:" + apiName + " domain:" + unitDomain);
        mtopBusiness.setCustomDomain(unitDomain);
    }

    private void configUnitRouterHeader(MtopBusiness mtopBusiness, SessionInfo sessionInfo) {
        /**
         * 添加单元路由header，值是cnAccountId
         */

        if (sessionInfo.getCnAccountId() == null || sessionInfo.getCnAccountId() == 0) {
            return;
        }
        String unitIdKey = CnmXUtils.getUnitIdKey(sessionInfo);
        String unitValue = sessionInfo.getCnAccountId().toString();
        addHeader(unitIdKey, unitValue, mtopBusiness);
    }

    private void configMultiLangHeader(MtopBusiness mtopBusiness) {
        String key = MULTI_LANG_HEADER_KEY;
        // The value is Locale.toString(), for example "en_US" or "zh_CN".
        String value = DataProviderFactory.getDataProvider().getLocale().toString();
        addHeader(key, value, mtopBusiness);
    }

    private void configEvnRouteTag(MtopBusiness mtopBusiness) {
        // Only customer-category sites get x-biz-type and x-biz-info, and they always get both
        // together.
        if (!DataProviderFactory.getDataProvider().getSite().isCustomerCategory()) {
            return;
        }
        addHeader(X_BIZ_TYPE, X_BIZ_TYPE_VALUE, mtopBusiness);
        addHeader(X_BIZ_INFO, X_BIZ_INFO_VALUE, mtopBusiness);
    }

    private void addHeader(String key, String value, MtopBusiness mtopBusiness) {
        // Each call builds a new one-entry map and hands it to MtopBusiness.headers.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put(key, value);
        mtopBusiness.headers(headerMap);
    }

    private boolean isUnitApi(String apiName, String apiVersion) {

        // A request with no name or no version is never treated as a unit API.
        if (TextUtils.isEmpty(apiName) || TextUtils.isEmpty(apiVersion)) {
            return false;
        }

        SessionService sessionService = ServiceFactory.getService(SessionService.class);
        if (sessionService == null) {
            LogAdapter.w(TAG, "sessionService is null");
            return false;
        }

        SessionInfo sessionInfo = sessionService.getSessionInfo();
        if (sessionInfo == null || sessionInfo.getExt() == null) {
            LogAdapter.w(TAG, "sessionInfo is null");
            return false;
        }
        Object object = sessionInfo.getExt().get(UNIT_API_LIST_KEY);
        // The list must be a fastjson JSONArray. Any other type, such as a JSON string, means no
        // API is routed to the unit domain.
        if (object == null || object instanceof JSONArray == false) {
            return false;
        }

        JSONArray apiList = (JSONArray) object;
        for (int i = 0; i < apiList.size(); ++i) {

            try {
                JSONObject unitApi = apiList.getJSONObject(i);
                if (unitApi == null) {
                    continue;
                }
                String apiNameTmp = unitApi.getString("apiName");
                String versionTmp = unitApi.getString("version");
                // Both name and version must match, ignoring case. Example: the entry
                // {"apiName":"MTOP.A","version":"1.0"} matches request mtop.a at version 1.0 but
                // not at 2.0. An entry with a missing field never matches.
                if (apiName.equalsIgnoreCase(apiNameTmp)
                        && apiVersion.equalsIgnoreCase(versionTmp)) {
                    return true;
                }
            } catch (JSONException exception) {
                Log.e("unit_api", "apiName or version parse error");
            }
        }
        return false;
    }

    private String getApiName(MtopBusiness mtopBusiness) {
        // Returns null for a missing business or request, which makes isUnitApi return false.
        if (mtopBusiness == null) {
            return null;
        }
        MtopRequest mtopRequest = mtopBusiness.request;
        if (mtopRequest == null) {
            return null;
        }

        return mtopRequest.getApiName();
    }

    private String getApiVersion(MtopBusiness mtopBusiness) {
        if (mtopBusiness == null) {
            return null;
        }
        MtopRequest mtopRequest = mtopBusiness.request;
        if (mtopRequest == null) {
            return null;
        }

        return mtopRequest.getVersion();
    }
}
