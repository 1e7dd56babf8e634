/*
 * Requests the URL of the password-retrieval account-center page. invoke builds a flat request
 * with app key, locale, umid token, an optional rdsInfo map, trace info, scene, tenant and version
 * flags, and, when present, the account the user typed. The reply is parsed as an
 * AccountCenterUrlResponse and delivered to the callback.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.login.rpc.response.AccountCenterUrlResponse;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdTask extends BaseRpcTask<AccountCenterUrlResponse> {

    /**
     * Sent only as the type part of the trace id.
     */
    private static final String BIZ_TYPE = "retrivePwd";
    /**
     * Sent as the "scene" parameter.
     */
    private static final String SCENE = "foundpassword";

    @Nullable
    protected IBaseTrack trackViewer;
    /**
     * Sent as "userInputName" only when it is non-empty.
     */
    @Nullable
    protected String inputAccount;




    public ForgetPwdTask(@Nullable RpcCallback<AccountCenterUrlResponse> callback, @Nullable IBaseTrack trackViewer, @Nullable String inputAccount) {
        super(callback);
        this.trackViewer = trackViewer;
        this.inputAccount = inputAccount;
    }

    @Nullable
    @Override
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;
        request.addParam("appKey", DataProviderFactory.getDataProvider().getAppkey());
        request.addParam("locale", ResourceUtil.getLocaleStr());
        request.addParam("umidToken", AppInfo.getInstance().getUmidToken());

        // If reading the value or serializing the map throws, the exception is swallowed and the
        // request goes out without rdsInfo.
        try {
            Map<String, String> rds = new HashMap<String, String>();
            rds.put("taobao", SecurityGuardManagerWraper.getWUA());
            request.addParam("rdsInfo", JSON.toJSONString(rds));
        } catch (Exception e) {
        }

        Map<String, String> extraData = new HashMap<String, String>();
        // With no tracker the page name passed here is null, whereas BaseLoginTask passes an empty
        // string.
        extraData.put("sdkTraceId", TraceUtil.generateTraceId(BIZ_TYPE, trackViewer == null ? null : trackViewer.getPageName()));
        request.addParam("extraInfo", JSON.toJSONString(extraData));
        request.addParam("scene",SCENE);
        // Reuses the same site id as requestSite, so the tenant and the request site always match.
        request.addParam("tenantId", DataProviderFactory.getDataProvider().getSite().siteId);
        request.addParam("version","android:new");
        request.addParam("trustLogin", "true");

        // Both null and "" skip the parameter, so the server gets no user name rather than an
        // empty one.
        if(!TextUtils.isEmpty(inputAccount)) {
            request.addParam("userInputName", inputAccount);
        }

        return ServiceFactory.getService(RpcService.class).remoteBusiness(
                request,
                callback,
                new TypeReference<RpcResponse<AccountCenterUrlResponse>>() {});
    }

    @Override
    protected String getApiName() {
        return "mtop.milavan.cnmember.personal.center.getAcUrl";
    }
}
