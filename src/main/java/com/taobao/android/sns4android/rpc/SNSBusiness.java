/*
 * Sends remote requests for third-party account login, binding and rebinding, Alipay sign
 * retrieval, and cookie retrieval for another site. Each method fills an RpcRequest with an API
 * name, version "1.0" and, for most calls, app and device identifiers read from
 * DataProviderFactory and AppInfo. Two kinds of calls exist: post returns a parsed RpcResponse to
 * the caller, while remoteBusiness hands the parsed result to a callback. The class keeps no
 * instance state; shared context comes from the data provider, AppInfo and SessionManager. Only
 * getBindedCookies works on the response itself, injecting returned cookies into the session and
 * mapping each outcome onto GetBindCookieCallback.
 */
package com.taobao.android.sns4android.rpc;

import android.os.Build;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.DefaultLoginResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MemberRequestBase;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SnsLoginRequest;
import com.taobao.android.sns4android.alipay3.AlipaySignResonseData;
import com.taobao.android.sns4android.alipay3.SignResult;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.taobao.android.sns4android.model.ExtraCainiaoBindRequest;
import com.taobao.android.sns4android.model.GetBindCookieCallback;
import com.taobao.android.sns4android.model.SnsBindResult;
import com.taobao.android.sns4android.model.SnsCainiaoBindResult;
import com.taobao.android.sns4android.model.TrustLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SNSBusiness {
    /**
     * Log tag, used when the cookie path logs the SSO domain list it is about to inject.
     */
    public static final String TAG = "login.SNSBusiness";

    /**
     * 账号登录的请求
     *
     * @param snsSignInAccount 登录的第三方账号信息
     */
    public RpcResponse<LoginReturnData> snsLogin(SNSSignInAccount snsSignInAccount) {
        // A null account yields null instead of a response, so callers must null-check before
        // reading code or data.
        if(snsSignInAccount == null){
            return null;
        }
        RpcRequest request = new RpcRequest();
        // The site value picks the endpoint: 17 selects the guc service, 4 selects the alibaba
        // service, and any other value falls to the default mloginService. For example, site 4
        // sends "mtop.taobao.alibabaMLoginService.snsLogin"; all three branches use version 1.0.
        if (DataProviderFactory.getDataProvider().getSite() == 17) {
            request.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else if (DataProviderFactory.getDataProvider().getSite() == 4){
            request.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else {
            request.API_NAME = "mtop.taobao.mloginService.snsLogin";
            request.VERSION = "1.0";
        }
        SnsLoginRequest snsLoginRequest = new SnsLoginRequest();
        snsLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        // The site is written twice: once into the serialized payload and once onto the request
        // object itself, which the RPC layer reads separately.
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        snsLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        snsLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        snsLoginRequest.utdid = AppInfo.getInstance().getUtdid();
        snsLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        snsLoginRequest.snsType = snsSignInAccount.snsType;
        snsLoginRequest.token = snsSignInAccount.token;
        snsLoginRequest.email = snsSignInAccount.email;
        snsLoginRequest.firstName = snsSignInAccount.firstName;
        // trustOpenId is copied only in this overload; the string-based overloads leave it unset.
        snsLoginRequest.trustOpenId=snsSignInAccount.trustOpenId;
        String defaultLocale = Locale.SIMPLIFIED_CHINESE.toString();
        // Falls back to Locale.SIMPLIFIED_CHINESE, whose toString() is "zh_CN", when the provider
        // reports no current language.
        snsLoginRequest.locale = DataProviderFactory.getDataProvider().getCurrentLanguage() != null ? DataProviderFactory.getDataProvider().getCurrentLanguage().toString() : defaultLocale;
        Map<String,String> externalData = DataProviderFactory.getDataProvider().getExternalData();
        // The ext map is created only when absent, and putAll overwrites any entry with the same
        // key, so external data wins over values already in ext.
        if (externalData != null) {
            if (snsLoginRequest.ext == null) {
                snsLoginRequest.ext = new HashMap<>();
            }
            snsLoginRequest.ext.putAll(externalData);
        }
        // Each parameter is a JSON string rather than a nested object: login info, risk-control
        // data from the security wrapper, and a separate ext map.
        request.addParam("snsLoginInfo", JSON.toJSONString(snsLoginRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // This ext map is distinct from snsLoginRequest.ext; it becomes its own top-level
        // parameter carrying only the ocean app key.
        Map<String,String> ext = new HashMap<>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(ext));
        // The response body is parsed as DefaultLoginResponseData and returned as the RpcResponse
        // the caller receives.
        RpcResponse<LoginReturnData> rpcResponse = ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
        return rpcResponse;
    }

    /**
     * 账号登录的请求
     *
     * @param token token令牌
     * @param email 邮箱
     * @param snsType 登录的第三方账号类型
     * @param firstName 名字
     */
    public RpcResponse<LoginReturnData> snsLogin(String token, String email, String snsType,String firstName) {
        RpcRequest request = new RpcRequest();
        if (DataProviderFactory.getDataProvider().getSite() == 17) {
            request.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else if (DataProviderFactory.getDataProvider().getSite() == 4){
            request.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else {
            request.API_NAME = "mtop.taobao.mloginService.snsLogin";
            request.VERSION = "1.0";
        }
        SnsLoginRequest snsLoginRequest = new SnsLoginRequest();
        snsLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        snsLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        snsLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        snsLoginRequest.utdid = AppInfo.getInstance().getUtdid();
        snsLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        snsLoginRequest.snsType = snsType;
        snsLoginRequest.token = token;
        snsLoginRequest.email = email;
        snsLoginRequest.firstName = firstName;

        // buildExt runs before the external-data merge below, so any key it places in ext can be
        // replaced by an external entry with the same name.
        UserLoginServiceImpl.buildExt(snsLoginRequest);

        String defaultLocale = Locale.SIMPLIFIED_CHINESE.toString();
        snsLoginRequest.locale = DataProviderFactory.getDataProvider().getCurrentLanguage() != null ? DataProviderFactory.getDataProvider().getCurrentLanguage().toString() : defaultLocale;
        Map<String,String> externalData = DataProviderFactory.getDataProvider().getExternalData();
        if (externalData != null) {
            if (snsLoginRequest.ext == null) {
                snsLoginRequest.ext = new HashMap<>();
            }
            snsLoginRequest.ext.putAll(externalData);
        }
        request.addParam("snsLoginInfo", JSON.toJSONString(snsLoginRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String,String> ext = new HashMap<>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(ext));
        RpcResponse<LoginReturnData> rpcResponse = ServiceFactory.getService(RpcService.class).post(request, DefaultLoginResponseData.class);
        return rpcResponse;
    }


    /**
     * 账号登录的请求
     *
     * @param token token令牌
     * @param email 邮箱
     * @param snsType 登录的第三方账号类型
     * @param callback 回调函数
     */
    public void snsLogin(String token, String email, String snsType,RpcRequestCallback callback) {
        // Asynchronous variant: it sets no firstName, skips buildExt and the external-data merge,
        // and reports through the callback instead of returning a response.
        RpcRequest request = new RpcRequest();
        if (DataProviderFactory.getDataProvider().getSite() == 17) {
            request.API_NAME = "mtop.taobao.gucMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else if (DataProviderFactory.getDataProvider().getSite() == 4){
            request.API_NAME = "mtop.taobao.alibabaMLoginService.snsLogin";
            request.VERSION = "1.0";
        } else {
            request.API_NAME = "mtop.taobao.mloginService.snsLogin";
            request.VERSION = "1.0";
        }
        SnsLoginRequest snsLoginRequest = new SnsLoginRequest();
        snsLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        request.requestSite = DataProviderFactory.getDataProvider().getSite();
        snsLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        snsLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        snsLoginRequest.utdid = AppInfo.getInstance().getUtdid();
        snsLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        snsLoginRequest.snsType = snsType;
        snsLoginRequest.token = token;
        snsLoginRequest.email = email;

        String defaultLocale = Locale.SIMPLIFIED_CHINESE.toString();
        snsLoginRequest.locale = DataProviderFactory.getDataProvider().getCurrentLanguage() != null ? DataProviderFactory.getDataProvider().getCurrentLanguage().toString() : defaultLocale;
        request.addParam("snsLoginInfo", JSON.toJSONString(snsLoginRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        Map<String,String> ext = new HashMap<>();
        ext.put("oceanAppKey", DataProviderFactory.getDataProvider().getOceanAppkey());
        request.addParam("ext", JSON.toJSONString(ext));
        // The result is parsed as DefaultLoginResponseData and delivered to the callback; this
        // method returns before the call completes.
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, DefaultLoginResponseData.class,callback);
    }

    /**
     * 更换绑定的第三方账号
     *
     * @param snsPlatform
     * @param thirdPartId
     * @param extraBindManageFrom
     * @param headUrl
     * @param thirdNick
     */
    public void snsChangeBind(String snsPlatform, String thirdPartId, String extraBindManageFrom, String headUrl, String thirdNick, RpcRequestCallback rpcRequestCallback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mpc.extraBind.management.changeBindThirdPartId";
        request.VERSION = "1.0";
        // Unlike the MilaVan variants, each field is sent as its own flat parameter instead of
        // inside one JSON object.
        request.addParam("extraBindManageFrom", extraBindManageFrom);
        request.addParam("snsPlatform", snsPlatform);
        request.addParam("thirdPartId", thirdPartId);
        request.addParam("headUrl", headUrl);
        request.addParam("thirdNick", thirdNick);
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsBindResult.class, rpcRequestCallback);
    }

    /**
     * 绑定第三方账号
     *
     * @param snsPlatform
     * @param thirdBindToken
     * @param extraBindManageFrom
     * @param callback
     */

    public void snsBindMilaVan(String snsPlatform, String thirdBindToken, String extraBindManageFrom, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.havana.mpc.thirdBind.management.bindThirdPartId";
        request.VERSION = "1.0";
        // The bind payload is serialized as a single JSON object under extraBindRequest, together
        // with the app key.
        SNSBindModel snsBindModel = new SNSBindModel();
        snsBindModel.snsPlatform = snsPlatform;
        snsBindModel.thirdBindToken = thirdBindToken;
        snsBindModel.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsBindModel.extraBindManageFrom = extraBindManageFrom;
        // The user id is attached as hid only when a session instance is returned; otherwise hid
        // stays unset in the payload.
        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        if (session != null) {
            snsBindModel.hid = session.getUserId();
        }
        request.addParam("extraBindRequest", JSON.toJSONString(snsBindModel));
        // The response is parsed as SnsCainiaoBindResult, the same result type the MilaVan
        // change-bind call uses.
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsCainiaoBindResult.class, callback);
    }

    /**
     * 更换绑定的第三方账号
     *
     * @param snsPlatform
     * @param thirdPartId
     * @param thirdBindToken
     * @param extraBindManageFrom
     * @param headUrl
     * @param thirdNick
     */
    public void snsChangeBindMilaVan(String snsPlatform, String thirdPartId, String thirdBindToken,
                                   String extraBindManageFrom, String headUrl, String thirdNick, RpcRequestCallback rpcRequestCallback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.havana.mpc.thirdBind.management.changeBindThirdPartId";
        request.VERSION = "1.0";
        // All six fields travel in one JSON object under extraBindRequest. Unlike snsBindMilaVan,
        // this call sends no app key and no user id.
        ExtraCainiaoBindRequest fossilFreeBindRequest = new ExtraCainiaoBindRequest();
        fossilFreeBindRequest.extraBindManageFrom=extraBindManageFrom;
        fossilFreeBindRequest.snsPlatform=snsPlatform;
        fossilFreeBindRequest.thirdPartId=thirdPartId;
        fossilFreeBindRequest.headUrl=headUrl;
        fossilFreeBindRequest.thirdNick=thirdNick;
        fossilFreeBindRequest.thirdBindToken=thirdBindToken;
        request.addParam("extraBindRequest", JSON.toJSONString(fossilFreeBindRequest));
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsCainiaoBindResult.class, rpcRequestCallback);
    }

    /**
     * 仅凭绑定令牌更换绑定
     *
     * @param thirdBindToken
     */

    public void newBind(String thirdBindToken, RpcRequestCallback callback) {
        // Reuses the change-bind call with empty strings for every field except the bind token, so
        // the server receives "" rather than null for platform, id, source, avatar and nick.
        snsChangeBindMilaVan("","",thirdBindToken,"","","",callback);
    }

    /**
     * 绑定第三方账号
     *
     * @param snsPlatform
     * @param thirdBindToken
     * @param extraBindManageFrom
     * @param callback
     */

    public void snsBind(String snsPlatform, String thirdBindToken, String extraBindManageFrom, RpcRequestCallback callback) {
        RpcRequest request = new RpcRequest();
        // Older bind endpoint in the taobao namespace; it sends flat parameters and parses the
        // result as SnsBindResult.
        request.API_NAME = "mtop.taobao.mpc.extraBind.management.bindThirdPartId";
        request.VERSION = "1.0";
        request.addParam("extraBindManageFrom", extraBindManageFrom);
        request.addParam("snsPlatform",snsPlatform);
        request.addParam("thirdBindToken",thirdBindToken);
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, SnsBindResult.class,callback);
    }

    /**
     * 获取支付宝签名串
     *
     * @param snsConfig
     * @param insideAlipay
     */

    public RpcResponse<SignResult> getAlipaySign(SNSConfig snsConfig, boolean insideAlipay) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.login.signForAlipaySNSLogin";
        request.VERSION = "1.0";
        Map<String, Object> ext = new HashMap<>();
        // snsConfig is dereferenced without a null check, so callers must pass a config.
        ext.put("target_id", snsConfig.target_id);
        ext.put("pid", snsConfig.pid);
        ext.put("app_id", snsConfig.app_id);
        ext.put("sign_type", snsConfig.sign_type);
        // An empty or null scope becomes "auth_user"; any non-empty configured scope is sent
        // unchanged.
        ext.put("scope", TextUtils.isEmpty(snsConfig.scope) ? "auth_user" : snsConfig.scope);
        ext.put("apiVersion", "2.0");
        // The device model and inside-Alipay flag are added inside a try block; an exception there
        // is only printed, and the request continues with whatever entries were already added.
        try {
            ext.put("deviceName", Build.MODEL);
            // The inside_alipay key is present only when the flag is true; when false it is
            // omitted rather than sent as "false".
            if (insideAlipay) {
                ext.put("inside_alipay", "true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The identifiers go into a MemberRequestBase whose ext carries the Alipay sign parameters
        // assembled above.
        MemberRequestBase snsLoginInfo = new MemberRequestBase();
        snsLoginInfo.appName = DataProviderFactory.getDataProvider().getAppkey();
        snsLoginInfo.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        snsLoginInfo.site = DataProviderFactory.getDataProvider().getSite();
        snsLoginInfo.sdkVersion = AppInfo.getInstance().getSdkVersion();
        snsLoginInfo.ttid = DataProviderFactory.getDataProvider().getTTID();
        snsLoginInfo.utdid = AppInfo.getInstance().getUtdid();
        snsLoginInfo.ext = ext;

        request.addParam("loginInfo", JSON.toJSONString(snsLoginInfo));
        // Blocking post; the response is parsed as AlipaySignResonseData and returned as a
        // SignResult response.
        RpcResponse<SignResult> signResponse = ServiceFactory.getService(RpcService.class).post(request, AlipaySignResonseData.class);
        return signResponse;
    }

    public void getBindedCookies(int targetSite, final GetBindCookieCallback callback) {
        RpcRequest request = new RpcRequest();
        request.API_NAME = "mtop.taobao.mloginService.bridgeTrustLogin";
        request.VERSION = "1.0";
        // Of all the calls here, only this request asks the RPC layer for the ecode and session
        // flags. It also sends the target site, so cookies for that site are requested on behalf
        // of the current login.
        request.NEED_ECODE = true;
        request.NEED_SESSION = true;
        TrustLoginRequest trustLoginRequest = new TrustLoginRequest();
        trustLoginRequest.targetSite = targetSite;
        trustLoginRequest.appName = DataProviderFactory.getDataProvider().getAppkey();
        trustLoginRequest.site = DataProviderFactory.getDataProvider().getSite();
        trustLoginRequest.sdkVersion = AppInfo.getInstance().getSdkVersion();
        trustLoginRequest.ttid = DataProviderFactory.getDataProvider().getTTID();
        trustLoginRequest.utdid = AppInfo.getInstance().getUtdid();
        trustLoginRequest.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        request.addParam("request",JSON.toJSONString(trustLoginRequest));
        request.addParam("riskControlInfo", JSON.toJSONString(SecurityGuardManagerWraper.buildWSecurityData()));
        // The callback sorts the outcome into cookie injection, a bind page (onUnbind), identity
        // verification (onIVCheck) or a failure with a code and message.
        RpcRequestCallbackWithCode rpcRequestCallback = new RpcRequestCallbackWithCode() {
            @Override
            public void onSuccess(RpcResponse response) {
                // A null success response is reported with the generic cookie-retrieval error code
                // and message.
                if (response == null) {
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    return;
                }
                DefaultLoginResponseData loginResponse;
                // Only a DefaultLoginResponseData can be read for actionType and returnValue; any
                // other response type is reported as the generic cookie error.
                if (response instanceof DefaultLoginResponseData) {
                    loginResponse = (DefaultLoginResponseData) response;
                } else {
                    callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    return;
                }
                String action = loginResponse.actionType;

                // loginResponse is non-null here, so this test really checks returnValue; a
                // missing returnValue falls to the else branch, which reports the response's own
                // code and message.
                if (loginResponse != null && loginResponse.returnValue != null) {
                    // Cookies are injected only when actionType is exactly "SUCCESS"; any other
                    // action fails with the response's code and message.
                    if ("SUCCESS".equals(action)) {
                        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
                        try {
                            // If data is null, parseObject yields null and the next line throws;
                            // the catch below reports that as a system error.
                            AliUserResponseData aliUserResponseData = JSON.parseObject(loginResponse.returnValue.data, AliUserResponseData.class);
                            Map<String, Object> extendMap = aliUserResponseData.extendAttribute;
                            String[] domainList = null;
                            // The SSO domain list is optional; when the key is missing, domainList
                            // stays null and the cookies are injected without a domain list.
                            if (extendMap != null && extendMap.get("ssoDomainList") != null) {
                                // The value is cast to a fastjson JSONArray; a value of another
                                // type throws ClassCastException, which the catch turns into a
                                // system error.
                                JSONArray valueArray = (JSONArray) extendMap.get("ssoDomainList");
                                domainList = valueArray.toArray(new String[] {});
                            }
                            LoginTLogAdapter.d(TAG, "domainList: " + (domainList == null ? "":JSON.toJSON(domainList)));
                            // The caller's onSuccess fires only after the cookies have been
                            // injected into the session, so success means the cookies are already
                            // in place.
                            session.injectCookie(aliUserResponseData.cookies, domainList, true);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            // Any exception from parsing, casting or injection is reported as
                            // SYSTEM_ERROR rather than the RPC error code.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFail(SNSJsbridge.SYSTEM_ERROR_CODE, SNSJsbridge.SYSTEM_ERROR_MESSAGE);
                            }
                        }
                    } else {
                        callback.onFail(response.code, response.message);
                    }
                } else {
                    if (response != null) {
                        callback.onFail(response.code, response.message);
                    } else {
                        callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    }
                }
            }

            @Override
            public void onSystemError(String code, RpcResponse response) {
                if (callback != null) {
                    if (response != null) {
                        callback.onFail(response.code, response.message);
                    } else {
                        callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                    }
                }
            }

            @Override
            public void onError(String code, RpcResponse response) {
                //跳h5绑定错误码
                if (response != null && "needBind".equals(response.codeGroup)) {
                    // The cast relies on the response having been parsed as
                    // DefaultLoginResponseData, the class passed to remoteBusiness at the end of
                    // the method.
                    DefaultLoginResponseData loginResponseData=(DefaultLoginResponseData)response;
                    if(loginResponseData!=null && loginResponseData.returnValue!=null && !TextUtils.isEmpty(loginResponseData.returnValue.h5Url)){
                        callback.onUnbind(loginResponseData.returnValue.h5Url);
                    }else{
                        callback.onFail(response.code, response.message);
                    }
                } else if (response != null && "H5".equals(response.actionType)) {
                    //安全认证信息
                    DefaultLoginResponseData loginResponseData = (DefaultLoginResponseData)response;
                    if (loginResponseData != null && loginResponseData.returnValue != null) {
                        // An "H5" action type means identity verification is required; the
                        // verification URL, token, scene, code and message are passed to onIVCheck
                        // for the caller to present.
                        callback.onIVCheck(loginResponseData.returnValue.h5Url, loginResponseData.returnValue.token,
                                loginResponseData.returnValue.scene, loginResponseData.code, loginResponseData.message);
                    } else {
                        callback.onFail(response.code, response.message);
                    }
                } else {
                    // Every other error forwards the response's code and message, or the generic
                    // cookie error when there is no response.
                    if (callback != null) {
                        if (response != null) {
                            callback.onFail(response.code, response.message);
                        } else {
                            callback.onFail(SNSJsbridge.RPC_GET_COOKIE_ERROR_CODE, SNSJsbridge.RPC_GET_COOKIE_ERROR_MESSAGE);
                        }
                    }
                }

            }
        };
        // Sends the request asynchronously; all outcomes reach the caller only through the
        // anonymous callback above.
        ServiceFactory.getService(RpcService.class).remoteBusiness(request, DefaultLoginResponseData.class, rpcRequestCallback);
    }
}
