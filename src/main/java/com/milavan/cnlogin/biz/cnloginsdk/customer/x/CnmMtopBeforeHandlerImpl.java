/*
 * Decorates each outgoing MtopBusiness request before it is sent. It adds routing and language
 * headers, and for a logged-in session it may send the request to a unit domain and tag it with
 * the account id. Site category and locale come from the data provider, while the unit API list,
 * unit domain and account id come from the session info held by LoginInfoContainer. Every header
 * goes through addHeader, one single-entry map per call.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.CnmMtopBeforeHandlerInterface;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.utils.CnmXUtils;
import com.milavan.cnlogin.biz.session.LoginInfoContainer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class CnmMtopBeforeHandlerImpl implements CnmMtopBeforeHandlerInterface {

    private static final String X_BIZ_TYPE = "x-biz-type";
    private static final String X_BIZ_TYPE_VALUE = "milavan_c_user";
    private static final String X_BIZ_INFO = "x-biz-info";
    private static final String X_BIZ_INFO_VALUE = "env=milavan_c_user";
    private static final String MULTI_LANG_HEADER_KEY = "cn_account_lang";
    /**
     * Keys read from the session's ext map: the list of APIs that go to a unit domain, and the
     * domain itself.
     */
    private static final String UNIT_API_LIST_KEY = "unitApiList";
    private static final String UNIT_DOMAIN_KEY = "unitDomain";

    @Override
    public void handle(MtopBusiness mtopBusiness) {
        //set evn
        configEvnRouteTag(mtopBusiness);
        // The environment and language headers are added before the session check, so they are
        // sent even when no one is logged in.
        configMultiLangHeader(mtopBusiness);
        //异地化相关
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        // Without a session or its ext map neither the domain switch nor the account header can be
        // built, so both are skipped together.
        if (sessionInfo == null || sessionInfo.getExt() == null) {
            return;
        }
        configUnitDomain(mtopBusiness, sessionInfo);
        //SDK 透传用户的会 id
        configUnitRouterHeader(mtopBusiness, sessionInfo);

    }

    /**
     * 为特殊域名的接口设置特殊域名
     *
     * @param mtopBusiness
     * @param sessionInfo
     */
    private void configUnitDomain(MtopBusiness mtopBusiness, SessionInfo sessionInfo) {
        String apiName = getApiName(mtopBusiness);
        String apiVersion = getApiVersion(mtopBusiness);

        if (!isUnitApi(apiName, apiVersion)) {
            return;
        }

        String requestDomain = (String) sessionInfo.getExt().get(UNIT_DOMAIN_KEY);
        if (TextUtils.isEmpty(requestDomain)) {
            Log.e("unit_api", "unitDomain is empty");
            // An empty or missing unitDomain leaves the request on its default domain.
            return;
        }
        Log.i("unit_api", "add api:" + apiName + " domain:" + requestDomain);

        mtopBusiness.setCustomDomain(requestDomain);
    }

    /**
     * 添加异地化路由标签
     *
     * @param mtopBusiness
     * @param sessionInfo
     */
    private void configUnitRouterHeader(MtopBusiness mtopBusiness, SessionInfo sessionInfo) {
        // A null or zero account id is treated as no account, so no routing header is added; the
        // null test must come first because comparing to 0 unboxes the value.
        if (sessionInfo.getCnAccountId() == null || sessionInfo.getCnAccountId() == 0) {
            return;
        }
        addHeader(CnmXUtils.getUnitIdKey(sessionInfo), sessionInfo.getCnAccountId().toString(), mtopBusiness);
    }

    /**
     * 配置多语言
     *
     * @param mtopBusiness
     */
    private void configMultiLangHeader(MtopBusiness mtopBusiness) {
        String language = DataProviderFactory.getDataProvider().getLocale().getLanguage();
        addHeader(MULTI_LANG_HEADER_KEY, language, mtopBusiness);
    }

    /**
     * set evn
     *
     * @param mtopBusiness
     */
    private void configEvnRouteTag(MtopBusiness mtopBusiness) {
        if (!DataProviderFactory.getDataProvider().getSite().isCustomerCategory()) {
            return;
        }
        addHeader(X_BIZ_TYPE, X_BIZ_TYPE_VALUE, mtopBusiness);
        addHeader(X_BIZ_INFO, X_BIZ_INFO_VALUE, mtopBusiness);
    }

    /**
     * 添加 header
     *
     * @param headerKey
     * @param headerValue
     * @param mtopBusiness
     */
    private void addHeader(String headerKey, String headerValue, MtopBusiness mtopBusiness) {
        // A fresh map is built for every header, so each call passes exactly one key to
        // mtopBusiness.headers.
        Map<String, String> mtopHeader = new HashMap<>();
        mtopHeader.put(headerKey, headerValue);
        mtopBusiness.headers(mtopHeader);
    }

    /**
     * 检查接口是否需要走异地化 Domain
     *
     * @param apiName
     * @param version
     * @return
     */
    private boolean isUnitApi(String apiName, String version) {
        if (TextUtils.isEmpty(apiName) || TextUtils.isEmpty(version)) {
            return false;
        }
        SessionInfo sessionInfo = LoginInfoContainer.getSessionInfo();
        if (sessionInfo == null || sessionInfo.getExt() == null) {
            return false;
        }
        Object unitApiListObject = sessionInfo.getExt().get(UNIT_API_LIST_KEY);
        // The ext value must already be a fastjson JSONArray; any other type, such as a plain list
        // or a string, means no API counts as a unit API.
        if (unitApiListObject == null || !(unitApiListObject instanceof JSONArray)) {
            return false;
        }
        JSONArray unitApiList = (JSONArray) unitApiListObject;
        // Entries are matched on name and version, both case-insensitive, and the first match
        // wins: a request for mtop.a.b version 1.0 matches an entry with apiName MTOP.A.B and
        // version 1.0.
        for (int i = 0; i < unitApiList.size(); i++) {
            try {
                // An element that cannot be read as a JSON object raises JSONException, which is
                // logged and skipped so the rest of the list is still checked.
                JSONObject unitApi = unitApiList.getJSONObject(i);
                if (unitApi == null) {
                    continue;
                }
                String unitApiName = unitApi.getString("apiName");
                String unitApiVersion = unitApi.getString("version");
                if (apiName.equalsIgnoreCase(unitApiName)
                        && version.equalsIgnoreCase(unitApiVersion)) {
                    return true;
                }
            } catch (JSONException e) {
                Log.e("unit_api", "apiName or version parse error");
                continue;
            }
        }
        return false;
    }

    /**
     * Returns null when either the business object or its request is missing, which isUnitApi then
     * treats as not a unit API.
     */
    private String getApiName(MtopBusiness mtopBusiness) {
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
