/*
 * Sends two Mtop requests for a session, one fetching an STS token for a file name and one
 * updating an avatar, and reports every outcome through a CNCommonCallBack. Both methods follow
 * the same steps: check inputs and fail at once with fixed codes, fill a request data object,
 * build an MtopBusiness, run the shared pre-request handler and add the language header, register
 * a listener, then start the request. The listeners turn success and error responses into
 * onSuccess or onFailure. Every callback call is guarded, so a null callback still sends the
 * request but leaves only log output.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.CnmMtopHandlerManager;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.mtop.CnmMtopHelper;
import com.milavan.cnloginsdk.network.requestData.MtopCNGetStsTokenData;
import com.milavan.cnloginsdk.network.requestData.MtopCNUpdateAvatarData;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnStsTokenConstant;
import com.milavan.cnloginsdk.utils.MultiLanguageUtil;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MtopCNRequest {

    private static final String TAG = "CnLoginSDK.MtopCNRequest";

    /**
     * Checks context, appkey and fileName in that order, so when several are null only the first
     * failure code is reported. sesstionId is not checked and is passed on as given. Results never
     * come back from this call itself, only through the listener's onSuccess or onFailure.
     */
    public static void getStsToken(Context context, final String sesstionId, final String appkey, final String fileName, final CNCommonCallBack<CnStsTokenConstant> commonCallBack) {

        if (context == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            LogAdapter.e(TAG, "请求参数context为空");
            return;
        }

        if (appkey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            LogAdapter.e(TAG, "请求参数appkey为空");
            return;
        }

        if (fileName == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186009, "请求参数fileName为空");
            }
            LogAdapter.e(TAG, "请求参数fileName为空");

            return;
        }

        // The request object carries the session, app key and file name; NEED_ECODE and VERSION
        // are set to the same values on every call.
        MtopCNGetStsTokenData data = new MtopCNGetStsTokenData();
        data.setSessionId(sesstionId);
        data.setAppKey(appkey);
        data.setFileName(fileName);

        data.setNEED_ECODE(true);
        data.setVERSION("1.1");


        // The business is built on the Mtop instance for this context and handed to the shared
        // handler manager before user info and the language header are added. The listener is
        // registered before startRequest, so both outcomes pass through it.
        MtopBusiness business = MtopBusiness.build(CnmMtopHelper.instance(context), data, CNSDKConfig.TTID);
        CnmMtopHandlerManager.getInstance().handleBefore(business);
        business.setUserInfo("milavan");
        MultiLanguageUtil.addMtopMultiLangHeader(business);
        business.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                LogAdapter.i(TAG, "getStsToken callback.");
                if (null == mtopResponse) {
                    LogAdapter.e(TAG, "getStsToken callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                LogAdapter.i(TAG, "getStsToken callback successfully.");

                JSONObject response = mtopResponse.getDataJsonObject();
                if (response == null) {
                    LogAdapter.e(TAG, "getStsToken callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                // The payload is nested: the response JSON's "data" field is read as a string and
                // must be non-empty. optString gives an empty string for a missing key, so a body
                // without "data" lands in the 186005 branch.
                String dataJson = response.optString("data");

                if (TextUtils.isEmpty(dataJson)) {
                    LogAdapter.e(TAG, "getStsToken callback successfully,but dataJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186005, "mtop返回的dataJson为空");
                    }
                    return;
                }

                // fastjson parses that string into CnStsTokenConstant. A null result, as for the
                // text null, is reported as 186013 instead of being passed to onSuccess.
                CnStsTokenConstant result = com.alibaba.fastjson.JSONObject.parseObject(dataJson, CnStsTokenConstant.class);
                if(result == null){
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186013, "response content is null");
                    }
                    return;
                }

                if (commonCallBack != null) {
                    commonCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                LogAdapter.e(TAG, "mtop getStsToken called failed.");

                if (null == mtopResponse) {
                    LogAdapter.e(TAG, "getStsToken callback, but response is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                // Error reporting falls back in layers: no response gives 186003, and a response
                // without data JSON gives the Mtop response code and retMsg.
                JSONObject response = mtopResponse.getDataJsonObject();
                if (response == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                // optInt gives 0 when errorCode is absent, so {"errorMessage":"x"} still reports
                // the Mtop code and message, while {"errorCode":5,"errorMessage":"x"} reports 5
                // and "x".
                int errorCode = response.optInt("errorCode");
                String errorMessage = response.optString("errorMessage");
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
        });
        LogAdapter.i(TAG, "getStsToken requesting");
        business.startRequest();
    }

    /**
     * Same steps and input failure codes as getStsToken, but the Mtop instance is built from
     * param.getActivity(). Because param's activity is read first, param itself must be non-null.
     * sessionId is not checked.
     */
    public static void updateAvatar(final AvatarParam param, String sessionId, String appKey, String fileName, final CNCommonCallBack<Boolean> commonCallBack) {
        if (param.getActivity() == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186000, "请求参数context为空");
            }
            LogAdapter.e(TAG, "请求参数context为空");
            return;
        }

        if (appKey == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186002, "请求参数appkey为空");
            }
            LogAdapter.e(TAG, "请求参数appkey为空");
            return;
        }

        if (fileName == null) {
            if (commonCallBack != null) {
                commonCallBack.onFailure(186009, "请求参数fileName为空");
            }
            LogAdapter.e(TAG, "请求参数fileName为空");

            return;
        }

        // The avatar request data is filled the same way as the token request, with identical
        // NEED_ECODE and VERSION values.
        MtopCNUpdateAvatarData data = new MtopCNUpdateAvatarData();
        data.setSessionId(sessionId);
        data.setAppKey(appKey);
        data.setFileName(fileName);

        data.setNEED_ECODE(true);
        data.setVERSION("1.1");



        MtopBusiness business = MtopBusiness.build(CnmMtopHelper.instance(param.getActivity()), data, CNSDKConfig.TTID);
        CnmMtopHandlerManager.getInstance().handleBefore(business);
        business.setUserInfo("milavan");
        MultiLanguageUtil.addMtopMultiLangHeader(business);
        business.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                LogAdapter.i(TAG, "updateAvatar callback.");
                if (null == mtopResponse) {
                    LogAdapter.e(TAG, "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }
                LogAdapter.i(TAG, "updateAvatar callback successfully.");

                // Only this method logs the whole response, at debug level, before reading its
                // JSON.
                LogAdapter.d(TAG, mtopResponse.toString());

                JSONObject response = mtopResponse.getDataJsonObject();
                if (response == null) {
                    LogAdapter.e(TAG, "updateAvatar callback successfully,but responseJson is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186004, "mtop返回的reponseJson为空");
                    }
                    return;
                }
                // Success is taken straight from the "data" field. optBoolean returns false when
                // that field is missing or cannot be read as a boolean, so such a body reaches
                // onSuccess(false) rather than onFailure.
                Boolean result = response.optBoolean("data");

                if (commonCallBack != null) {
                    commonCallBack.onSuccess(result);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                LogAdapter.e(TAG, "mtop updateAvatar called failed.");

                if (null == mtopResponse) {
                    LogAdapter.e(TAG, "updateAvatar callback, but event is null.");
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(186003, "mtop返回的reponse为空");
                    }
                    return;
                }

                // Error handling here matches getStsToken: a missing data JSON falls back to the
                // Mtop response code and retMsg.
                JSONObject response = mtopResponse.getDataJsonObject();
                if (response == null) {
                    if (commonCallBack != null) {
                        commonCallBack.onFailure(mtopResponse.getResponseCode(), mtopResponse.getRetMsg());
                    }
                    return;
                }

                // An explicit errorCode and errorMessage win only when errorCode is non-zero;
                // otherwise the Mtop response code and message are reported.
                int errorCode = response.optInt("errorCode");
                String errorMessage = response.optString("errorMessage");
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
        });
        LogAdapter.i(TAG, "updateAvatar requesting");
        // After this call the outcome arrives only through the listener registered above; the
        // method itself returns nothing.
        business.startRequest();
    }
}
