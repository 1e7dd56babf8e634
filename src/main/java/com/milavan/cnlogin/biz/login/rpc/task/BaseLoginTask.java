/*
 * Builds and sends a login RPC whose request body comes from a subclass. invoke fills an "ext"
 * string map with device and trace fields, lets the subclass's fillParam add entries and return
 * the login request object, lets addRequestExt add more, and then serializes the map. It then
 * sets the timestamp and common fields, optionally signs the request with a saved history account,
 * sets the request's own ext map, and sends it as "loginInfo". The RpcService parses the reply as
 * RpcResponse<LoginReturnData> and hands it to the callback given to the constructor.
 */
package com.milavan.cnlogin.biz.login.rpc.task;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.LoginRequestBase;
import com.milavan.cnlogin.base.service.login.MemberRequestBase;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.BaseRpcTask;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.security.AlibabaSecurityTokenService;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.session.login4android.constants.LoginStatus;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.biz.common.model.DeviceTokenSignParam;
import com.milavan.cnlogin.biz.common.util.ApiRefererUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoginTask extends BaseRpcTask<LoginReturnData> {

    protected static final String TAG = "BaseLoginTask";

    /**
     * Used only to supply the page name for the trace id; when it is null an empty page name is
     * used.
     */
    @Nullable
    protected IBaseTrack trackViewer;
    protected LoginParam loginParam;
    /**
     * Fixed at construction; when true, invoke looks up a saved history account for
     * loginParam.loginAccount and adds device-token fields.
     */
    protected final boolean isHistoryMode;


    public BaseLoginTask(@Nullable RpcCallback<LoginReturnData> callback, @Nullable IBaseTrack trackViewer, LoginParam loginParam, boolean isHistoryMode) {
        super(callback);
        this.trackViewer = trackViewer;
        this.loginParam = loginParam;
        this.isHistoryMode = isHistoryMode;
    }

    @Override
    @Nullable
    protected Cancelable invoke() {
        RpcRequest request = new RpcRequest();
        request.API_NAME = getApiName();
        request.VERSION = getApiVersion();
        request.requestSite = DataProviderFactory.getDataProvider().getSite().siteId;

        Map<String, String> singleMap = new HashMap<String, String>();
        //apiVersion
        singleMap.put("apiVersion", "2.0");
        singleMap.put("deviceName", Build.MODEL);
        // The trace id combines the subclass's getLoginType with the page name, so each login kind
        // is traced separately.
        singleMap.put("sdkTraceId", TraceUtil.generateTraceId(getLoginType(), trackViewer == null ? "" : trackViewer.getPageName()));
        singleMap.put("apiReferer", ApiRefererUtil.generateApiReferer());
        singleMap.put("mobileCheckSimilarity", "false");
        singleMap.put("showReigsterPolicy", "true");
        // fillParam must run before the map is serialized on the next lines, or its entries would
        // not reach the "ext" parameter; entries added after serialization are not sent.
        LoginRequestBase loginRequestBase = fillParam(singleMap);
        addRequestExt(singleMap);
        request.addParam("ext", JSON.toJSONString(singleMap));
        buildCommonParam(loginRequestBase);
        // Stays 0 unless a history account matches, so the user id passed to remoteBusiness is
        // then the string "0".
        long loginId = 0;
        if( isHistoryMode){
            //历史账号登录
            HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
            // Without a match, or with an empty tokenKey, no deviceTokenKey, deviceTokenSign or
            // hid is set, and the request goes out as a plain login.
            if (historyAccount != null && !TextUtils.isEmpty(historyAccount.tokenKey)) {
                //登录时用到的参数
                loginId = historyAccount.userId;
                loginRequestBase.deviceTokenKey = historyAccount.tokenKey;
                DeviceTokenSignParam deviceTokenSignParam = new DeviceTokenSignParam();
                deviceTokenSignParam.addAppKey(DataProviderFactory.getDataProvider().getAppkey());
                deviceTokenSignParam.addAppVersion(AppInfo.getInstance().getAndroidAppVersion());
                deviceTokenSignParam.addHavanaId(String.valueOf(historyAccount.userId));
                deviceTokenSignParam.addTimestamp(String.valueOf(loginRequestBase.t));
                deviceTokenSignParam.addSDKVersion(loginRequestBase.sdkVersion);
                // The signature is keyed with the account's tokenKey over app key, app version,
                // user id, timestamp and SDK version, in the order DeviceTokenSignParam collects
                // them.
                loginRequestBase.deviceTokenSign = AlibabaSecurityTokenService.sign(loginRequestBase.deviceTokenKey, deviceTokenSignParam.build());

                loginRequestBase.hid = "" + historyAccount.userId;
            }
        }
        buildParamExt(loginRequestBase);
        request.addParam("loginInfo", JSON.toJSONString(loginRequestBase));
        request.addParam("riskControlInfo", JSON.toJSONString(getScanFaceWSecurityData(loginParam)));
        // The anonymous TypeReference subclass keeps the full generic type, so fastjson can
        // rebuild RpcResponse<LoginReturnData> at runtime.
        return ServiceFactory.getService(RpcService.class).remoteBusiness(
                request,
                String.valueOf(loginId),
                callback,
                new TypeReference<RpcResponse<LoginReturnData>>() {
                });
    }

    /**
     * Must return a non-null request, because invoke writes to it in history mode and passes it to
     * buildCommonParam and buildParamExt.
     */
    protected abstract LoginRequestBase fillParam(Map<String, String> singleMap);

    /**构造登录请求中的ext字段*/
    public void buildParamExt(MemberRequestBase baseParam) {
        // Assigns a new map, so any ext entries that fillParam set on the request object are
        // replaced.
        baseParam.ext = new HashMap();

        //华为标志
        baseParam.ext.put("huaweiLogin", LoginStatus.huaweiLogin);

        //首次登录优酷标志
        baseParam.ext.put("firstLogin",LoginStatus.youkuFirstLogin);

        String apiRefer = TraceUtil.getApiRefer();
        // LoginStatus.mFrom takes priority over the trace util's API referer; the referer is used
        // only when mFrom is empty.
        if(!TextUtils.isEmpty(LoginStatus.mFrom)){
            baseParam.ext.put("aFrom", LoginStatus.mFrom);
        }else if(!TextUtils.isEmpty(apiRefer)){
            baseParam.ext.put("aFrom", apiRefer);//两者都为空的情况下，不传递这个字段
        }

        if (!TextUtils.isEmpty(LoginStatus.benifit_id)) {
            baseParam.ext.put("benifit_id", LoginStatus.benifit_id);
        }

    }

    /**
     * Adds oaDeviceId only when the map is non-null and the current site's id equals 21; otherwise
     * the map is left unchanged.
     */
    public void addRequestExt(Map<String,String> requestExt) {
        if (requestExt != null && DataProviderFactory.getDataProvider().getSite().siteId == 21) {
            requestExt.put("oaDeviceId", DataProviderFactory.getDataProvider().getEaDeviceId());
        }
    }

    protected void buildCommonParam(LoginRequestBase baseParam) {
        // Stamps the current time in milliseconds before delegating, so every request carries its
        // own send time.
        baseParam.t = System.currentTimeMillis();
        super.buildCommonParam(baseParam);
    }

    /**
     * Supplies the type part of the trace id built in invoke.
     */
    protected abstract String getLoginType();
}
