/*
 * Wraps the SDK's account-service calls as static methods. Most of them check their inputs, fill a
 * request-data object, configure an Mtop request and report the outcome through a caller-supplied
 * callback. Two request styles appear. One is a plain MtopBuilder whose finish listener tests
 * isApiSuccess itself. The other is an MtopBusiness that first registers a multi-account session
 * and then gets separate onSuccess and onError calls. Most listeners resolve a failure the same
 * way: the body's numeric errorCode and errorMessage when that code is nonzero, otherwise the
 * transport's response code and retMsg. Methods through internalSwitchCompany call the callback
 * directly on the listener's thread, while most later ones post through the private helpers at the
 * end, which drop the result when CNSDKConfig has no handler.
 */
package com.milavan.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;
import com.ali.user.mobile.utils.FileUtil;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.config.CNDomains;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.WhiteList;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.exception.ActivateAccount;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNLoginData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRefreshSidData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSsoLoginData;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.milavan.cnloginsdk.utils.DeviceIdUtils;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import java.util.HashMap;
import java.util.Map;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.requestData.MtopCNLogoutData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSwitchCompanyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUserInfoData;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.milavan.cnloginsdk.network.requestData.MtopCNCompanyListData;
import com.milavan.cnloginsdk.network.requestData.MtopCNGetStsTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNVerifyTokenData;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnStsTokenConstant;
import com.milavan.cnloginsdk.network.responseData.CnVerifyToken;
import java.util.List;
import com.milavan.cnloginsdk.network.requestData.MtopCNAvatarUrlData;
import com.milavan.cnloginsdk.network.requestData.MtopCNFullInfoData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateAvatarData;
import com.milavan.cnloginsdk.network.responseData.CnAvatarUrl;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.network.requestData.MtopCNServiceProtocolData;
import com.milavan.cnloginsdk.network.requestData.MtopCNVerifyResultData;
import com.milavan.cnloginsdk.network.responseData.CnPrivacyAndServiceUrl;
import com.milavan.cnloginsdk.network.responseData.CnVerifyResult;
import com.milavan.cnloginsdk.utils.SharePreUtil;
import com.alibaba.fastjson.JSON;
import com.milavan.cnloginsdk.config.CnAccountBindTypeEnum;
import com.milavan.cnloginsdk.network.requestData.MtopCNAccountUpgradestrategyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayAuthCheckData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckTaoBaoIsBindData;
import com.milavan.cnloginsdk.network.responseData.CnAccountBindInfoDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountUpgradeStrategyDTO;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnAccountsInfo;
import com.milavan.cnloginsdk.network.responseData.CnAlipayAuthDTO;
import java.util.ArrayList;
import com.milavan.cnloginsdk.network.requestData.MtopCNChangeBindAlipayData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckMobileData;
import com.milavan.cnloginsdk.network.requestData.MtopCNMobileOtherOwner;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateAccountStatusData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateMobileData;
import com.milavan.cnloginsdk.network.responseData.CnMobileCheck;
import com.milavan.cnloginsdk.network.responseData.CnMobileOtherOwner;
import com.milavan.cnloginsdk.network.requestData.MtopCNChangeAuthAlipayData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckSnsCodeData;
import com.milavan.cnloginsdk.network.requestData.MtopCNIVVerifyTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSelectAccountData;
import com.milavan.cnloginsdk.network.requestData.MtopCNSendSnsCodeData;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.exception.NetworkRequestException;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckHealthyCodePermData;
import com.milavan.cnloginsdk.network.requestData.MtopCNCheckNameSame;
import com.milavan.cnloginsdk.network.requestData.MtopCNFetchTaobaoTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNIVTokenVerifyData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRequestAplipayAuthUrlData;
import com.milavan.cnloginsdk.network.responseData.CnCheckHealthyCodeInfo;
import com.milavan.cnloginsdk.network.responseData.CnCheckNameSame;
import com.milavan.cnloginsdk.network.callback.CommonCallBack;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayAuthQRCodeData;
import com.milavan.cnloginsdk.network.requestData.MtopCNAlipayQRCodeStatusData;
import com.milavan.cnloginsdk.network.requestData.MtopCNRequestHealthyCodeData;
import com.milavan.cnloginsdk.network.responseData.AlipayAuthorizeQRCodeDTO;
import com.milavan.cnloginsdk.network.responseData.AlipayQRCodeStatusDTO;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.intf.Mtop;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no instance state, and every method is static, so each call builds a fresh request object.
 * The state shared between calls lives in CnmMtopHelper, CNSDKConfig and CNSessionManager, which
 * are read at call time. Local failure codes: 186000 context, 186001 refresh token, 186002 appKey,
 * 186003 no event or response, 186004 no JSON body, 186005 empty data, 186007 sessionId, 186008
 * employeeId, 186009 fileName, 186013 parse gave null, 186014 data not a JSON object, 186015
 * cnToken, 187001 SSO token.
 */
public class MtopCNRequest {
    /**
     * Log tag used by every TBSdkLog call in this class, so filtering on it gathers the request,
     * callback and failure lines of all endpoints together.
     */
    private static final String TAG = "CnLoginSDK.MtopCNRequest";

    /**
     * Starts the token-based login call and returns at once; the CnLoginInfo or the error arrives
     * later through commonCallBack. commonCallBack may be null, in which case the request still
     * runs and only the log shows the outcome. The checks run in order (context, boundSsoToken,
     * appKey) and the first null one decides the reported code. Unlike the other builder calls, it
     * asks CnmMtopHelper for the TTID-bound instance and attaches an ext JSON that describes the
     * device.
     */
    public static void login (final Context context, String boundSsoToken, String appKey,
                             final CNCommonCallBack<CnLoginInfo> commonCallBack)
    {

        // Each precondition failure is reported through the callback first and logged second, then
        // the method returns before any request object exists, so rejected input causes no network
        // traffic.
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // Only null is rejected here. An empty token string passes and is sent to the server
        // unchanged. The code 187001 sits outside the 1860xx series the other checks use, so
        // callers matching on codes must list it separately.
        if (boundSsoToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(187001, "havanaSsoToken为空");
            }
            TBSdkLog.e(TAG, "havanaSsoToken为空");
            return;
        }

        // appKey null gives 186002, the same code every appKey-taking method in this class
        // reports.
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        MtopCNLoginData mtopCNLoginData = new MtopCNLoginData();
        mtopCNLoginData.setHavanaSsoToken(boundSsoToken);
        // login pins version 2.0 of its API. The other calls here pin 1.0 or 1.1, or keep whatever
        // their data class sets by default.
        mtopCNLoginData.setVERSION("2.0");
        mtopCNLoginData.setAppKey(appKey);

        // Prefers the DeviceIdUtils id and falls back to FileUtil.getEaDeviceId only when that id
        // is null or empty; for example, an empty string from getDeviceId sends the fallback.
        // getDeviceId is called once for the test and again for the value, so the check and the
        // sent id agree only if both calls return the same string.
        String deviceId = !TextUtils.isEmpty(DeviceIdUtils.getDeviceId()) ? DeviceIdUtils.getDeviceId() : FileUtil.getEaDeviceId();

        // The ext map carries three keys: utdid, oaDeviceId and sdkVersion. A null value is still
        // put under its key, and how it appears in the text depends on fastjson's serialization
        // settings.
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("utdid", CNLoginManager.getUtdid());
        ext.put("oaDeviceId", deviceId);
        ext.put("sdkVersion", CnMemberConfig.getCnLoginSdkVersionNumber());

        // The same map is serialized twice, once for the debug log and once for the request, so
        // the logged text is what goes into setExt.
        JSONObject object = new JSONObject(ext);
        TBSdkLog.d(TAG, object.toJSONString());
        mtopCNLoginData.setExt(object.toJSONString());

        // Passes CNSDKConfig.TTID both to instance and to build. Most other builder calls in this
        // class use the one-argument instance and pass null to build.
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context, CNSDKConfig.TTID)
                .build(mtopCNLoginData, CNSDKConfig.TTID);

        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        //set domain name when the API in the white list
        if (CNSDKConfig.isWihite()
                && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNLoginData.API_NAME)) {
            // A custom domain is applied only when whitelisting is on and WhiteList accepts this
            // API name for the current domain language. CNDomains must then return exactly three
            // entries, which setCustomDomain takes by position. A null array or any other length
            // silently keeps the instance's own domain.
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                TBSdkLog.d(TAG, "setCustomDomain");
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        // Runs once the request finishes. Nested null checks guard the event and its response, and
        // both missing cases end in code 186003.
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "login callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        // login logs the full response at info level, while refresh and most other
                        // calls log it at debug level.
                        TBSdkLog.i(TAG, mtopResponse.toString());

                        // isApiSuccess splits the path. Success still needs a body whose data
                        // field parses into CnLoginInfo; otherwise the failure is resolved from
                        // the body or the transport fields below.
                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "login callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            // A call that reports success but has no JSON body is still a failure
                            // for the caller, reported as 186004.
                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "login callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                // optString returns the data member as text, so an object-valued
                                // data arrives as its JSON string and is parsed again by fastjson.
                                // A missing key yields an empty string, which leads to 186005
                                // below.
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    // fastjson returns null when the text yields no object, and
                                    // that becomes 186013 instead of a success carrying null.
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "login callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop login called failed.");

                            TBSdkLog.e(TAG, "mtop refresh called failed.");
                            // The failure body is optional. Without it, the transport's response
                            // code and retMsg are reported unchanged.
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            // optInt gives 0 when errorCode is missing or not numeric, and
                            // optString gives an empty string, never null, when errorMessage is
                            // missing. So the errorCode value alone decides which code and message
                            // pair is reported below.
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");
                            TBSdkLog.e(TAG, "errorCode : " + errorCode
                                    + " , errorMessage : " + errorMsg);
                            // account not activated yet
                            if (errorCode == 201016) {
                                // For errorCode 201016, the data object is handed to
                                // ActivateAccount before the failure callback fires, so that work
                                // is done before the caller hears of the error. optJSONObject
                                // passes null when data is absent or not an object.
                                ActivateAccount.parseUnactivatedUrl(responseJson.optJSONObject("data"));
                            }

                            // Example: a body with errorCode 201016 and errorMessage x reports
                            // (201016, x) after the activation step. A body with only errorMessage
                            // x has errorCode 0 and falls back to getResponseCode and getRetMsg.
                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        // The log text here matches the one in the outer branch, so the log alone
                        // does not show whether the event or only its response was missing; both
                        // report 186003.
                        TBSdkLog.e(TAG, "login callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "login callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "login requesting");

        // asyncRequest returns immediately. The listener is the only place the outcome is
        // delivered, which is why it is attached before this call.
        mtopBuilder.asyncRequest();
    }
    /**
     * Trades a refresh token for a new CnLoginInfo and follows login's shape, but without the ext
     * device block, the TTID-bound instance or the 201016 activation step. Nothing here stores the
     * new info, so the caller must keep what the callback receives.
     */
    public static void refresh (final Context context, String refreshToken, String appKey,
                                final CNCommonCallBack<CnLoginInfo> commonCallBack) {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // A null refreshToken fails with 186001. An empty string is not caught and is sent as is.
        if (refreshToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186001, "请求参数refreshToken为空");
            }
            TBSdkLog.e(TAG, "请求参数refreshToken为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        final MtopCNRefreshSidData mtopCNRefreshSidData = new MtopCNRefreshSidData();
        mtopCNRefreshSidData.setRefreshToken(refreshToken);
        // refresh sets no VERSION, so the request keeps the version MtopCNRefreshSidData carries
        // on its own.
        mtopCNRefreshSidData.setAppKey(appKey);

        // The one-argument instance and a null second argument to build are the pattern most
        // builder calls here share.
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context)
                .build(mtopCNRefreshSidData, null);
        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        //set domain name when the API in the white list
        if (CNSDKConfig.isWihite()
                && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNRefreshSidData.API_NAME)) {
            // Same whitelist rule as login, but keyed on the refresh data's API name, so one API
            // can go to the custom domain while another does not.
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                TBSdkLog.d(TAG, "setCustomDomain");
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        // Delivers through commonCallBack directly on whatever thread runs this listener; refresh
        // does not post to a handler.
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "refresh callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        TBSdkLog.d(TAG, mtopResponse.toString());

                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "refresh callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "refresh callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                // Same data handling as login. A missing data key gives an empty
                                // string and 186005, while text that fastjson maps to null gives
                                // 186013.
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "refresh callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop refresh called failed.");
                            // Failure resolution mirrors login. Without a body, the transport code
                            // and retMsg are passed through; getResponseCode is an int, so the
                            // callback's int code is filled directly.
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            // There is no activation step here, so errorCode 201016 is simply
                            // reported as (201016, errorMessage). Unlike login and doSsoLogin, the
                            // error pair is not logged before it is reported.
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");

                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        // Null response and null event both report 186003 with the same log text,
                        // matching login.
                        TBSdkLog.e(TAG, "refresh callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "refresh callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "refresh requesting");

        // Sends the refresh request. From this point on, failures reach the caller only through
        // the listener above.
        mtopBuilder.asyncRequest();
    }

    /**
     * Trades a cnToken for CnLoginInfo under version 1.0 of the SSO API. Unlike login and refresh,
     * it never consults the domain whitelist, so the request goes to whatever domain the Mtop
     * instance already uses.
     */
    public static void doSsoLogin(final Context context, String cnToken, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack) {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // A null cnToken reports 186015, a code no other method in this class uses.
        if (cnToken == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186015, "请求参数cnToken为空");
            }
            TBSdkLog.e(TAG, "请求参数cnToken为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

       MtopCNSsoLoginData mtopCNSsoLoginData = new MtopCNSsoLoginData();
       // Version 1.0 is pinned here, whereas login pins 2.0 for its own API.
       mtopCNSsoLoginData.setVERSION("1.0");
       mtopCNSsoLoginData.setAppKey(appKey);
       mtopCNSsoLoginData.setCnToken(cnToken);

        // Uses the one-argument instance and a null second argument, as refresh does; the
        // TTID-bound instance appears only in login among these three login-type calls.
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context)
                .build(mtopCNSsoLoginData, null);
        //set http timeout is 6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //set multi lang header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);

        // Same nested null checks as login. Each missing level reports 186003, and a successful
        // call needs a parseable data member.
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object userInfo) {
                TBSdkLog.i(TAG, "doSsoLogin callback.");

                if (null != mtopFinishEvent) {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    if (null != mtopResponse) {
                        TBSdkLog.d(TAG, mtopResponse.toString());

                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "doSsoLogin callback successfully.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();

                            if (null == responseJson) {
                                TBSdkLog.e(TAG, "doSsoLogin callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                // An empty data member means 186005, while text that fastjson
                                // turns into null means 186013.
                                String dataJson = responseJson.optString("data");
                                if (!TextUtils.isEmpty(dataJson)) {
                                    final CnLoginInfo response = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (response != null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(response);
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    }
                                } else {
                                    TBSdkLog.e(TAG, "doSsoLogin callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop doSsoLogin called failed.");
                            final org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (null == responseJson) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            // The error pair is logged before being reported, as login does. There
                            // is no activation step for any code.
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMsg = responseJson.optString("errorMessage");
                            TBSdkLog.e(TAG, "errorCode : " + errorCode
                                    + " , errorMessage : " + errorMsg);

                            // Example: errorCode 0 with any message falls back to the transport
                            // pair; errorCode 5 with an empty message reports (5, "").
                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        TBSdkLog.e(TAG, "doSsoLogin callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "doSsoLogin callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                }
            }
        });

        // The start log for this call reads activate requesting, not doSsoLogin, so search the
        // logs for that text.
        TBSdkLog.i(TAG, "activate requesting");

        mtopBuilder.asyncRequest();
    }


    /**
     * Ends a session on the server and reports the server's boolean data. All three inputs are
     * required. A successful call whose data is missing or not boolean-like reports false rather
     * than an error.
     */
    public static void logout(Context context, String sessionId, String appKey, final CNCommonCallBack<Boolean> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // A null sessionId is rejected with 186007 before any request is built. An empty one is
        // sent.
        if (sessionId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        //参数数据类
        MtopCNLogoutData mtopCNLogoutData = new MtopCNLogoutData();
        // The request carries only the session id and the appKey; no version is set, so
        // MtopCNLogoutData's own version applies.
        mtopCNLogoutData.setSessionId(sessionId);
        mtopCNLogoutData.setAppKey(appKey);
        // A plain builder with a null second argument, as in refresh.
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopCNLogoutData, null);
        // 6 * 1000 is the same 6000 ms connection timeout the other calls use.
        mtopBuilder.setConnectionTimeoutMilliSecond(6 * 1000);
        // Here the domain is chosen before the language header is added, while login adds the
        // header first; the same whitelist rule applies, keyed on the logout API name.
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNLogoutData.API_NAME)) {
            String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domain != null && domain.length == 3) {
                mtopBuilder.setCustomDomain(domain[0], domain[1], domain[2]);
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i(TAG, "logout callback.");
                // Folds both null cases into one test, giving the same 186003 that login reaches
                // through nested checks.
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "logout callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d(TAG, mtopResponse.toString());
                    // On success, only the JSON body must be present; data is read as a boolean
                    // and never as text.
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i(TAG, "logout callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e(TAG, "logout callback successfully,but responseJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                            }
                        } else {
                            // optBoolean maps a missing key to false and also accepts the strings
                            // true and false. The result is boxed, so onSuccess never receives
                            // null.
                            Boolean data = responseJson.optBoolean("data");
                            if (commonCallBack != null) {
                                commonCallBack.onSuccess(data);
                            }
                        }
                    } else {
                        TBSdkLog.e(TAG, "mtop logout called failed.");
                        TBSdkLog.e(TAG, "mtop refresh called failed.");
                        // On failure, the body is consulted first; without a body, the transport
                        // code and retMsg are reported.
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMessage = responseJson.optString("errorMessage");
                            // Written as the negation of login's test with the branches swapped,
                            // so the outcome is the same: errorCode 0 falls back to the transport
                            // pair.
                            if (errorMessage == null || errorCode == 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMessage);
                                }
                            }
                        }
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "logout requesting");
        // Starts the call. The listener is already attached, so no outcome can be missed.
        mtopBuilder.asyncRequest();
    }

    /**
     * Moves the session to another employee record and returns the resulting CnLoginInfo.
     * sessionId is not checked and may be null. CNSDKConfig.isWihite() picks the transport: true
     * uses a plain builder that may get a custom domain, false uses an MtopBusiness bound to the
     * registered multi-account session.
     */
    public static void switchCompany(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // employeeId is a boxed Long so that null can be detected. It is checked before appKey, so
        // a call missing both reports 186008.
        if (employeeId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186008, "请求参数employeeId为空");
            }
            TBSdkLog.e(TAG, "请求参数employeeId为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        // Branch choice. When whitelisting is on, the builder path sends no NEED_ECODE and no
        // version. When it is off, the business path sets both and never sets a custom domain.
        if (CNSDKConfig.isWihite()) {
            //参数数据类
            MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
            // sessionId goes into the request even when null, because this method never checks it.
            mtopCNSwitchCompanyData.setSessionId(sessionId);
            mtopCNSwitchCompanyData.setEmployeeId(employeeId);
            mtopCNSwitchCompanyData.setAppKey(appKey);
            // A null second argument to build, as in the other plain builder calls.
            MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopCNSwitchCompanyData, null);
            mtopBuilder.setConnectionTimeoutMilliSecond(6 * 1000);
            // With whitelisting already on at the branch test, WhiteList's answer for this API
            // name decides whether the custom domain is used.
            if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNSwitchCompanyData.API_NAME)) {
                String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                if (domain != null && domain.length == 3) {
                    mtopBuilder.setCustomDomain(domain[0], domain[1], domain[2]);
                }
            }
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
            // The builder-path listener follows logout's structure: one combined null test, then
            // isApiSuccess.
            mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object obj) {
                    TBSdkLog.i(TAG, "switchCompany callback.");
                    if (event == null || event.getMtopResponse() == null) {
                        TBSdkLog.e(TAG, "switchCompany callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        MtopResponse mtopResponse = event.getMtopResponse();
                        TBSdkLog.d(TAG, mtopResponse.toString());
                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "switchCompany callback successfully.");
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                TBSdkLog.e(TAG, "switchCompany callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                            } else {
                                // An empty data member gives 186005. Otherwise the text goes to
                                // fastjson for CnLoginInfo, and a null result gives 186013.
                                String dataJson = responseJson.optString("data");
                                if (TextUtils.isEmpty(dataJson)) {
                                    TBSdkLog.e(TAG, "switchCompany callback successfully,but dataJson is null.");
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                    }
                                } else {
                                    CnLoginInfo baseInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                    if (baseInfo == null) {
                                        if (commonCallBack != null) {
                                            commonCallBack.onFailure(186013, "response content is null");
                                        }
                                    } else {
                                        if (commonCallBack != null) {
                                            commonCallBack.onSuccess(baseInfo);
                                        }
                                    }
                                }
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop switchCompany called failed.");
                            TBSdkLog.e(TAG, "mtop refresh called failed.");
                            // Failure without a body reports the transport pair; otherwise
                            // errorCode decides as in logout.
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                int errorCode = responseJson.optInt("errorCode");
                                String errorMessage = responseJson.optString("errorMessage");
                                if (errorMessage == null || errorCode == 0) {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                    }
                                } else {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(errorCode, errorMessage);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            TBSdkLog.i(TAG, "switchCompany requesting");
            // Sends the whitelisted variant. The business variant below is reached only when
            // isWihite() returned false.
            mtopBuilder.asyncRequest();
        } else {
            //参数数据类
            MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
            mtopCNSwitchCompanyData.setSessionId(sessionId);
            mtopCNSwitchCompanyData.setEmployeeId(employeeId);
            mtopCNSwitchCompanyData.setAppKey(appKey);
            // NEED_ECODE true and version 1.1 are set only on this path; the whitelisted builder
            // path above sends neither.
            mtopCNSwitchCompanyData.setNEED_ECODE(true);
            mtopCNSwitchCompanyData.setVERSION("1.1");


            // Keeps the Mtop instance in a local because it is used twice: once to register the
            // session and once to build the business request.
            Mtop mtopInstance = CnmMtopHelper.instance(context);
            // Registers sessionId under a fixed key before building, and setUserInfo below passes
            // that same key, which ties this request to the registration. String concatenation
            // turns the account id into text.
            mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());

            // MtopBusiness.build takes TTID. Its IRemoteListener gets separate onSuccess and
            // onError calls in place of the builder's isApiSuccess test.
            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNSwitchCompanyData, CNSDKConfig.TTID);
            // Must match the key passed to registerMultiAccountSession above; the two string
            // literals are the same.
            mtopBusiness.setUserInfo("milavan");
            mtopBusiness.setConnectionTimeoutMilliSecond(6 * 1000);
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
            // onSuccess and onError both deliver straight to commonCallBack, with no handler
            // posting.
            mtopBusiness.registerListener(new IRemoteListener() {

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    TBSdkLog.i(TAG, "switchCompany callback.");
                    // mtopResponse is checked for null even in onSuccess. That case reports
                    // 186003, as a null event does on the builder path.
                    if (mtopResponse == null) {
                        TBSdkLog.e(TAG, "switchCompany callback, but response is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        TBSdkLog.i(TAG, "switchCompany callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e(TAG, "switchCompany callback successfully,but responseJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                            }
                        } else {
                            String dataJson = responseJson.optString("data");
                            if (TextUtils.isEmpty(dataJson)) {
                                TBSdkLog.e(TAG, "switchCompany callback successfully,but dataJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                }
                            } else {
                                // Parsing matches the builder path, so both transports hand the
                                // caller the same CnLoginInfo type and the same 186005 and 186013
                                // codes.
                                CnLoginInfo baseInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                                if (baseInfo == null) {
                                    if (commonCallBack != null) {
                                        commonCallBack.onFailure(186013, "response content is null");
                                    }
                                } else {
                                    if (commonCallBack != null) {
                                        commonCallBack.onSuccess(baseInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    TBSdkLog.e(TAG, "mtop switchCompany called failed.");
                    if (mtopResponse == null) {
                        TBSdkLog.e(TAG, "switchCompany callback, but response is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    } else {
                        // Without a body, the transport's response code and retMsg are passed
                        // through.
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            int errorCode = responseJson.optInt("errorCode");
                            String errorMessage = responseJson.optString("errorMessage");
                            if (errorMessage == null || errorCode == 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMessage);
                                }
                            }
                        }
                    }
                }
            });
            TBSdkLog.i(TAG, "switchCompany requesting");
            // startRequest sends the business request, and the outcome reaches the IRemoteListener
            // registered above.
            mtopBusiness.startRequest();
        }
    }

    /**
     * Fetches CnUserInfo, always over the MtopBusiness path. sessionId is not checked, and null is
     * passed both to the request and to registerMultiAccountSession. Unlike switchCompany's
     * business path, this call also applies the domain whitelist.
     */
    public static void getUserInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnUserInfo> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }

        //参数数据类
        MtopCNUserInfoData mtopCNUserInfoData = new MtopCNUserInfoData();
        mtopCNUserInfoData.setSessionId(sessionId);
        mtopCNUserInfoData.setAppKey(appKey);
        // NEED_ECODE and version 1.1 are set here just as on switchCompany's business path.
        mtopCNUserInfoData.setNEED_ECODE(true);
        mtopCNUserInfoData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // The session registration precedes build, so the business object sees the registered
        // session when it is created.
        mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNUserInfoData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6 * 1000);
        // setCustomDomain is applied to the business object under the same whitelist and
        // three-entry rule the builder calls use.
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNUserInfoData.API_NAME)) {
            String[] domain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domain != null && domain.length == 3) {
                mtopBusiness.setCustomDomain(domain[0], domain[1], domain[2]);
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        // The listener reports straight to commonCallBack, so success and failure run on the
        // thread that delivers the IRemoteListener calls.
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "getUserInfo callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "getUserInfo callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    TBSdkLog.i(TAG, "getUserInfo callback successfully.");
                    TBSdkLog.d(TAG, mtopResponse.toString());
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e(TAG, "getUserInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                    } else {
                        // A missing data member gives 186005 before any parse is tried.
                        String dataJson = responseJson.optString("data");
                        if (TextUtils.isEmpty(dataJson)) {
                            TBSdkLog.e(TAG, "getUserInfo callback successfully,but dataJson is null.");
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                            }
                        } else {
                            // fastjson maps data to CnUserInfo, and a null result gives 186013
                            // rather than a null success.
                            CnUserInfo userInfo = JSONObject.parseObject(dataJson, CnUserInfo.class);
                            if (userInfo == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186013, "response content is null");
                                }
                            } else {
                                if (commonCallBack != null) {
                                    commonCallBack.onSuccess(userInfo);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop getUserInfo called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "getUserInfo callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                } else {
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    } else {
                        // Example: errorCode 3 with errorMessage x reports (3, x); a body with
                        // neither falls back to the transport code and retMsg.
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMessage = responseJson.optString("errorMessage");
                        if (errorMessage == null || errorCode == 0) {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            }
                        } else {
                            if (commonCallBack != null) {
                                commonCallBack.onFailure(errorCode, errorMessage);
                            }
                        }
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getUserInfo requesting");
        // Sends the user-info request through the business path.
        mtopBusiness.startRequest();
    }


    //获取公司列表
    public static void getCompanyList(Context context, String sessionId, String appKey, final CNCommonCallBack<List<CnCompanyInfo>> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        // A null sessionId is rejected with 186007, before appKey is checked.
        if(sessionId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186007, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        // Sends only session id and appKey; no version is pinned.
        MtopCNCompanyListData mtopCnCompanyListData = new MtopCNCompanyListData();
        mtopCnCompanyListData.setSessionId(sessionId);
        mtopCnCompanyListData.setAppKey(appKey);

        // The one-argument instance with a null second argument to build, as in refresh.
        MtopBuilder builder = CnmMtopHelper.instance(context).build(mtopCnCompanyListData, null);
        builder.setConnectionTimeoutMilliSecond(6000);
        // The language header is added before the listener. Unlike logout and refresh, no
        // custom-domain step happens for this API.
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, "getCompanyList callback.");
                // Returns early on a missing event or response with 186003; the early returns keep
                // the rest of the listener flat.
                if(event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "getCompanyList callback, but event is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                MtopResponse mtopResponse = event.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                // On success, the body and an array-valued data are required in turn.
                if(mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "getCompanyList callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e(TAG, "getCompanyList callback successfully,but responseJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                        return;
                    }
                    // optJSONArray returns null both when data is missing and when it is not an
                    // array, so an object-valued data reports 186005 here rather than a parse
                    // error.
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    if(jsonArray == null) {
                        TBSdkLog.e(TAG, "getCompanyList callback successfully,but dataJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                        return;
                    }
                    // The array is turned back into text so that fastjson can build the typed
                    // list. An empty array gives an empty list, and that counts as success.
                    List<CnCompanyInfo> data = JSONObject.parseArray(jsonArray.toString(), CnCompanyInfo.class);
                    // A null list gives 186013. An empty list is passed to onSuccess as is, so
                    // callers must handle zero companies.
                    if (null == data) {
                        if (null != commonCallBack)
                            commonCallBack.onFailure(186013, "response content is null");
                    } else if (null != commonCallBack) {
                        commonCallBack.onSuccess(data);
                    }
                } else { //调用返回失败
                    // The failure branch resolves the code as the other calls do. A body without
                    // errorCode falls back to the transport pair.
                    TBSdkLog.e(TAG, "mtop getCompanyList called failed.");
                    TBSdkLog.e(TAG, "mtop refresh called failed.");
                    org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                    if(errorJson == null) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        return;
                    }
                    // errorCode 0 or a missing errorCode makes the transport code and retMsg the
                    // reported pair.
                    int errorCode = errorJson.optInt("errorCode");
                    String errorMessage = errorJson.optString("errorMessage");
                    if(errorMessage != null && errorCode != 0) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(errorCode, errorMessage);
                    }
                    else {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getCompanyList requesting");
        // Starts the company-list request.
        builder.asyncRequest();
    }

    //获取公司信息
    public static void getCompanyInfo(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnCompanyInfo> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        if(sessionId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186007, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570sessionId\u4e3a\u7a7a");
            return;
        }
        // employeeId is required here, unlike getCompanyList, because it is placed in the request
        // data.
        if(employeeId == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186008, "\u8bf7\u6c42\u53c2\u6570employeeId\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570employeeId\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        // Fills session id, employee id and appKey, the same fields internalSwitchCompany fills,
        // and sets no version.
        MtopCNSwitchCompanyData mtopCNSwitchCompanyData = new MtopCNSwitchCompanyData();
        mtopCNSwitchCompanyData.setSessionId(sessionId);
        mtopCNSwitchCompanyData.setEmployeeId(employeeId);
        mtopCNSwitchCompanyData.setAppKey(appKey);

        // A plain builder with a null second argument.
        MtopBuilder builder = CnmMtopHelper.instance(context).build(mtopCNSwitchCompanyData, null);
        builder.setConnectionTimeoutMilliSecond(6000);

        // The whitelist test uses the switch-company data's API_NAME, so the domain follows that
        // API's entry in WhiteList.
        if(CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopCNSwitchCompanyData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if(domains != null && domains.length == 3)
                builder.setCustomDomain(domains[0], domains[1], domains[2]);
        }

        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, "getCompanyInfo callback.");
                if(event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "getCompanyInfo callback, but event is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                MtopResponse mtopResponse = event.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                if(mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "getCompanyInfo callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e(TAG, "getCompanyInfo callback successfully,but responseJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                        return;
                    }
                    // A missing data member is 186005. Otherwise the text is parsed as a single
                    // CnCompanyInfo object, not a list.
                    String dataJson = responseJson.optString("data");
                    if(TextUtils.isEmpty(dataJson)){
                        TBSdkLog.e(TAG, "getCompanyInfo callback successfully,but dataJson is null.");
                        if(commonCallBack != null)
                            commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                        return;
                    }
                    // fastjson gives null for text it maps to no object, and that gives 186013.
                    CnCompanyInfo data = JSONObject.parseObject(dataJson, CnCompanyInfo.class);
                    if(null == data) {
                        if (null != commonCallBack) {
                            commonCallBack.onFailure(186013, "response content is null");
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onSuccess(data);
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "mtop getCompanyInfo called failed.");
                    TBSdkLog.e(TAG, "mtop refresh called failed.");
                    org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                    if(errorJson == null) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        return;
                    }
                    // Failure resolution: errorCode from the body when nonzero, otherwise the
                    // transport pair.
                    int errorCode = errorJson.optInt("errorCode");
                    String errorMessage = errorJson.optString("errorMessage");
                    if(errorMessage != null && errorCode != 0) {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(errorCode, errorMessage);
                    }
                    else {
                        if(commonCallBack != null)
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getCompanyInfo requesting");
        // Sends the request. The result arrives in the listener above.
        builder.asyncRequest();
    }

    //获取验证token
    public static void getVerifyToken(Context context, String sessionId, String appKey, final CNCommonCallBack<CnVerifyToken> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }

        // appKey is the only argument checked besides context.
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        MtopCNVerifyTokenData mtopCNVerifyTokenData = new MtopCNVerifyTokenData();
        mtopCNVerifyTokenData.setSessionId(sessionId);
        mtopCNVerifyTokenData.setAppKey(appKey);
        // These two settings are what separate the business-path requests from the plain-builder
        // ones in this class.
        mtopCNVerifyTokenData.setNEED_ECODE(true);
        mtopCNVerifyTokenData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // Here the account id comes first in the concatenation, the reverse of getUserInfo. Both
        // produce the same text.
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopCNVerifyTokenData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);

        // Delivers directly to commonCallBack. Each failure case returns early instead of using
        // else branches.
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "getVerifyToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getVerifyToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                TBSdkLog.i(TAG, "getVerifyToken callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e(TAG, "getVerifyToken callback successfully,but responseJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                    return;
                }
                // A missing data member yields an empty string and 186005.
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)){
                    TBSdkLog.e(TAG, "getVerifyToken callback successfully,but dataJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                    return;
                }
                // fastjson builds the CnVerifyToken, and a null result gives 186013.
                CnVerifyToken data = JSONObject.parseObject(dataJson, CnVerifyToken.class);
                if(null == data) {
                    if (null != commonCallBack) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(data);
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop getVerifyToken called failed.");
                TBSdkLog.i(TAG, "getVerifyToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getVerifyToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                if(errorJson == null) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                // Example: errorCode 12 with errorMessage x reports (12, x). A body with errorCode
                // 0 falls back to the transport code and retMsg.
                int errorCode = errorJson.optInt("errorCode");
                String errorMessage = errorJson.optString("errorMessage");
                if(errorMessage != null && errorCode != 0) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(errorCode, errorMessage);
                }
                else {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "getVerifyToken requesting");
        // Starts the business request.
        mtopBusiness.startRequest();
    }

    //获取sts_token
    public static void getStsToken(Context context, String sessionId, String appKey, String fileName, final CNCommonCallBack<CnStsTokenConstant> commonCallBack) {
        if(context == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186000, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570context\u4e3a\u7a7a");
            return;
        }
        if(appKey == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186002, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570appkey\u4e3a\u7a7a");
            return;
        }
        // fileName is checked after appKey, so a call missing both reports 186002.
        if(fileName == null) {
            if(commonCallBack != null)
                commonCallBack.onFailure(186009, "\u8bf7\u6c42\u53c2\u6570fileName\u4e3a\u7a7a");
            TBSdkLog.e(TAG, "\u8bf7\u6c42\u53c2\u6570fileName\u4e3a\u7a7a");
            return;
        }
        MtopCNGetStsTokenData getStsTokenData = new MtopCNGetStsTokenData();
        getStsTokenData.setSessionId(sessionId);
        getStsTokenData.setAppKey(appKey);
        // The file name is sent with the session id and appKey, followed by NEED_ECODE and version
        // 1.1.
        getStsTokenData.setFileName(fileName);
        getStsTokenData.setNEED_ECODE(true);
        getStsTokenData.setVERSION("1.1");

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // The session is registered before the business object is built, as in getVerifyToken.
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, getStsTokenData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);

        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "getStsToken callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getStsToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                TBSdkLog.i(TAG, "getStsToken callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e(TAG, "getStsToken callback successfully,but responseJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186004, "mtop\u8fd4\u56de\u7684reponseJson\u4e3a\u7a7a");
                    return;
                }
                // An empty data member gives 186005.
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)){
                    TBSdkLog.e(TAG, "getStsToken callback successfully,but dataJson is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186005, "mtop\u8fd4\u56de\u7684dataJson\u4e3a\u7a7a");
                    return;
                }
                // The parsed constant object goes to the caller as is, and null gives 186013.
                CnStsTokenConstant data = JSONObject.parseObject(dataJson, CnStsTokenConstant.class);
                if(null == data) {
                    if (null != commonCallBack) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(data);
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop getStsToken called failed.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getStsToken callback, but response is null.");
                    if(commonCallBack != null)
                        commonCallBack.onFailure(186003, "mtop\u8fd4\u56de\u7684reponse\u4e3a\u7a7a");
                    return;
                }
                org.json.JSONObject errorJson = mtopResponse.getDataJsonObject();
                if(errorJson == null) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                // The failure pair comes from the body when errorCode is nonzero, and from the
                // transport otherwise.
                int errorCode = errorJson.optInt("errorCode");
                String errorMessage = errorJson.optString("errorMessage");
                if(errorMessage != null && errorCode != 0) {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(errorCode, errorMessage);
                }
                else {
                    if(commonCallBack != null)
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        TBSdkLog.i(TAG, "getStsToken requesting");
        // Starts the request.
        mtopBusiness.startRequest();
    }


    /**
     * Takes an AvatarParam whose activity is used as the context. param itself must be non-null,
     * because getActivity is called before any check. The server's boolean data is returned, so a
     * success body without data reports false.
     */
    public static void updateAvatar(AvatarParam param, String sessionId, String appKey, String fileName, final CNCommonCallBack<Boolean> commonCallBack) {
        // A null activity is reported with the context code 186000.
        if (param.getActivity() == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }
        // fileName null reports 186009, as in getStsToken.
        if (fileName == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186009, "请求参数fileName为空");
            }
            TBSdkLog.e(TAG, "请求参数fileName为空");
            return;
        }
        // Fills session id, appKey and file name, then NEED_ECODE and version 1.1 for the business
        // path.
        MtopCNUpdateAvatarData mtopdata = new MtopCNUpdateAvatarData();
        mtopdata.setSessionId(sessionId);
        mtopdata.setAppKey(appKey);
        mtopdata.setFileName(fileName);
        mtopdata.setNEED_ECODE(true);
        mtopdata.setVERSION("1.1");
        // The Mtop instance is taken from the activity of param, not from a separate context.
        Mtop mtopInstance = CnmMtopHelper.instance(param.getActivity());
        //注册多账户
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        // Built with TTID and bound to the registered session through setUserInfo below.
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopdata, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "updateAvatar callback.");
                // The log text mentions an event, but the value tested is the response passed to
                // onSuccess.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG, "updateAvatar callback successfully.");
                TBSdkLog.d(TAG, mtopResponse.toString());
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "updateAvatar callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                // optBoolean gives false when data is missing, and the boxed result is never null.
                Boolean result = responseJson.optBoolean("data");
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop updateAvatar called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject data = mtopResponse.getDataJsonObject();
                if (data == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                // optInt and optString defaults make errorCode the deciding value: 0 means the
                // transport pair is reported.
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMessage");
                if (errorMsg != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMsg);
                    }
                }else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "updateAvatar requesting");
        // Starts the avatar update.
        mtopBusiness.startRequest();
    }

    /**
     * Loads user info and the company list in one call and returns both inside a CnFullInfo.
     * isWihite picks a builder with an optional custom domain or an MtopBusiness with NEED_ECODE,
     * version 1.1 and the multi-account session. Unlike internalFullInfo, nothing is cached.
     */
    public static void getFullInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnFullInfo> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG,"请求参数appkey为空");
            return;
        }
        // The outer whitelist test picks the transport. The inner one and WhiteList then decide
        // the domain for the builder.
        if (CNSDKConfig.isWihite()) {
            MtopCNFullInfoData mtopdata = new MtopCNFullInfoData();
            mtopdata.setSessionId(sessionId);
            mtopdata.setAppKey(appKey);
            // The builder path sends only session id and appKey, with no version.
            MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopdata, null);

            mtopBuilder.setConnectionTimeoutMilliSecond(6000);
            // Inside this branch the flag is read again before WhiteList is asked; only the
            // WhiteList answer and the domain array's length can still stop the override.
            if (CNSDKConfig.isWihite()) {
                if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopdata.API_NAME)) {
                    String[] doMains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                    if (doMains != null && doMains.length == 3) {
                        mtopBuilder.setCustomDomain(doMains[0], doMains[1], doMains[2]);
                    }
                }
            }
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
            mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent mtopFinishEvent, final Object o) {
                    // Log lines on this path name internalFullInfo, although this is getFullInfo's
                    // builder branch.
                    TBSdkLog.i(TAG, "internalFullInfo callback.");
                    if (mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null) {
                        final MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                        TBSdkLog.d(TAG, mtopResponse.toString());
                        // On success, the body, a non-empty data and a parseable object are
                        // required in turn.
                        if (mtopResponse.isApiSuccess()) {
                            TBSdkLog.i(TAG, "internalFullInfo callback successfully.");
                            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                            if (responseJson == null) {
                                TBSdkLog.e(TAG, "internalFullInfo callback successfully,but responseJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                                }
                                return;
                            }
                            // An empty data member gives 186005.
                            String dataJson = responseJson.optString("data");
                            if (TextUtils.isEmpty(dataJson)) {
                                TBSdkLog.e(TAG, "internalFullInfo callback successfully,but dataJson is null.");
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                                }
                                return;
                            }
                            org.json.JSONObject dataJsonObject;
                            try {
                                // data must be JSON object text. Text that org.json cannot parse
                                // as an object gives 186014.
                                dataJsonObject = new org.json.JSONObject(dataJson);
                            } catch (JSONException e) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                                }
                                return;
                            }
                            // Both members are read as text, and a missing one gives an empty
                            // string. fastjson turns empty text into null, so a CnFullInfo can
                            // carry a null user or a null company list and still count as success.
                            String userInfoJsonStr = dataJsonObject.optString("cnAccountWLUserInfo");
                            String companyJsonStr = dataJsonObject.optString("cnAccountWLEmployeeInfos");
                            // Example: data holding only cnAccountWLUserInfo yields a CnFullInfo
                            // with the user set and the company list null.
                            CnUserInfo userInfo = JSONObject.parseObject(userInfoJsonStr, CnUserInfo.class);
                            List<CnCompanyInfo> companyInfos = JSONObject.parseArray(companyJsonStr, CnCompanyInfo.class);

                            // The wrapper is always built here and passed to onSuccess; there is
                            // no 186013 check on this path.
                            CnFullInfo cnFullInfo = new CnFullInfo();
                            cnFullInfo.setCnUserInfo(userInfo);
                            cnFullInfo.setCnCompanyInfos(companyInfos);

                            if (commonCallBack != null) {
                                commonCallBack.onSuccess(cnFullInfo);
                            }
                        } else {
                            TBSdkLog.e(TAG, "mtop internalFullInfo called failed.");
                            TBSdkLog.e(TAG, "mtop internalFullInfo called failed.");
                            // Failure resolution as elsewhere: the body's nonzero errorCode, else
                            // the transport pair.
                            org.json.JSONObject data = mtopResponse.getDataJsonObject();
                            if (data == null) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                                return;
                            }
                            int errorCode = data.optInt("errorCode");
                            String errorMsg = data.optString("errorMessage");
                            if (errorMsg != null && errorCode != 0) {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(errorCode, errorMsg);
                                }
                            }else {
                                if (commonCallBack != null) {
                                    commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                                }
                            }
                        }
                    } else {
                        // A missing event or response reports 186003.
                        TBSdkLog.e(TAG, "internalFullInfo callback, but event is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                    }
                }
            });
            TBSdkLog.i(TAG, "internalFullInfo requesting");
            // Sends the whitelisted variant.
            mtopBuilder.asyncRequest();
        } else {
            // The business variant sets NEED_ECODE and version 1.1, which the builder variant
            // leaves unset.
            MtopCNFullInfoData data = new MtopCNFullInfoData();
            data.setSessionId(sessionId);
            data.setAppKey(appKey);
            data.setNEED_ECODE(true);
            data.setVERSION("1.1");
            // The session is registered before build, so the business object uses that session.
            Mtop mtopInstance = CnmMtopHelper.instance(context);
            //注册多账户
            mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

            MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
            mtopBusiness.setUserInfo("milavan");
            mtopBusiness.setConnectionTimeoutMilliSecond(6000);
            MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
            // Reached only when isWihite() was false at the outer test. The flag is read again
            // here before WhiteList is asked.
            if (CNSDKConfig.isWihite()){
                if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), data.API_NAME)) {
                    String[] doMains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                    if (doMains != null && doMains.length == 3) {
                        mtopBusiness.setCustomDomain(doMains[0], doMains[1], doMains[2]);
                    }
                }
            }
            mtopBusiness.registerListener(new IRemoteListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // Null response reports 186003 and returns.
                    if (mtopResponse == null) {
                        TBSdkLog.e(TAG, "getFullInfo callback, but mtopResponse is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                        return;
                    }
                    TBSdkLog.i(TAG, "getFullInfo callback successfully.");
                    TBSdkLog.d(TAG, mtopResponse.toString());
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e(TAG, "getFullInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    // An empty data member gives 186005 here as on the builder path.
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e(TAG, "getFullInfo callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    org.json.JSONObject dataJsonObject = null;
                    try {
                        // Text that does not parse as an object gives 186014.
                        dataJsonObject = new org.json.JSONObject(dataJson);
                    } catch (JSONException e) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                        }
                        return;
                    }
                    String userInfoJsonStr = null;
                    String companyJsonStr = null;
                    if (dataJsonObject != null) {
                        userInfoJsonStr = dataJsonObject.optString("cnAccountWLUserInfo");
                        companyJsonStr = dataJsonObject.optString("cnAccountWLEmployeeInfos");
                    }
                    // Same parsing as the builder branch. Missing members become null fields in a
                    // CnFullInfo that is still delivered as success.
                    CnUserInfo userInfo = JSONObject.parseObject(userInfoJsonStr, CnUserInfo.class);
                    List<CnCompanyInfo> companyInfos = JSONObject.parseArray(companyJsonStr, CnCompanyInfo.class);

                    CnFullInfo cnFullInfo = new CnFullInfo();
                    cnFullInfo.setCnUserInfo(userInfo);
                    cnFullInfo.setCnCompanyInfos(companyInfos);

                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(cnFullInfo);
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    TBSdkLog.e(TAG, "mtop getFullInfo called failed.");
                    if (mtopResponse == null) {
                        TBSdkLog.e(TAG, "getFullInfo callback, but mtopResponse is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                        }
                        return;
                    }
                    // onError logs the full response at info level before reading its body.
                    TBSdkLog.i(TAG, mtopResponse.toString());
                    org.json.JSONObject data = mtopResponse.getDataJsonObject();
                    if (data == null) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                        return;
                    }
                    // errorCode decides: nonzero reports the body's pair, zero reports the
                    // transport pair.
                    int errorCode = data.optInt("errorCode");
                    String errorMsg = data.optString("errorMessage");

                    if (errorMsg != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMsg);
                        }
                    }else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            });
            TBSdkLog.i(TAG, "getFullInfo requesting");
            // Starts the business request.
            mtopBusiness.startRequest();
        }
    }

    /**
     * Fetches a CnAvatarUrl over the MtopBusiness path with NEED_ECODE and version 1.1. sessionId
     * is not checked, and no domain override is applied.
     */
    public static void getAvatarUrl(final Context context, String sessionId, String appKey, final CNCommonCallBack<CnAvatarUrl> commonCallBack) {
        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }
        MtopCNAvatarUrlData mtopdata = new MtopCNAvatarUrlData();
        mtopdata.setSessionId(sessionId);
        mtopdata.setAppKey(appKey);
        // These settings match the other business-path methods.
        mtopdata.setNEED_ECODE(true);
        mtopdata.setVERSION("1.1");
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        //注册多账户
        mtopInstance.registerMultiAccountSession("milavan", sessionId, CNSessionManager.getInstance().getCnAccountId() + "");

        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopdata, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        // Delivers directly to commonCallBack, and each failure case returns early.
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "getAvatarUrl callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "getAvatarUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG,"getAvatarUrl callback successfully.");
                TBSdkLog.d(TAG, mtopResponse.toString());
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "getAvatarUrl callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                // An empty data member gives 186005.
                String dataJson = responseJson.optString("data");
                if (TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e(TAG, "getAvatarUrl callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }
                // fastjson's null result gives 186013; otherwise the parsed URL holder goes to
                // onSuccess.
                CnAvatarUrl cnAvatarUrl = JSONObject.parseObject(dataJson, CnAvatarUrl.class);
                if (cnAvatarUrl == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(cnAvatarUrl);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop getAvatarUrl called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "getAvatarUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject data = mtopResponse.getDataJsonObject();
                if (data == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                // Body errorCode nonzero reports the body's pair; otherwise the transport code and
                // retMsg are reported.
                int errorCode = data.optInt("errorCode");
                String errorMsg = data.optString("errorMessage");
                if (errorMsg != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMsg);
                    }
                }else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getAvatarUrl requesting");
        // Starts the request.
        mtopBusiness.startRequest();
    }


    /**
     * Requests the verify result for the given session.
     * @param context  コンテキスト
     * @param sessionId sessionId
     * @param appKey   appKey
     * @param commonCallBack 交换信息コールバックインターフェース
     */
    public static void getVerifyResult(Context context, String sessionId, String appKey, final CNCommonCallBack<CnVerifyResult> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if(appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }
        // Carries session id and appKey only; no further input is read.
        MtopCNVerifyResultData verifyResultData = new MtopCNVerifyResultData();
        verifyResultData.setSessionId(sessionId);
        verifyResultData.setAppKey(appKey);
        verifyResultData.setNEED_ECODE(true);
        verifyResultData.setVERSION("1.1");
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // The session is registered before build, as in the other business-path calls.
        mtopInstance.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, verifyResultData, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        //endregion
        mtopBusiness.registerListener(new IRemoteListener() {
            // onSuccess skips isApiSuccess, since the business listener already separates success
            // from error.
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "getVerifyResult callback.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getVerifyResult callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                TBSdkLog.i(TAG, "getVerifyResult callback successfully.");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if(responseJson == null) {
                    TBSdkLog.e(TAG, "getVerifyResult callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                String dataJson = responseJson.optString("data");
                if(TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e(TAG, "getVerifyResult callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }
                // fastjson maps data to CnVerifyResult, and null gives 186013.
                CnVerifyResult verifyResult = JSONObject.parseObject(dataJson, CnVerifyResult.class);
                if (null == verifyResult) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }

                //callback to developer
                if (commonCallBack != null) {
                    commonCallBack.onSuccess(verifyResult);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop getVerifyResult called failed.");
                if(mtopResponse == null) {
                    TBSdkLog.e(TAG, "getVerifyResult callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // Without a body, the transport pair is reported.
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (null == responseJson) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                mtopResponse.getRetMsg());
                    }
                    return;
                }

                //if need milavan error code，get errorMessage
                int errorCode = responseJson.optInt("errorCode");
                // optString gives an empty string for a missing message, so a nonzero errorCode
                // alone sends the body's pair.
                String errorMessage = responseJson.optString("errorMessage");
                if (errorMessage != null && errorCode != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(errorCode, errorMessage);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                mtopResponse.getRetMsg());
                    }
                }

            }
        });
        //start request
        TBSdkLog.i(TAG, "getVerifyResult requesting");
        // Starts the request.
        mtopBusiness.startRequest();
    }

    /**
     * @param context  コンテキスト
     * @param commonCallBack callback to developer
     */
    public static void getPrivacyAndSeriveUrl(Context context, String lang, final CNCommonCallBack<CnPrivacyAndServiceUrl> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // lang is the only request field this method fills.
        MtopCNServiceProtocolData protocolData = new MtopCNServiceProtocolData();
        protocolData.setLang(lang);
        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // build is called directly on the Mtop instance with a null second argument.
        MtopBuilder mtopBuilder = mtopInstance.build(protocolData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        //endregion
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG, "getPrivacyAndSeriveUrl callback.");
                // Missing event or response reports 186003.
                if(mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "getPrivacyAndSeriveUrl callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                // On success, a body, a non-empty data and both agreement sections are required.
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "getPrivacyAndSeriveUrl callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e(TAG, "getPrivacyAndSeriveUrl callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    //get data json
                    String dataJson = responseJson.optString("data");
                    // An empty data member gives 186005.
                    if(TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e(TAG, "getPrivacyAndSeriveUrl callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }

                    org.json.JSONObject dataObj;
                    org.json.JSONObject privacyInfoObj;
                    org.json.JSONObject serviceInfoObj;
                    try {
                        // Parsing and section lookup share one try, so any of the three failing
                        // reports 186014.
                        dataObj = new org.json.JSONObject(dataJson);
                        // getJSONObject throws when a key is missing or not an object, so a data
                        // without privacyPolicyInfo or serviceAgreementInfo fails with 186014
                        // instead of returning partial URLs.
                        privacyInfoObj = dataObj.getJSONObject("privacyPolicyInfo");
                        serviceInfoObj = dataObj.getJSONObject("serviceAgreementInfo");
                    } catch (JSONException e) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                        }
                        return;
                    }
                    // All four values start as null and are filled from the sections below.
                    String privacyUrl = null, privacyVersion = null, serviceUrl = null, serviceVersion = null;
                    if (privacyInfoObj != null) {
                        // Inside a present section, a missing url or version becomes an empty
                        // string, not null. Example: a privacy section holding only url u yields
                        // privacyUrl u and an empty privacyVersion.
                        privacyUrl = privacyInfoObj.optString("url");
                        privacyVersion = privacyInfoObj.optString("version");
                    }
                    if (serviceInfoObj != null) {
                        serviceUrl = serviceInfoObj.optString("url");
                        serviceVersion = serviceInfoObj.optString("version");
                    }

                    // The result object is assembled from the four strings and delivered without a
                    // null check.
                    CnPrivacyAndServiceUrl urlResult = new CnPrivacyAndServiceUrl();
                    urlResult.setPrivacyUrl(privacyUrl);
                    urlResult.setServiceUrl(serviceUrl);
                    urlResult.setPrivacyVersion(privacyVersion);
                    urlResult.setServiceVersion(serviceVersion);

                    //callback to developer
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(urlResult);
                    }
                } else {
                    TBSdkLog.e(TAG, "mtop getPrivacyAndSeriveUrl called failed.");
                    // Failure resolution: the transport pair when there is no body, otherwise
                    // decided by errorCode.
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (null == responseJson) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                        return;
                    }

                    //if need milavan error code，get errorMessage
                    int errorCode = responseJson.optInt("errorCode");
                    // errorCode 0 sends the transport pair; nonzero sends the body's pair.
                    String errorMessage = responseJson.optString("errorMessage");
                    if (errorMessage != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMessage);
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                    }

                }
            }
        });
        //start request
        TBSdkLog.i(TAG, "getPrivacyAndSeriveUrl requesting");
        // Starts the request.
        mtopBuilder.asyncRequest();
    }

    /**
     * @param context  コンテキスト
     * @param sessionId sessionId
     * @param appKey   appKey
     * @param commonCallBack 交换信息コールバックインターフェース
     */
    public static void internalFullInfo(Context context, String sessionId, String appKey, final CNCommonCallBack<CnFullInfo> commonCallBack) {
        if(context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // sessionId is required here, unlike getFullInfo.
        if(sessionId == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }
        if(appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }
        // Only session id and appKey go into the full-info request; no version or NEED_ECODE is
        // set.
        MtopCNFullInfoData verifyResultData = new MtopCNFullInfoData();
        verifyResultData.setSessionId(sessionId);
        verifyResultData.setAppKey(appKey);

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // build is called directly on the Mtop instance.
        MtopBuilder mtopBuilder = mtopInstance.build(verifyResultData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);

        //DomainList
        if (CNSDKConfig.isWihite() && WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), verifyResultData.API_NAME)) {
            String[] domains = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
            if (domains != null && domains.length == 3) {
                mtopBuilder.setCustomDomain(domains[0], domains[1], domains[2]);
            }
        }

        //region add multi-language header
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        //endregion
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG, "internalFullInfo callback.");
                if(mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "internalFullInfo callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                // On success, the body and a non-empty data are required before caching.
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "internalFullInfo callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if(responseJson == null) {
                        TBSdkLog.e(TAG, "internalFullInfo callback successfully,but responseJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    //get data json
                    String dataJson = responseJson.optString("data");
                    // An empty data member gives 186005 and nothing is cached.
                    if(TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e(TAG, "internalFullInfo callback successfully,but dataJson is null.");
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    //cache full info
                    SharePreUtil.setCnFullInfo(context, dataJson);

                    // The raw data text has already been handed to SharePreUtil above, so text
                    // that fails here with 186014 has still been cached.
                    org.json.JSONObject dataObj;
                    try {
                        // org.json parses the text as an object, and failure gives 186014.
                        dataObj = new org.json.JSONObject(dataJson);
                    } catch (JSONException e) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(186014, "mtop返回的dataJson转JSONObject异常");
                        }
                        return;
                    }

                    //get cnUserInfo,cnCompanyInfos json
                    String cnUserInfoJson = dataObj.optString("cnAccountWLUserInfo");
                    // Missing members become empty strings, and fastjson turns those into null
                    // fields in the result.
                    String cnCompanyInfosJson = dataObj.optString("cnAccountWLEmployeeInfos");

                    //parse
                    CnUserInfo cnUserInfo = JSONObject.parseObject(cnUserInfoJson, CnUserInfo.class);
                    // fastjson builds the user and the list. A null from either is stored as is,
                    // and the result is still delivered.
                    List<CnCompanyInfo> cnCompanyInfos = JSONObject.parseArray(cnCompanyInfosJson, CnCompanyInfo.class);

                    // The wrapper is built and delivered without a 186013 check.
                    CnFullInfo cnFullInfo = new CnFullInfo();
                    cnFullInfo.setCnUserInfo(cnUserInfo);
                    cnFullInfo.setCnCompanyInfos(cnCompanyInfos);

                    //response
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(cnFullInfo);
                    }
                } else {
                    TBSdkLog.e(TAG, "mtop internalFullInfo called failed.");

                    TBSdkLog.e(TAG, "mtop internalFullInfo called failed.");
                    // Failure resolution: the transport pair without a body, otherwise decided by
                    // errorCode.
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (null == responseJson) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                        return;
                    }

                    //if need milavan error code，get errorMessage
                    int errorCode = responseJson.optInt("errorCode");
                    // errorCode nonzero reports the body's pair; zero reports the transport pair.
                    String errorMessage = responseJson.optString("errorMessage");
                    if (errorMessage != null && errorCode != 0) {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(errorCode, errorMessage);
                        }
                    } else {
                        if (commonCallBack != null) {
                            commonCallBack.onFailure(mtopResponse.getResponseCode(),
                                    mtopResponse.getRetMsg());
                        }
                    }

                }
            }
        });
        //start request
        TBSdkLog.i(TAG, "internalFullInfo requesting");
        // Starts the request.
        mtopBuilder.asyncRequest();
    }



    /**
     * 切换公司
     * @param context 运行上下文
     * @param sessionId 用户sessionId
     * @param employeeId 切换的公司Id
     * @param appKey CN后台对应的appkey
     * @param commonCallBack 回调函数
     */
    public static void internalSwitchCompany(Context context, String sessionId, Long employeeId, String appKey, final CNCommonCallBack<CnLoginInfo> commonCallBack){
        if (context == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // A null sessionId reports 186007. The later checks for employeeId and appKey then never
        // run.
        if (sessionId == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186007, "请求参数sessionId为空");
            }
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }
        if (employeeId == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186008, "请求参数employeeId为空");
            }
            TBSdkLog.e(TAG, "请求参数employeeId为空");
            return;
        }
        if (appKey == null){
            if (null != commonCallBack) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            TBSdkLog.e(TAG, "请求参数appkey为空");
            return;
        }
        /* 组织异步请求参数 */
        MtopCNSwitchCompanyData mtopRequest = new MtopCNSwitchCompanyData();
        // Fills session id, employee id and appKey, with no version or NEED_ECODE.
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setEmployeeId(employeeId);
        mtopRequest.setAppKey(appKey);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);
        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        // The whitelist test and the three-entry domain rule match the other builder calls.
        if (CNSDKConfig.isWihite()) {
            if (WhiteList.isInterantion(CNSDKConfig.getDomainLanguage(), mtopRequest.API_NAME)){
                String[] customDomain = CNDomains.getDomains(CNSDKConfig.getDomainLanguage());
                if(customDomain != null && customDomain.length == 3){
                    mtopBuilder.setCustomDomain(customDomain[0],customDomain[1],customDomain[2]);
                }
            }
        }
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {

            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                // Log lines here name switchCompany, not internalSwitchCompany.
                TBSdkLog.i(TAG, "switchCompany callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "switchCompany callback, but event is null.");
                    if (commonCallBack != null){
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "switchCompany callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null){
                        TBSdkLog.e(TAG, "switchCompany callback successfully,but responseJson is null.");
                        if (commonCallBack != null){
                            commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                        }
                        return;
                    }
                    // An empty data member gives 186005.
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)){
                        TBSdkLog.e(TAG, "switchCompany callback successfully,but dataJson is null.");
                        if (commonCallBack != null){
                            commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                        }
                        return;
                    }
                    // fastjson maps data to CnLoginInfo, and null gives 186013.
                    CnLoginInfo cnLoginInfo = JSONObject.parseObject(dataJson, CnLoginInfo.class);
                    if (cnLoginInfo == null) {
                        if (null != commonCallBack) {
                            commonCallBack.onFailure(186013, "response content is null");
                        }
                        return;
                    }
                    if (commonCallBack != null){
                        commonCallBack.onSuccess(cnLoginInfo);
                    }
                } else {
                    TBSdkLog.e(TAG, "mtop switchCompany called failed.");
                    TBSdkLog.e(TAG, "mtop refresh called failed.");
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null){
                        if (commonCallBack != null){
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                        return;
                    }
                    // errorCode nonzero reports (errorCode, errorMessage); otherwise the transport
                    // pair is reported.
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0){
                        if (commonCallBack != null){
                            commonCallBack.onFailure(err, errorMsg);
                        }
                    } else {
                        if (commonCallBack != null){
                            commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                }
            }
        });
        TBSdkLog.i(TAG, "switchCompany requesting");
        // Starts the request.
        mtopBuilder.asyncRequest();
    }

    /**
     * 获取账户升级策略
     * @param context 运行上下文
     * @param sessionId 用户sessionId
     * @param commonCallBack 回调函数
     */
    public static void getAccountUpgradeStrategy(Context context, String sessionId, final CNCommonCallBack<CnAccountUpgradeStrategyDTO> commonCallBack) {
        if (context == null) {
            // Even the precondition failure is posted, so the caller learns of it only after this
            // method has returned.
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        if (sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Carries only the session id.
        MtopCNAccountUpgradestrategyData mtopRequest = new MtopCNAccountUpgradestrategyData();
        mtopRequest.setSessionId(sessionId);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);

        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        // The language header is added; there is no whitelist or custom-domain step for this API.
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {


            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG, "getAccountUpgradeStrategy callback.");
                // Missing event or response posts 186003.
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "getAccountUpgradeStrategy callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "getAccountUpgradeStrategy callback successfully.");
                    // A missing body posts 186004.
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e(TAG, "getAccountUpgradeStrategy callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");

                        return;
                    }
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e(TAG, "getAccountUpgradeStrategy callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");

                        return;
                    }
                    // fastjson maps data to CnAccountUpgradeStrategyDTO, and null posts 186013.
                    CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO = JSONObject.parseObject(dataJson, CnAccountUpgradeStrategyDTO.class);
                    if (cnAccountUpgradeStrategyDTO == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");

                    } else {
                        // A successful result is posted, not called directly, so it arrives on the
                        // handler's thread.
                        onSuccessCallback(commonCallBack, cnAccountUpgradeStrategyDTO);

                    }
                } else {
                    TBSdkLog.e(TAG, "mtop getAccountUpgradeStrategy called failed.");
                    // Failure resolution posts the transport pair when there is no body.
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                        return;
                    }
                    // errorCode nonzero posts the body's pair; zero posts the transport pair.
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0) {
                        onFailureCallback(commonCallBack, err, errorMsg);

                    } else {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getAccountUpgradeStrategy requesting");
        // Starts the request.
        mtopBuilder.asyncRequest();
    }


    /**
     * Reads context and session id from CNSessionManager instead of parameters, so an earlier
     * login must have left both set. authCode is sent without a check.
     */
    public static void getCheckAlipayAuth(String authCode,final CNCommonCallBack<CnAlipayAuthDTO> commonCallBack) {
        // The context comes from the session manager; callers cannot supply their own.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }
        // A null stored session id posts 186007.
        if (sessionId == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Carries the session id and the auth code.
        MtopCNAlipayAuthCheckData mtopRequest = new MtopCNAlipayAuthCheckData();
        mtopRequest.setSessionId(sessionId);
        // authCode may be null or empty; it is placed in the request as given.
        mtopRequest.setAuthCode(authCode);
        /* 请求异步任务 */
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(mtopRequest, null);

        //设置网络请求超时时间6s
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        // Language header only; no domain override.
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {


            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG, "getCheckAlipayAuth callback.");
                if (mtopFinishEvent == null || mtopFinishEvent.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, "getCheckAlipayAuth callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");

                    return;
                }

                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                TBSdkLog.d(TAG, mtopResponse.toString());
                // On success, a body, a non-empty data and object text are required.
                if (mtopResponse.isApiSuccess()) {
                    TBSdkLog.i(TAG, "getCheckAlipayAuth callback successfully.");
                    org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                    if (responseJson == null) {
                        TBSdkLog.e(TAG, "getCheckAlipayAuth callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");

                        return;
                    }
                    // An empty data member posts 186005.
                    String dataJson = responseJson.optString("data");
                    if (TextUtils.isEmpty(dataJson)) {
                        TBSdkLog.e(TAG, "getCheckAlipayAuth callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");

                        return;
                    } else {
                        org.json.JSONObject object = null;
                        try {
                            // Text that does not parse as an object posts 186014.
                            object = new org.json.JSONObject(dataJson);
                        } catch (JSONException e) {
                            onFailureCallback(commonCallBack, 186014, "mtop返回的dataJson转JSONObject异常");

                            return;
                        }
                        //获取账户引导绑定状态
                        String accountsJson = object.optString("accounts");
                        // Each scalar field is read with optString, so absent ones become empty
                        // strings in the DTO.
                        String alipayAccount = object.optString("alipayAccount");//支付宝账号
                        String status = object.optString("status");
                        String employeeName = object.optString("employeeName");//姓名
                        String realName = object.optString("realName");//姓名
                        //解析数据为bean
                        List<CnAccountsInfo> list = JSONObject.parseArray(accountsJson, CnAccountsInfo.class);
                        //内部复装bean
                        CnAlipayAuthDTO cnAlipayAuthDTO = new CnAlipayAuthDTO();
                        // The DTO is filled from the strings read above and the parsed account
                        // list.
                        cnAlipayAuthDTO.setAlipayAccount(alipayAccount);
                        cnAlipayAuthDTO.setStatus(status);
                        cnAlipayAuthDTO.setEmployeeName(employeeName);
                        cnAlipayAuthDTO.setRealName(realName);
                        // The list from fastjson is stored as is. An absent accounts member gives
                        // empty text, and fastjson returns null for it.
                        cnAlipayAuthDTO.setAccountsInfo((ArrayList<CnAccountsInfo>) list);
                        //解析原来账户切换策略
                        CnAccountUpgradeStrategyDTO cnAccountUpgradeStrategyDTO = JSONObject.parseObject(dataJson, CnAccountUpgradeStrategyDTO.class);
                        if (cnAccountUpgradeStrategyDTO == null) {
                            onFailureCallback(commonCallBack, 186013, "response content is null");
                        } else {
                            // The delivered object is the DTO assembled above, not the strategy
                            // object.
                            onSuccessCallback(commonCallBack, cnAlipayAuthDTO);
                        }

                    }
                } else {
                    TBSdkLog.e(TAG, "mtop getCheckAlipayAuth called failed.");
                    // Failure resolution: the transport pair without a body, otherwise decided by
                    // errorCode.
                    org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    if (jsonObject == null) {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                        return;
                    }
                    int err = jsonObject.optInt("errorCode");
                    String errorMsg = jsonObject.optString("errorMessage");
                    if (errorMsg != null && err != 0) {
                        onFailureCallback(commonCallBack, err, errorMsg);

                    } else {
                        onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());

                    }
                }
            }
        });
        TBSdkLog.i(TAG, "getCheckAlipayAuth requesting");
        // Starts the request.
        mtopBuilder.asyncRequest();
    }

    /**
     * 查询是否绑定淘系账号
     */
    public static void queryBindedTaobaoInfo(CnAccountBindTypeEnum bizType,
                                             final CNCommonCallBack<CnAccountBindInfoDTO> commonCallBack){
        // Context and session come from CNSessionManager. Only context is checked, and a null
        // session id is registered as is.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        CnAccountBindTypeEnum accountBindTypeEnum = bizType;
        // A null bizType falls back to PERSONAL_ACCOUNT, and getVal supplies the value sent.
        if(bizType == null){
            //默认设置为个人
            accountBindTypeEnum =  CnAccountBindTypeEnum.PERSONAL_ACCOUNT;
        }
        MtopCNCheckTaoBaoIsBindData mtopRequest = new MtopCNCheckTaoBaoIsBindData();
        // The bind type sent is getVal of the chosen enum constant.
        mtopRequest.setBindType(accountBindTypeEnum.getVal());
        mtopRequest.setVERSION("1.1");
        // Uses the business path with NEED_ECODE and version 1.1, and posts results through the
        // helpers.
        mtopRequest.setNEED_ECODE(true);
        Mtop mtop = CnmMtopHelper.instance(context);

        // Registers the stored session under the fixed key that setUserInfo below repeats.
        mtop.registerMultiAccountSession("milavan", sessionId, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, mtopRequest, CNSDKConfig.TTID);
        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Success, failure and the request start are all logged at error level in this
                // method.
                TBSdkLog.e(TAG,"MTOP|queryBindedTaobaoInfo|onSuccess");
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                CnAccountBindInfoDTO responseObj = null;
                if (responseJson == null){
                    TBSdkLog.e(TAG,"checkTaoBaoIsBind callback successfully,but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }
                // The data text is parsed only when non-empty; otherwise responseObj stays null.
                String dataJson = responseJson.optString("data");
                if (!TextUtils.isEmpty(dataJson)){
                    responseObj = JSON.parseObject(dataJson,CnAccountBindInfoDTO.class);
                }
                // An absent data member, an empty one, or text fastjson maps to null all end as a
                // fresh CnAccountBindInfoDTO with its default fields. So once a body exists, this
                // call reports success.
                if(responseObj == null ){
                    //当前数据为空的时候，后续针对默认值进行设置
                    responseObj = new CnAccountBindInfoDTO();
                }
                onSuccessCallback(commonCallBack, responseObj);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG,"MTOP|queryBindedTaobaoInfo|onError");
                org.json.JSONObject jsonObject = mtopResponse.getDataJsonObject();
                if (jsonObject == null){
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    return;
                }
                // errorCode nonzero posts the body's pair; zero posts the transport pair.
                int err = jsonObject.optInt("errorCode");
                String errorMsg = jsonObject.optString("errorMessage");
                if (errorMsg != null && err != 0){
                    onFailureCallback(commonCallBack, err, errorMsg);
                } else {
                    onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                }
            }
        });
        // Logged at error level, like the listener lines above.
        TBSdkLog.e(TAG,"MTOP|queryBindedTaobaoInfo|requesting");
        mtopBusiness.startRequest();
    }


    /**
     * Checks the current session's mobile binding and returns CnMobileCheck. Context and session
     * come from CNSessionManager, and results are posted through the helpers.
     */
    public static void getMobileCheck(final CNCommonCallBack<CnMobileCheck> commonCallBack) {
        // methodName feeds the log lines, keeping the listener's messages tied to this call.
        final String methodName = "getMobileCheck";
        // Declared final although the listener does not read it.
        final Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // A null stored session id posts 186007.
        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Carries only the session id.
        MtopCNCheckMobileData check = new MtopCNCheckMobileData();
        check.setSessionId(mSid);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(check, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, methodName + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, methodName + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d(TAG, response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i(TAG, methodName + " callback successfully.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();

                    if (resultJson == null) {
                        TBSdkLog.e(TAG, methodName + " callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");//返回的reponseJson为空
                        return;
                    }

                    // An empty data member posts 186005.
                    String dataStr = resultJson.optString("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        TBSdkLog.e(TAG, "getMobileCheck callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");//返回的dataJson为空
                        return;
                    }

                    // fastjson maps data to CnMobileCheck, and null posts 186013.
                    CnMobileCheck cnMobileCheck = JSONObject.parseObject(dataStr, CnMobileCheck.class);
                    if (cnMobileCheck == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");
                    } else {
                        onSuccessCallback(commonCallBack, cnMobileCheck);
                    }

                } else {
                    TBSdkLog.e(TAG, "mtop " + methodName + " called failed.");
                    // Without a body, the transport pair is posted.
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    // errorCode 0 posts the transport pair; nonzero posts the body's pair.
                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i(TAG, methodName + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    /**
     * Sends the new status for the current session. On success the callback gets null, because no
     * result is built from the body. status is sent without a check.
     */
    public static void updateAccountStatus(String status, final CNCommonCallBack<String> commonCallBack) {
        final String methodName = "updateAccountStatus";
        final Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        MtopCNUpdateAccountStatusData data = new MtopCNUpdateAccountStatusData();
        data.setSessionId(mSid);
        // status may be null; it is placed in the request as given.
        data.setStatus(status);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, methodName + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, methodName + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d(TAG, response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i(TAG, methodName + " callback successfully.");
                    response.getDataJsonObject();

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e(TAG, "mtop " + methodName + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    // errorCode 0 posts the transport pair; otherwise the body's pair is posted.
                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i(TAG, methodName + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    /**
     * Sends authCode for the current session and posts null on success. Context and session come
     * from CNSessionManager.
     */
    public static void changeBindAlipay(String authCode, final CNCommonCallBack<String> commonCallBack) {
        final String methodName = "changeBindAlipay";
        final Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        MtopCNChangeBindAlipayData data = new MtopCNChangeBindAlipayData();
        data.setSessionId(mSid);
        // authCode is sent without a check.
        data.setAuthCode(authCode);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, methodName + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, methodName + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d(TAG, response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i(TAG, methodName + " callback successfully.");
                    response.getDataJsonObject();

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e(TAG, "mtop " + methodName + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    // errorCode nonzero posts the body's pair; zero posts the transport pair.
                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i(TAG, methodName + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    /**
     * Sends a new mobile for the current session and passes mobileHasOtherOwner as the grab flag.
     * Success posts null without reading the body.
     */
    public static void updateMobile(String mobile, boolean mobileHasOtherOwner, final CNCommonCallBack<String> commonCallBack) {
        final String methodName = "updateMobile";
        final Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        MtopCNUpdateMobileData data = new MtopCNUpdateMobileData();
        data.setSessionId(mSid);
        data.setMobile(mobile);
        // The boolean maps to the request's grab field: true when the caller says the number has
        // another owner.
        data.setGrab(mobileHasOtherOwner);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(data, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, methodName + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, methodName + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d(TAG, response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i(TAG, methodName + " callback successfully.");

                    //成功时不回传数据
                    onSuccessCallback(commonCallBack, null);

                } else {
                    TBSdkLog.e(TAG, "mtop " + methodName + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    // errorCode nonzero posts the body's pair; otherwise the transport pair is
                    // posted.
                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i(TAG, methodName + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }

    /**
     * Asks whether mobile belongs to another owner and returns CnMobileOtherOwner. Context and
     * session come from CNSessionManager.
     */
    public static void checkMobileOtherOwner(String mobile, final CNCommonCallBack<CnMobileOtherOwner> commonCallBack) {
        final String methodName = "checkMobileOtherOwner";
        final Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        MtopCNMobileOtherOwner ownerData = new MtopCNMobileOtherOwner();
        ownerData.setSessionId(mSid);
        // mobile is sent without a check.
        ownerData.setMobile(mobile);
        MtopBuilder mtopBuilder = CnmMtopHelper.instance(context).build(ownerData, null);
        mtopBuilder.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBuilder);//添加多语言header
        mtopBuilder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object o) {
                TBSdkLog.i(TAG, methodName + " callback.");

                //没有拿到response
                if (event == null || event.getMtopResponse() == null) {
                    TBSdkLog.e(TAG, methodName + " callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                    return;
                }

                MtopResponse response = event.getMtopResponse();
                TBSdkLog.d(TAG, response.toString());
                if (response.isApiSuccess()) { //通过isApiSuccess接口，判断接口调用返回情况
                    TBSdkLog.i(TAG, methodName + " callback successfully.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();

                    if (resultJson == null) {
                        TBSdkLog.e(TAG, methodName + " callback successfully,but responseJson is null.");
                        onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");//返回的reponseJson为空
                        return;
                    }

                    // An empty data member posts 186005.
                    String dataStr = resultJson.optString("data");
                    if (TextUtils.isEmpty(dataStr)) {
                        // This log line names getMobileCheck, not this method.
                        TBSdkLog.e(TAG, "getMobileCheck callback successfully,but dataJson is null.");
                        onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");//返回的dataJson为空
                        return;
                    }

                    // fastjson maps data to CnMobileOtherOwner, and null posts 186013.
                    CnMobileOtherOwner ownerResult = JSONObject.parseObject(dataStr, CnMobileOtherOwner.class);
                    if (ownerResult == null) {
                        onFailureCallback(commonCallBack, 186013, "response content is null");
                    } else {
                        onSuccessCallback(commonCallBack, ownerResult);
                    }

                } else {
                    TBSdkLog.e(TAG, "mtop " + methodName + " called failed.");
                    org.json.JSONObject resultJson = response.getDataJsonObject();
                    if (resultJson == null) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                        return;
                    }

                    // errorCode 0 posts the transport pair; nonzero posts the body's pair.
                    int errorCode = resultJson.optInt("errorCode");
                    String errorMsg = resultJson.optString("errorMessage");

                    if (errorMsg == null || errorCode == 0) {
                        onFailureCallback(commonCallBack, response.getResponseCode(), response.getRetMsg());
                    } else {
                        onFailureCallback(commonCallBack, errorCode, errorMsg);
                    }
                }
            }
        });
        TBSdkLog.i(TAG, methodName + " requesting");
        mtopBuilder.asyncRequest();//mtop异步请求。
    }


    //校验安全码
    public static void checkSnsCode(final String securityCode, final String checkCode,final CNCommonCallBack<String> commonCallBack){
        // Sends securityCode and checkCode for the current session. Any API success counts as a
        // pass and posts null, without reading the body.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e(TAG,"请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e(TAG,"请求参数sessionId为空");
            return;
        }


        // Carries session id, security code and check code, none of which is checked.
        MtopCNCheckSnsCodeData mtopRequest = new MtopCNCheckSnsCodeData();
        mtopRequest.setSessionId(sessionId);
        mtopRequest.setSecurityCode(securityCode);
        mtopRequest.setCheckCode(checkCode);

        // Plain builder with the one-argument instance and no domain override.
        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG,"checkSnsCode callback.");
                // Event and response are checked together. The missing case posts 186003 in the
                // else branch at the end.
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d(TAG,response.toString());

                    // Success posts null; the callback's type parameter is String, but no value is
                    // sent.
                    if(response.isApiSuccess()){
                        TBSdkLog.i(TAG,"checkSnsCode callback successfully.");
                        onSuccessCallback(commonCallBack,null);
                    }else{
                        TBSdkLog.e(TAG,"mtop checkSnsCode called failed.");

                        // Without a body, the transport pair is posted.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        // errorCode nonzero posts the body's pair; otherwise the transport pair is
                        // posted. Both branches return.
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e(TAG,"checkSnsCode callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG,"checkSnsCode requesting");
        // Starts the request.
        builder.asyncRequest();
    }

    //发安全码
    public static void sendSnsCode(final String mobile, final CNCommonCallBack<CnSnsCode> commonCallBack){
        // Asks the server to send a code to mobile and returns the CnSnsCode it reports. Context
        // and session come from CNSessionManager.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e(TAG,"请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e(TAG,"请求参数sessionId为空");
            return;
        }


        // Carries the session id and the target mobile.
        MtopCNSendSnsCodeData mtopRequest = new MtopCNSendSnsCodeData();
        mtopRequest.setSessionId(sessionId);
        // mobile is sent without a check.
        mtopRequest.setMobile(mobile);

        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG,"sendSnsCode callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d(TAG,response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i(TAG,"sendSnsCode callback successfully.");

                        // A success without a body posts 186004.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e(TAG,"sendSnsCode callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        // An empty data member posts 186005.
                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e(TAG,"sendSnsCode callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }


                        // fastjson maps data to CnSnsCode, and null posts 186013.
                        CnSnsCode result = JSONObject.parseObject(data, CnSnsCode.class);
                        if(result == null){
                            onFailureCallback(commonCallBack, 186013,"response content is null");
                            return;
                        }


                        // Posts the parsed result and returns.
                        onSuccessCallback(commonCallBack,result);
                        return;
                    }else{
                        TBSdkLog.e(TAG,"mtop sendSnsCode called failed.");

                        // Failure resolution: the transport pair without a body.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        // errorCode nonzero posts the body's pair; zero posts the transport pair.
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }
                    }
                }else{
                    TBSdkLog.e(TAG,"sendSnsCode callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG,"sendSnsCode requesting");
        // Starts the request.
        builder.asyncRequest();
    }

    //更换支付宝授权
    public static void changeAuthAlipay(final CNCommonCallBack<String> commonCallBack){
        // Sends only the current session id and posts null on success. Context and session come
        // from CNSessionManager.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e(TAG,"请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e(TAG,"请求参数sessionId为空");
            return;
        }


        // The session id is the only field filled.
        MtopCNChangeAuthAlipayData mtopRequest = new MtopCNChangeAuthAlipayData();
        mtopRequest.setSessionId(sessionId);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG,"changeAuthAlipay callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d(TAG,response.toString());
                    // Success posts null without reading the body.
                    if(response.isApiSuccess()){
                        TBSdkLog.i(TAG,"changeAuthAlipay callback successfully.");

                        onSuccessCallback(commonCallBack,null);
                    }else{
                        TBSdkLog.e(TAG,"mtop changeAuthAlipay called failed.");

                        // Without a body, the transport pair is posted.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        String errorMsg = responseJson.optString("errorMessage");
                        // errorCode nonzero posts the body's pair; otherwise the transport pair is
                        // posted.
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e(TAG,"changeAuthAlipay callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG,"changeAuthAlipay requesting");
        // Starts the request.
        builder.asyncRequest();
    }


    //选择一个账号
    public static void selectOneAccount(final String accountId, final CNCommonCallBack<CnAlipayAuthDTO> commonCallBack){
        // Picks one account by accountId and returns a CnAlipayAuthDTO built from accounts,
        // alipayAccount and status. Unlike getCheckAlipayAuth, employeeName and realName are not
        // read.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e(TAG,"请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e(TAG,"请求参数sessionId为空");
            return;
        }


        MtopCNSelectAccountData mtopRequest = new MtopCNSelectAccountData();
        mtopRequest.setSessionId(sessionId);
        // accountId is sent without a check.
        mtopRequest.setAccountId(accountId);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG,"selectOneAccount callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d(TAG,response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i(TAG,"selectOneAccount callback successfully.");


                        // A success without a body posts 186004.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e(TAG,"selectOneAccount callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        // An empty data member posts 186005.
                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e(TAG,"selectOneAccount callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }

                        org.json.JSONObject dataJson = null;
                        try {
                            // Text that does not parse as an object posts 186014.
                            dataJson = new org.json.JSONObject(data);
                        } catch (JSONException e) {
                            onFailureCallback(commonCallBack, 186014,"mtop返回的dataJson转JSONObject异常");
                            return;
                        }

                       // Each field comes from optString, so missing ones become empty strings.
                       String accountString = dataJson.optString("accounts");
                       String alipayAccount = dataJson.optString("alipayAccount");
                       String status = dataJson.optString("status");

                       // An absent accounts member gives empty text, which fastjson turns into a
                       // null list.
                       List<CnAccountsInfo> accountsInfoList = JSONObject.parseArray(accountString,CnAccountsInfo.class);

                       // The DTO gets only alipayAccount, status and the account list.
                       CnAlipayAuthDTO cnAlipayAuthDTO = new CnAlipayAuthDTO();
                       cnAlipayAuthDTO.setAlipayAccount(alipayAccount);
                       cnAlipayAuthDTO.setStatus(status);
                       cnAlipayAuthDTO.setAccountsInfo((ArrayList<CnAccountsInfo>) accountsInfoList);

                        // As in getCheckAlipayAuth, the strategy object is parsed only to choose
                        // between 186013 and posting the DTO.
                        CnAccountUpgradeStrategyDTO upgradeStrategyDTO = JSONObject.parseObject(data,CnAccountUpgradeStrategyDTO.class);
                        if(upgradeStrategyDTO == null){
                            onFailureCallback(commonCallBack, 186013,"response content is null");
                            return;
                        }

                        // Posts the assembled DTO.
                        onSuccessCallback(commonCallBack,cnAlipayAuthDTO);
                    }else{
                        TBSdkLog.e(TAG,"mtop selectOneAccount called failed.");

                        // Failure resolution: the transport pair without a body.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        // errorCode nonzero posts the body's pair; zero posts the transport pair.
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                    }
                }else{
                    TBSdkLog.e(TAG,"selectOneAccount callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG,"selectOneAccount requesting");
        // Starts the request.
        builder.asyncRequest();
    }


    //获取ivToken
    public static void getIVerifyToken(final String accountId,final String actionType,final String callBack, final CNCommonCallBack<String> commonCallBack){
        // Requests a token for accountId, actionType and callBack and posts the raw data text
        // unparsed, so an object-valued data arrives as its JSON string.
        Context context = CNSessionManager.getInstance().getContext();
        String sessionId = CNSessionManager.getInstance().getCnSid();
        if(context == null){
            onFailureCallback(commonCallBack, 186000,"请求参数context为空");
            TBSdkLog.e(TAG,"请求参数context为空");
            return;
        }

        if(sessionId == null){
            onFailureCallback(commonCallBack, 186007,"请求参数sessionId为空");
            TBSdkLog.e(TAG,"请求参数sessionId为空");
            return;
        }


        MtopCNIVVerifyTokenData mtopRequest = new MtopCNIVVerifyTokenData();
        mtopRequest.setSessionId(sessionId);
        // accountId, actionType and callBack are placed in the request without checks.
        mtopRequest.setAccountId(accountId);
        mtopRequest.setActionType(actionType);
        mtopRequest.setCallBack(callBack);


        MtopBuilder builder =CnmMtopHelper.instance(context).build(mtopRequest,null);
        builder.setConnectionTimeoutMilliSecond(6000);

        //本地化语言服务端参数
        MultiLanguageUtil.addMtopMultiLangHeader(builder);

        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                TBSdkLog.i(TAG,"getIVerifyToken callback.");
                if(mtopFinishEvent != null && mtopFinishEvent.getMtopResponse() != null){
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    TBSdkLog.d(TAG,response.toString());
                    if(response.isApiSuccess()){
                        TBSdkLog.i(TAG,"getIVerifyToken callback successfully.");


                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            TBSdkLog.e(TAG,"getIVerifyToken callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004,"mtop返回的reponseJson为空");
                            return;
                        }

                        // An empty data member posts 186005; otherwise that text is the result.
                        String data = responseJson.optString("data");
                        if(TextUtils.isEmpty(data)){
                            TBSdkLog.e(TAG,"getIVerifyToken callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005,"mtop返回的dataJson为空");
                            return;
                        }


                        // The String result is the data member as text, not a field inside it.
                        onSuccessCallback(commonCallBack,data);
                    }else{
                        TBSdkLog.e(TAG,"mtop getIVerifyToken called failed.");

                        // Failure resolution: the transport pair without a body.
                        org.json.JSONObject responseJson = response.getDataJsonObject();
                        if(responseJson == null){
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }

                        //获取错误码
                        int errorCode = responseJson.optInt("errorCode");
                        // errorCode nonzero posts the body's pair; otherwise the transport pair is
                        // posted.
                        String errorMsg = responseJson.optString("errorMessage");
                        if(errorMsg != null && errorCode != 0){
                            onFailureCallback(commonCallBack, errorCode,errorMsg);
                            return;
                        }else{
                            onFailureCallback(commonCallBack, response.getResponseCode(),response.getRetMsg());
                            return;
                        }
                    }
                }else{
                    TBSdkLog.e(TAG,"getIVerifyToken callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003,"mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG,"getIVerifyToken requesting");
        // Starts the request.
        builder.asyncRequest();
    }


    /**
     * IV验证
     * @param accountId accountId
     * @param actionType IV验证请求类型
     * @param ivToken IV验证获取的token
     */
    public static void CheckIVTokenVerify(String accountId, String actionType, String ivToken, final CNCommonCallBack<String> commonCallBack) {
        // Submits ivToken for accountId and actionType and posts null on success without reading
        // the body. Context and session come from CNSessionManager.
        Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Carries session id, account id, action type and token.
        MtopCNIVTokenVerifyData cnIvTokenVerifyData = new MtopCNIVTokenVerifyData();
        cnIvTokenVerifyData.setSessionId(mSid);
        cnIvTokenVerifyData.setAccountId(accountId);
        cnIvTokenVerifyData.setActionType(actionType);
        // ivToken is sent without a check.
        cnIvTokenVerifyData.setIvtoken(ivToken);

        // Plain builder with no domain override.
        MtopBuilder request = CnmMtopHelper.instance(context).build(cnIvTokenVerifyData, null);
        request.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(request);

        request.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i(TAG, "CheckIVTokenVerify callback.");
                // Missing event or response posts 186003 in the else branch.
                if (event != null && event.getMtopResponse() != null) {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d(TAG, mtopResponse.toString());
                    // Success posts null.
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i(TAG, "CheckIVTokenVerify callback successfully.");
                        onSuccessCallback(commonCallBack, null);
                    } else {
                        TBSdkLog.e(TAG, "mtop CheckIVTokenVerify called failed.");
                        // Without a body, the transport pair is posted.
                        org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                        if (dataJosn == null) {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            return;
                        }

                        // code nonzero posts the body's pair; zero posts the transport pair.
                        int code = dataJosn.optInt("errorCode");
                        String msg = dataJosn.optString("errorMessage");

                        if (msg != null && code != 0) {
                            onFailureCallback(commonCallBack, code, msg);
                        } else {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "CheckIVTokenVerify callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG, "CheckIVTokenVerify requesting");
        // Starts the request.
        request.asyncRequest();
    }

    /**
     *  查询是否需要引导升级实名认证
     */
    public static void checkUpgradeNameSame(final CNCommonCallBack<CnCheckNameSame> commonCallBack) {
        // Asks whether the session needs an upgrade step and returns CnCheckNameSame. Context and
        // session come from CNSessionManager.
        Context context = CNSessionManager.getInstance().getContext();
        String mSid = CNSessionManager.getInstance().getCnSid();

        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        if (mSid == null) {
            onFailureCallback(commonCallBack, 186007, "请求参数sessionId为空");
            TBSdkLog.e(TAG, "请求参数sessionId为空");
            return;
        }

        // Carries only the session id.
        MtopCNCheckNameSame cnIvTokenVerifyData = new MtopCNCheckNameSame();
        cnIvTokenVerifyData.setSessionId(mSid);

        // Plain builder with no domain override.
        MtopBuilder request = CnmMtopHelper.instance(context).build(cnIvTokenVerifyData, null);
        request.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object obj) {
                TBSdkLog.i(TAG, "checkUpgradeNameSame callback.");
                if (event != null && event.getMtopResponse() != null) {
                    MtopResponse mtopResponse = event.getMtopResponse();
                    TBSdkLog.d(TAG, mtopResponse.toString());
                    // On success, a body and a non-empty data are required.
                    if (mtopResponse.isApiSuccess()) {
                        TBSdkLog.i(TAG, "checkUpgradeNameSame callback successfully.");
                        org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                        if (responseJson == null) {
                            TBSdkLog.e(TAG, "checkUpgradeNameSame callback successfully,but responseJson is null.");
                            onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                            return;
                        }


                        // An empty data member posts 186005.
                        String dataJson = responseJson.optString("data");
                        if (TextUtils.isEmpty(dataJson)) {
                            TBSdkLog.e(TAG, "checkUpgradeNameSame callback successfully,but dataJson is null.");
                            onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                            return;
                        }

                        // The fully qualified fastjson class is the same one the short name refers
                        // to in this file. A null result posts 186013.
                        CnCheckNameSame status = com.alibaba.fastjson.JSONObject.parseObject(dataJson, CnCheckNameSame.class);
                        if (status == null) {
                            onFailureCallback(commonCallBack, 186013, "response content is null");
                            return;
                        }

                        onSuccessCallback(commonCallBack, status);

                    } else {
                        TBSdkLog.e(TAG, "mtop checkUpgradeNameSame called failed.");
                        // Failure resolution: the transport pair without a body.
                        org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                        if (dataJosn == null) {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                            return;
                        }

                        // code nonzero posts the body's pair; otherwise the transport pair is
                        // posted.
                        int code = dataJosn.optInt("errorCode");
                        String msg = dataJosn.optString("errorMessage");

                        if (msg != null && code != 0) {
                            onFailureCallback(commonCallBack, code, msg);
                        } else {
                            onFailureCallback(commonCallBack, mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                        }
                    }
                } else {
                    TBSdkLog.e(TAG, "checkUpgradeNameSame callback, but event is null.");
                    onFailureCallback(commonCallBack, 186003, "mtop返回的reponse为空");
                }
            }
        });

        TBSdkLog.i(TAG, "checkUpgradeNameSame requesting");
        // Starts the request.
        request.asyncRequest();
    }

    /**
     * 查询是否有权限显示健康码
     * @param longitude 定位经度
     * @param latitude 定位纬度
     */
    public static void checkHealthyCodePerm(double longitude, double latitude, final CNCommonCallBack<CnCheckHealthyCodeInfo> commonCallBack) {
        // Sends longitude and latitude over the business path with NEED_ECODE and version 1.1. The
        // stored session id is not checked. A parse that yields null is posted as a null success,
        // because no 186013 check is made.
        Context context = CNSessionManager.getInstance().getContext();
        String sid = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // Only the coordinates and the business-path flags are set.
        MtopCNCheckHealthyCodePermData cnIvTokenVerifyData = new MtopCNCheckHealthyCodePermData();
        // Both coordinates are primitive doubles, so no null check is possible or needed.
        cnIvTokenVerifyData.setLongitude(longitude);
        cnIvTokenVerifyData.setLatitude(latitude);
        cnIvTokenVerifyData.setVERSION("1.1");
        cnIvTokenVerifyData.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // Registers the stored session, even a null one, under the fixed key.
        mtopInstance.registerMultiAccountSession("milavan", sid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, cnIvTokenVerifyData, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        // This listener mixes two delivery styles: the null-response case calls the callback
        // directly, while the other cases post through the helpers.
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "checkHealthyCodePerm callback.");
                // Direct call: this failure runs on the listener's thread rather than the
                // handler's.
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // A missing body posts 186004.
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "checkHealthyCodePerm successfully,but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }
                // An empty data member posts 186005.
                String dataJson = responseJson.optString("data");
                if (TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e(TAG, "checkHealthyCodePerm successfully,but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }
                TBSdkLog.i(TAG, "checkHealthyCodePerm callback successfully.");
                // fastjson builds CnCheckHealthyCodeInfo from the data text.
                CnCheckHealthyCodeInfo status = com.alibaba.fastjson.JSONObject.parseObject(dataJson, CnCheckHealthyCodeInfo.class);
                // Posted without a null test, so a null parse reaches onSuccess.
                onSuccessCallback(commonCallBack, status);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // onError calls the callback directly in every branch, not through the helpers.
                TBSdkLog.e(TAG, "mtop checkHealthyCodePerm called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "checkHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // Without a body, the transport pair is reported directly.
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                // code nonzero reports the body's pair; otherwise the transport pair is reported.
                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "checkHealthyCodePerm requesting");
        // Starts the business request.
        request.startRequest();
    }

    /**
     * 获取健康码外链地址
     * @param longitude 定位经度
     * @param latitude 定位纬度
     */
    public static void requestHealthyCodeUrl(double longitude, double latitude, final CNCommonCallBack<String> commonCallBack) {
        // Builds the authUrlRequest JSON itself from longitude, latitude and the HEALTHY_CODE auth
        // type, and posts the raw data text as the result.
        Context context = CNSessionManager.getInstance().getContext();
        String sid = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // A fastjson object serialized below. The key order in the text is left to fastjson.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("longitude", longitude);
        object.put("latitude", latitude);
        // The auth type literal distinguishes this request from syncRequestAlipayAuthorizeUrl,
        // which sends AUTH_USER with the same data class.
        object.put("authType", "HEALTHY_CODE");

        // The JSON text is placed in a single field of the request data.
        MtopCNRequestAplipayAuthUrlData data = new MtopCNRequestAplipayAuthUrlData();
        data.setAuthUrlRequest(object.toJSONString());
        data.setVERSION("1.1");
        data.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // Registers the stored session, unchecked, under the fixed key.
        mtopInstance.registerMultiAccountSession("milavan", sid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "requestHealthyCodeUrl callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "requestHealthyCodeUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "requestHealthyCodeUrl successfully, but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }
                // An empty data member posts 186005; otherwise the text is posted as is.
                String dataJson = responseJson.optString("data");
                if (TextUtils.isEmpty(dataJson)) {
                    TBSdkLog.e(TAG, "requestHealthyCodeUrl successfully, but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }
                TBSdkLog.i(TAG, "requestHealthyCodeUrl callback successfully.");
                // The result is the data member as text; it is not parsed.
                onSuccessCallback(commonCallBack, dataJson);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop requestHealthyCodeUrl called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "requestHealthyCodeUrl callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // onError reports directly, like checkHealthyCodePerm's.
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                // code nonzero reports the body's pair; zero reports the transport pair.
                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "requestHealthyCodeUrl requesting");
        // Starts the business request.
        request.startRequest();
    }

    /**
     * 支付宝实名认证授权地址请求
     * @throws NetworkRequestException
     */
    public static String syncRequestAlipayAuthorizeUrl() throws com.milavan.cnloginsdk.exception.NetworkRequestException {
        // Runs synchronously on the calling thread and either returns the data text or throws
        // NetworkRequestException with a string code. context is taken from CNSessionManager and
        // not checked. No session is registered.
        Context context = CNSessionManager.getInstance().getContext();

        // The request JSON holds a single key, authType, set to AUTH_USER.
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("authType", "AUTH_USER");

        // Reuses the auth-URL data class that requestHealthyCodeUrl uses.
        MtopCNRequestAplipayAuthUrlData data = new MtopCNRequestAplipayAuthUrlData();
        data.setAuthUrlRequest(object.toJSONString());

        // The data object's API name is replaced with the literal given, and version 1.0 is
        // pinned. The API sent therefore differs from the one requestHealthyCodeUrl sends with the
        // same class.
        data.setAPI_NAME("mtop.milavan.cboss.cnaccount.alipay.userinfo.auth.url");
        data.setVERSION("1.0");

        // Built without setUserInfo, so this request does not name the multi-account key the other
        // business calls use.
        MtopBusiness mtopRequest = MtopBusiness.build(CnmMtopHelper.instance(context), data, CNSDKConfig.TTID);
        mtopRequest.setConnectionTimeoutMilliSecond(6000);

        MultiLanguageUtil.addMtopMultiLangHeader(mtopRequest);
        // syncRequest blocks the calling thread until Mtop hands back a response.
        MtopResponse mtopResponse = mtopRequest.syncRequest();

        // isApiSuccess is tested here because there is no listener to split success from error.
        if (mtopResponse.isApiSuccess()) {
            org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
            // A success without a body throws with code 186004 in text form.
            if (responseJson == null) {
                throw new com.milavan.cnloginsdk.exception.NetworkRequestException("186004", "mtop返回的reponseJson为空");
            }
            // Returns the data member as text, which is an empty string when data is missing.
            return responseJson.optString("data");
        } else {
            // On failure, only the transport code, converted to a string, and retMsg are thrown;
            // the body's errorCode is not read.
            throw new com.milavan.cnloginsdk.exception.NetworkRequestException(String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
        }
    }

    /**
     * 获取usertoken
     */
    public static void queryUccUserToken(final CNCommonCallBack<String> commonCallBack) {
        // Reads the user token from the server over the business path. Neither the stored context
        // nor the session id is checked before use.
        Context context = CNSessionManager.getInstance().getContext();
        String sid = CNSessionManager.getInstance().getCnSid();

        // No input fields are set, only NEED_ECODE and version 1.1.
        MtopCNFetchTaobaoTokenData data = new MtopCNFetchTaobaoTokenData();
        data.setVERSION("1.1");
        data.setNEED_ECODE(true);

        Mtop mtopInstance = CnmMtopHelper.instance(context);
        // Registers the stored session, unchecked, under the fixed key.
        mtopInstance.registerMultiAccountSession("milavan", sid, "" + CNSessionManager.getInstance().getCnAccountId());
        MtopBusiness request = MtopBusiness.build(mtopInstance, data, CNSDKConfig.TTID);
        request.setUserInfo("milavan");
        request.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(request);
        request.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "queryUccUserToken callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "queryUccUserToken callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                // A missing body posts 186004.
                org.json.JSONObject responseJson = mtopResponse.getDataJsonObject();
                if (responseJson == null) {
                    TBSdkLog.e(TAG, "queryUccUserToken successfully, but responseJson is null.");
                    onFailureCallback(commonCallBack, 186004, "mtop返回的reponseJson为空");
                    return;
                }
                // data must be a JSON object. optJSONObject returns null for a missing or
                // non-object value, and that posts 186005.
                org.json.JSONObject data = responseJson.optJSONObject("data");
                if (data == null) {
                    TBSdkLog.e(TAG, "queryUccUserToken successfully, but dataJson is null.");
                    onFailureCallback(commonCallBack, 186005, "mtop返回的dataJson为空");
                    return;
                }

                // A missing userToken yields an empty string, which is posted as a success.
                String userToken = data.optString("userToken");
                TBSdkLog.i(TAG, "queryUccUserToken callback successfully.");
                onSuccessCallback(commonCallBack, userToken);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop queryUccUserToken called failed.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "queryUccUserToken callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                // onError reports directly rather than through the helpers.
                org.json.JSONObject dataJosn = mtopResponse.getDataJsonObject();

                if (dataJosn == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                // code nonzero reports the body's pair; zero reports the transport pair.
                int code = dataJosn.optInt("errorCode");
                String msg = dataJosn.optString("errorMessage");

                if (msg != null && code != 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(code, msg);
                    }
                } else {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                }
            }
        });

        TBSdkLog.i(TAG, "queryUccUserToken requesting");
        // Starts the business request.
        request.startRequest();
    }


    /**
     * 请求健康码接口
     *
     * @param authCode       支付宝的授权码
     * @param endProductCode 产品标识
     * @param scope          授权范围
     */
    public static void requestHealthyCodePerm(String authCode, String endProductCode, String scope, final CNCommonCallBack<Void> commonCallBack) {
        // Sends authCode, scope and endProductCode packed into a JSON text. Any onSuccess posts
        // null without reading the body. Context and session come from CNSessionManager, and only
        // the context is checked.
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();
        if (context == null) {
            onFailureCallback(commonCallBack, 186000, "请求参数context为空");
            TBSdkLog.e(TAG, "请求参数context为空");
            return;
        }

        // The three inputs are placed under authCode, authScope and targetId. endProductCode goes
        // under targetId.
        com.alibaba.fastjson.JSONObject authResult = new com.alibaba.fastjson.JSONObject();
        authResult.put("authCode", authCode);
        authResult.put("authScope", scope);
        // A null input is still put in the map; how it appears in the text is left to fastjson.
        authResult.put("targetId", endProductCode);

        // The JSON text fills the request's single auth-result field, along with NEED_ECODE and
        // version 1.1.
        MtopCNRequestHealthyCodeData request = new MtopCNRequestHealthyCodeData();
        request.setAuthResult(authResult.toJSONString());
        request.setVERSION("1.1");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        // Registers the stored session under the fixed key that setUserInfo repeats.
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "requestHealthyCodePerm callback.");
                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "requestHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                // Posts null whatever the body holds; onSuccess from the business listener is the
                // only success test.
                TBSdkLog.i(TAG, "requestHealthyCodePerm callback successfully.");
                onSuccessCallback(commonCallBack, null);
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop requestHealthyCodePerm called failed.");

                if (mtopResponse == null) {
                    TBSdkLog.e(TAG, "requestHealthyCodePerm callback, but mtopResponse is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                // Without a body, the transport pair is reported directly.
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }
                int errorCode = dataJson.optInt("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                // errorCode 0 reports the transport pair and returns; any other code reports the
                // body's pair.
                if (errorMessage == null || errorCode == 0) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                if (commonCallBack != null) {
                    commonCallBack.onFailure(errorCode, errorMessage);
                }
            }
        });

        TBSdkLog.i(TAG, "requestHealthyCodePerm requesting");
        // Starts the business request.
        mtopBusiness.startRequest();
    }

    /**
     * 获取支付宝授权二维码
     */
    public static void fetchAlipayAuthorizeQRCode(final CommonCallBack<AlipayAuthorizeQRCodeDTO> callback) {
        // Fetches a QR-code DTO through CommonCallBack, whose error code is a string. Context and
        // session come from CNSessionManager, and neither is checked.
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();

        // Version 1.0 with NEED_ECODE; no input fields are set.
        MtopCNAlipayAuthQRCodeData request = new MtopCNAlipayAuthQRCodeData();
        request.setVERSION("1.0");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        // Registers the stored session under the fixed key that setUserInfo repeats.
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "fetchAlipayAuthorizeQRCode request successfully.");
                // The response is used without a null test in both listener methods.
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    // The int response code is turned into text to match CommonCallBack's string
                    // code.
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }
                // An empty data member posts 186005, also as text.
                String dataJsonObject = dataJson.optString("data");
                if (TextUtils.isEmpty(dataJsonObject)) {
                    TBSdkLog.e(TAG, "fetchAlipayAuthorizeQRCode successfully, but dataJson is null.");
                    onFailureCallback(callback, String.valueOf(186005), "mtop返回的dataJson为空");
                    return;
                }
                // fastjson maps data to AlipayAuthorizeQRCodeDTO. The result is posted even when
                // null.
                onSuccessCallback(callback, JSONObject.parseObject(dataJsonObject, AlipayAuthorizeQRCodeDTO.class));
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop fetchAlipayAuthorizeQRCode called failed.");

                // Without a body, the transport code as text and retMsg are posted.
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                // errorCode is read as a string, so a numeric 201016 becomes the text 201016.
                String errorCode = dataJson.optString("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                // Unlike the int-coded methods, an empty code or an empty message both fall back
                // to the transport pair. For example, a code of 5 with no message posts the
                // transport pair, not (5, "").
                if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMessage)) {
                    onFailureCallback(callback, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                // Posts the body's code and message as text.
                onFailureCallback(callback, errorCode, errorMessage);
            }
        });
        TBSdkLog.i(TAG, "fetchAlipayAuthorizeQRCode requesting");
        // Starts the business request.
        mtopBusiness.startRequest();
    }

    /**
     * 检查用户针对二维码的操作状态
     *
     * @param token    授权二维码标识符
     * @param callBack 回调
     */
    public static void checkAlipayQRCodeStatus(String token, final CommonCallBack<AlipayQRCodeStatusDTO> callBack) {
        // Polls the state of the QR code identified by token and posts an AlipayQRCodeStatusDTO.
        // It has the same structure as fetchAlipayAuthorizeQRCode, including string error codes.
        final Context context = CNSessionManager.getInstance().getContext();
        String cnSid = CNSessionManager.getInstance().getCnSid();

        MtopCNAlipayQRCodeStatusData request = new MtopCNAlipayQRCodeStatusData();
        // token is sent without a check.
        request.setToken(token);
        request.setVERSION("1.0");
        request.setNEED_ECODE(true);

        Mtop mtop = CnmMtopHelper.instance(context);
        mtop.registerMultiAccountSession("milavan", cnSid, CNSessionManager.getInstance().getCnAccountId() + "");
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, request, CNSDKConfig.TTID);

        mtopBusiness.setUserInfo("milavan");
        mtopBusiness.setConnectionTimeoutMilliSecond(6000);
        MultiLanguageUtil.addMtopMultiLangHeader(mtopBusiness);
        mtopBusiness.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                TBSdkLog.i(TAG, "checkAlipayQRCodeStatus request successfully.");
                // A missing body posts the transport code as text.
                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }
                String dataJsonObject = dataJson.optString("data");
                if (TextUtils.isEmpty(dataJsonObject)) {
                    TBSdkLog.e(TAG, "checkAlipayQRCodeStatus successfully, but dataJson is null.");
                    onFailureCallback(callBack, String.valueOf(186005), "mtop返回的dataJson为空");
                    return;
                }
                // The parsed status DTO is posted even when fastjson returns null.
                onSuccessCallback(callBack, JSONObject.parseObject(dataJsonObject, AlipayQRCodeStatusDTO.class));
            }

            @Override
            public void onError(int code, MtopResponse mtopResponse, Object o) {
                TBSdkLog.e(TAG, "mtop checkAlipayQRCodeStatus called failed.");

                org.json.JSONObject dataJson = mtopResponse.getDataJsonObject();
                if (dataJson == null) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                // Codes are read as text, and an empty code or message falls back to the transport
                // pair.
                String errorCode = dataJson.optString("errorCode");
                String errorMessage = dataJson.optString("errorMessage");
                if (TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMessage)) {
                    onFailureCallback(callBack, String.valueOf(mtopResponse.getResponseCode()), mtopResponse.getRetMsg());
                    return;
                }

                onFailureCallback(callBack, errorCode, errorMessage);
            }
        });
        TBSdkLog.i(TAG, "checkAlipayQRCodeStatus requesting");
        // This method calls asyncRequest on the business object, where the other business-path
        // methods call startRequest.
        mtopBusiness.asyncRequest();
    }

    /**
     * Posts onSuccess to the SDK handler, so the caller runs on that handler's thread. With a null
     * callback or a null handler, the result is dropped without a log. The raw CNCommonCallBack
     * type lets any result object through unchecked.
     */
    private static void onSuccessCallback(final CNCommonCallBack manager, final Object result) {
        // getHander is read twice, once here and once for the post, so the post depends on the
        // second read also returning a handler.
        if (manager != null && CNSDKConfig.getHander() != null) {
            // The Runnable captures manager and result, which are final for that reason, and runs
            // them later on the handler.
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onSuccess(result);
                }
            });
        }
    }

    /**
     * Failure twin of the helper above, for int codes. It posts onFailure to the handler and drops
     * the call when the callback or the handler is null.
     */
    private static void onFailureCallback(final CNCommonCallBack manager, final int errorCode, final String errorMessage) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onFailure(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Overload for CommonCallBack, used by the QR-code methods. It has the same posting and
     * dropping rules as the CNCommonCallBack version.
     */
    private static void onSuccessCallback(final CommonCallBack manager, final Object result) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onSuccess(result);
                }
            });
        }
    }

    /**
     * String-coded failure helper for CommonCallBack. Callers convert int response codes with
     * String.valueOf before passing them in.
     */
    private static void onFailureCallback(final CommonCallBack manager, final String errorCode, final String errorMessage) {
        if (manager != null && CNSDKConfig.getHander() != null) {
            CNSDKConfig.getHander().post(new Runnable() {
                @Override
                public void run() {
                    manager.onFailure(errorCode, errorMessage);
                }
            });
        }
    }
}
