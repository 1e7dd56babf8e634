/*
 * Fetches an account-center URL for a scene. navBySceneRemote builds an RpcRequest and hands it to
 * RpcService, and the result reaches the caller's callback parsed as
 * RpcResponse<AccountCenterUrlResponse>. Common parameters (app key, locale, umid token) are added
 * first, then the session-bound API settings and scene fields. The instance is created on the
 * first getInstance call.
 */
package com.milavan.cnlogin.biz.common.util;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.login.rpc.request.AccountCenterUrlRequest;
import com.milavan.cnlogin.biz.login.rpc.response.AccountCenterUrlResponse;

import java.util.HashMap;
import java.util.Map;

public class UrlFetchServiceImpl  {
    private UrlFetchServiceImpl(){}
    private static UrlFetchServiceImpl instance;

    public static UrlFetchServiceImpl getInstance() {
        if(instance == null) {
            instance = new UrlFetchServiceImpl();
        }
        return instance;
    }

    public void navBySceneRemote(AccountCenterUrlRequest urlRequest, RpcCallback<AccountCenterUrlResponse> accountCenterUrlResponseRpcCallback) {
        RpcService rpcService = ServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(buildNavBySceneRequest(urlRequest), accountCenterUrlResponseRpcCallback, new TypeReference<RpcResponse<AccountCenterUrlResponse>>() {
        });
    }

    /**
     * The API is called with NEED_SESSION and NEED_ECODE set, so it runs in the user's session.
     */
    private RpcRequest buildNavBySceneRequest(AccountCenterUrlRequest urlRequest) {
        RpcRequest request = buildBaseRequest(urlRequest);
        request.API_NAME = "mtop.milavan.cnmember.personal.center.getAcUrlWithSession";
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        Map<String, String> rdsInfoMap = null;
        // If getWUA throws, the request still goes out. The rdsInfo map is added to the request
        // only once it has its "taobao" entry, and the exception is printed.
        try {
            rdsInfoMap = new HashMap<>();
            rdsInfoMap.put("taobao", SecurityGuardManagerWraper.getWUA());
            request.addParam("rdsInfo", rdsInfoMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addParam("scene", urlRequest.scene);
        request.addParam("tenantId", urlRequest.tenantId);
        request.addParam("appVersion", AppInfo.getInstance().getAppVersion());
        request.addParam("sdkVersion", AppInfo.getInstance().getSdkVersion());
        return request;
    }


    private RpcRequest buildBaseRequest(AccountCenterUrlRequest request) {
        RpcRequest rpcRequest = new RpcRequest();
        // tenantId also selects the request site, besides being sent as a parameter by
        // buildNavBySceneRequest.
        rpcRequest.requestSite = request.tenantId;
        rpcRequest.addParam("appKey", DataProviderFactory.getDataProvider().getAppkey());
        rpcRequest.addParam("locale", ResourceUtil.getLocaleStr());
        rpcRequest.addParam("umidToken", AppInfo.getInstance().getUmidToken());
        return rpcRequest;
    }
}
