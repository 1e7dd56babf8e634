/*
 * Obtains login tokens, masked phone numbers and access tokens from the carrier SDK held in
 * SdkConfigManager and turns each JSON reply into a callback to the caller. Each request method
 * builds a MonitorStruct and hands the shared SDK instance an anonymous ResponseCallback. That
 * callback treats resultCode "103000" plus a non-empty payload field as success. Every other case
 * goes through reportFailure, which first records the monitor entry through recordMonitor and then
 * maps the carrier code with mapResultCode. Every method catches any Throwable and passes it to
 * ErrorReporter, so no exception reaches the caller.
 */
package com.mobile.auth.cmcc;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.gatewayauth.manager.CarrierManager;
import com.mobile.auth.gatewayauth.manager.MonitorManager;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.base.ResultInfo;
import com.mobile.auth.gatewayauth.model.MonitorStruct;
import com.mobile.auth.gatewayauth.utils.ExceptionUtils;
import com.mobile.auth.gatewayauth.utils.LogUtils;
import com.mobile.auth.gatewayauth.utils.ResultUtils;
import com.mobile.auth.logging.SdkLogger;
import com.mobile.auth.sdk.ResponseCallback;
import com.mobile.auth.sdk.SdkConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccTokenManager extends CarrierManager {
    /**
     * Application context, used only to get the SdkLogger instance when a reply's resultCode
     * cannot be read.
     */
    private Context appContext;
    /**
     * Shared SDK instance from SdkConfigManager.getInstance; every request, cache clear and
     * timeout goes through it.
     */
    private SdkConfigManager authConfig;
    /**
     * Builds the monitor payloads that recordMonitor uploads, and supplies the logger.
     */
    private MonitorManager requestFactory;
    private SdkLogger logger;

    /**
     * monitorManager must be non-null, because its logger is fetched here; the application context
     * is stored in place of the context passed in.
     */
    public CmccTokenManager(Context context, MonitorManager monitorManager) {
        this.appContext = context.getApplicationContext();
        this.authConfig = SdkConfigManager.getInstance(this.appContext);
        this.requestFactory = monitorManager;
        this.logger = this.requestFactory.getLogger();
    }

    /**
     * Sends a failure ResultInfo whose code is mapResultCode(errorCodes, primaryCode) and whose
     * message is errorMessage, or secondaryCode when errorMessage is empty; errorCause becomes the
     * result payload.
     */
    private void reportFailure(RequestCallback requestCallback, String errorCodes, String errorMessage,
                               String errorCause, MonitorStruct monitorStruct, String primaryCode,
                               String secondaryCode) {
        try {
            String resultCode = null;
            // The failed call is recorded before the callback fires, so a throwing onError cannot
            // stop the monitor entry.
            this.recordMonitor(errorCodes, errorMessage, errorCause, false, monitorStruct);
            resultCode = this.mapResultCode(errorCodes, primaryCode);
            String resultDesc = null;
            if (TextUtils.isEmpty(errorMessage)) {
                resultDesc = secondaryCode;
            } else {
                resultDesc = errorMessage;
            }
            requestCallback.onError(ResultInfo.newBuilder().setFailRet(ResultUtils.buildFailRet(errorCodes, resultDesc))
                    .setCode(resultCode)
                    .setMessage(resultDesc)
                    .setResult(errorCause)
                    .build());
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
                return;
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
                return;
            }
        }
    }


    /**
     * Stamps the end time and outcome on the request's monitor record and uploads it. Message,
     * fail result and result data are written only for failures; a null monitorStruct is skipped
     * without any upload.
     */
    private void recordMonitor(String code, String message, String resultData, boolean success,
                               MonitorStruct monitorStruct) {
        if (monitorStruct != null) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                monitorStruct.setCarrierSdkCode(code);
                monitorStruct.setSuccess(success);
                monitorStruct.setEndTime(currentTimeMillis);
                if (!success) {
                    monitorStruct.setCarrierSdkMsg(message);
                    monitorStruct.setFailRet(ResultUtils.buildFailRet(code, message));
                    monitorStruct.setCarrierFailedResultData(resultData);
                }
                // Urgency and vendor key are set before the upload, and getUrgency then reads the
                // value back as the upload priority.
                monitorStruct.setUrgency(1);
                monitorStruct.setVendorKey("cm_zyhl");
                this.logger.uploadMonitor(this.requestFactory.buildMonitorData(monitorStruct),
                        monitorStruct.getUrgency());
            } catch (Throwable th) {
                try {
                    ErrorReporter.report(th);
                } catch (Throwable th2) {
                    ErrorReporter.report(th2);
                }
            }
        }
    }

    /**
     * Turns a carrier code into the code given to the caller. Empty or null gives defaultCode, and
     * so does a number from 10000 to 40000. Any other value is looked up in the switch. For
     * example "-10008" parses but lies outside the range and has no case, so with default "600011"
     * the result is "600011"; "102101" gives "-10006"; "25000" gives the default.
     */
    private String mapResultCode(String code, String defaultCode) {
        try {
            if (TextUtils.isEmpty(code)) {
                return defaultCode;
            }
            try {
                Integer numericCode = Integer.valueOf(Integer.parseInt(code));
                if (numericCode.intValue() >= 10000 && numericCode.intValue() <= 40000) {
                    return defaultCode;
                }
            } catch (Exception e) {
                // not numeric: fall through to the code table
            }
            switch (code) {
                case "102507":
                case "200023":
                case "200024":
                    return "600015";
                case "102101":
                case "102103":
                    return "-10006";
                case "102203":
                    return "600025";
                default:
                    return defaultCode;
            }
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
                return null;
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
                return null;
            }
        }
    }

    /**
     * Fetches a login token. params supplies only the session and request IDs for monitoring; the
     * SDK call itself uses the class's manager and requestParams. The lock covers only building
     * the record and dispatching to authConfig.
     */
    @Override
    public synchronized void requestLoginToken(final RequestCallback<LoginResult, ResultInfo> requestCallback,
                                               RequestParams params) {
        try {
            final MonitorStruct monitorStruct = new MonitorStruct();
            // The inherited sceneId is logged under the key "timeout".
            monitorStruct.putApiParam("timeout", String.valueOf(sceneId));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cmcc.get.logintoken");
            this.authConfig.getLoginToken(this.manager, this.requestParams, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CmccTokenManager.this.logger.info(new String[]{"cmcc：", "getLoginToken:",
                                response == null ? "" : response.toString()});
                        String token;
                        // A null or empty reply is reported with code "-10008", which
                        // mapResultCode turns into "600011".
                        if (response == null || TextUtils.isEmpty(response.toString())) {
                            CmccTokenManager.this.reportFailure(requestCallback, "-10008",
                                    "CMCC 获得的Token结果为空", "", monitorStruct,
                                    "600011", "获取token失败");
                            return;
                        } else {
                            token = null;
                            // getString throws when resultCode is absent; the error is only
                            // logged, token stays null, and the check below reports the failure.
                            try {
                                token = response.getString("resultCode");
                            } catch (JSONException e) {
                                LogUtils.error(ExceptionUtils.getStackTrace(e));
                                SdkLogger.getInstance(CmccTokenManager.this.appContext).error("Cmcc GetLoginToken failed!",
                                        ExceptionUtils.getStackTrace(e));
                            }
                            String accessToken = null;
                            // Here token holds the resultCode field, not the token; anything other
                            // than "103000" fails.
                            if (TextUtils.isEmpty(token) || !"103000".equals(token)) {
                                CmccTokenManager.this.reportFailure(requestCallback, "-10008",
                                        "CMCC 获得的Token结果为空:" + token, token, monitorStruct,
                                        "600011", "获取token失败");
                                return;
                            }
                            // A "103000" reply can still lack a token; accessToken then stays null
                            // and the final failure branch runs.
                            if (response.has("token")) {
                                accessToken = response.optString("token");
                            }
                            monitorStruct.setCarrierTraceId(response.optString("traceId"));
                            // On success the monitor entry is uploaded first, then the token is
                            // returned with an expiry of now plus 120000 ms, i.e. two minutes.
                            if (!TextUtils.isEmpty(accessToken)) {
                                monitorStruct.setAccessCode(response.optString("token"));
                                CmccTokenManager.this.recordMonitor(token, "", "", true,
                                        monitorStruct);
                                requestCallback.onSuccess(LoginResult.newBuilder().setToken(response.optString("token"))
                                        .setExpireTime(System.currentTimeMillis() + 120000)
                                        .build());
                                return;
                            }
                            // Unlike the earlier failures, this passes the carrier's own code, so
                            // a code from the table is remapped instead of becoming "600011".
                            CmccTokenManager.this.reportFailure(requestCallback, token,
                                    "CMCC 获得Token失败：" + response.toString(), token, monitorStruct,
                                    "600011", "获取token失败");
                            return;
                        }
                    } catch (Throwable th) {
                        // A Throwable thrown before a callback is invoked is only reported, so the
                        // caller may never hear back for this request.
                        try {
                            ErrorReporter.report(th);
                        } catch (Throwable th2) {
                            ErrorReporter.report(th2);
                        }
                    }
                }
            });
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }

    /**
     * Pre-fetches the masked phone number shown before login, with the same request setup and
     * checks as requestLoginToken.
     */
    @Override
    public synchronized void requestLoginInfo(final RequestCallback<LoginResult, ResultInfo> requestCallback,
                                              RequestParams params) {
        try {
            // The SDK cache is cleared before each pre-fetch.
            this.authConfig.clearCache();
            final MonitorStruct monitorStruct = new MonitorStruct();
            monitorStruct.putApiParam("timeout", String.valueOf(sceneId));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cmcc.get.logincode");
            this.authConfig.getLoginInfo(this.manager, this.requestParams, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        CmccTokenManager.this.logger.info(new String[]{"cmcc：", "getLoginInfo:",
                                response == null ? "" : response.toString()});
                        String preInfoErrorCodes;
                        if (response == null || TextUtils.isEmpty(response.toString())) {
                            CmccTokenManager.this.reportFailure(requestCallback, "-10008",
                                    "CMCC 获得的手机授权码结果为空", "", monitorStruct,
                                    "600012", "预取号失败");
                            return;
                        } else {
                            preInfoErrorCodes = null;
                            try {
                                preInfoErrorCodes = response.getString("resultCode");
                            } catch (JSONException e) {
                                LogUtils.error(ExceptionUtils.getStackTrace(e));
                                SdkLogger.getInstance(CmccTokenManager.this.appContext).error("Cmcc GetLoginInfo failed!",
                                        ExceptionUtils.getStackTrace(e));
                            }
                            String hiddenPhone = null;
                            if (TextUtils.isEmpty(preInfoErrorCodes) || !"103000".equals(preInfoErrorCodes)) {
                                CmccTokenManager.this.reportFailure(requestCallback, "-10008",
                                        "CMCC 获得的手机授权码结果为空:" + preInfoErrorCodes, preInfoErrorCodes,
                                        monitorStruct, "600012", "预取号失败");
                                return;
                            }
                            // A masked number is accepted only when desc is the string "true" and
                            // securityphone is present; otherwise hiddenPhone stays null and the
                            // call fails.
                            if (response.has("desc") && response.has("securityphone")
                                    && "true".equals(response.optString("desc"))) {
                                hiddenPhone = response.optString("securityphone");
                            }
                            monitorStruct.setCarrierTraceId(response.optString("traceId"));
                            if (!TextUtils.isEmpty(hiddenPhone)) {
                                // Success carries fixed carrier protocol details. Here the
                                // callback fires before the monitor entry is written, the reverse
                                // of the token paths.
                                requestCallback.onSuccess(LoginResult.newBuilder()
                                        .setProtocolName("中国移动认证服务条款")
                                        .setProtocolUrl("https://wap.cmpassport.com/resources/html/contract.html")
                                        .setPhoneNumber(hiddenPhone)
                                        .build());
                                monitorStruct.setPhoneNumber(hiddenPhone);
                                CmccTokenManager.this.recordMonitor(preInfoErrorCodes, "", "", true, monitorStruct);
                                return;
                            } else {
                                CmccTokenManager.this.reportFailure(requestCallback, preInfoErrorCodes,
                                        "CMCC 获得的手机授权码失败：" + response.toString(), preInfoErrorCodes,
                                        monitorStruct, "600012", "预取号失败");
                                return;
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            ErrorReporter.report(th);
                        } catch (Throwable th2) {
                            ErrorReporter.report(th2);
                        }
                    }
                }
            });
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }

    /**
     * Fetches an access token. On failure the carrier's resultDesc becomes the message and the
     * whole reply becomes the result payload.
     */
    @Override
    public synchronized void requestAccessCode(final RequestCallback<TokenResult, ResultInfo> requestCallback,
                                               RequestParams params) {
        try {
            final MonitorStruct monitorStruct = new MonitorStruct();
            monitorStruct.putApiParam("timeout", String.valueOf(sceneId));
            monitorStruct.setSessionId(params.getSessionId());
            monitorStruct.setRequestId(params.getRequestId());
            monitorStruct.setStartTime(System.currentTimeMillis());
            monitorStruct.setAction("cmcc.getoken");
            this.authConfig.getAccessCode(this.manager, this.requestParams, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String errorMessage;
                        // Used only for an empty reply; otherwise it is reset and read from the
                        // JSON.
                        String resultCode = "-10008";
                        if (response == null || TextUtils.isEmpty(response.toString())) {
                            CmccTokenManager.this.reportFailure(requestCallback, resultCode, "未知异常", "",
                                    monitorStruct, "600011", "获取token失败");
                        } else {
                            CmccTokenManager.this.logger.info(new String[]{"cmcc：", "getAccessCode:",
                                    response.toString()});
                            resultCode = null;
                            errorMessage = null;
                            // If resultCode is missing, both values stay null; reportFailure then
                            // falls back to "600011" and the fixed fallback message.
                            try {
                                resultCode = response.getString("resultCode");
                                errorMessage = response.optString("resultDesc");
                            } catch (JSONException e) {
                                CmccTokenManager.this.logger.error("CMCCValidManager init exception:",
                                        ExceptionUtils.getStackTrace(e));
                            }
                            monitorStruct.setCarrierTraceId(response.optString("traceId"));
                            // The double negation means resultCode equals "103000".
                            if (!(TextUtils.isEmpty(resultCode) || !"103000".equals(resultCode))) {
                                if (response.has("token")) {
                                    String loginToken = response.optString("token");
                                    if (!TextUtils.isEmpty(loginToken)) {
                                        monitorStruct.setAccessCode(loginToken);
                                        CmccTokenManager.this.recordMonitor(resultCode, "", "", true, monitorStruct);
                                        requestCallback.onSuccess(TokenResult.newBuilder().setToken(loginToken)
                                                .setExpireTime(System.currentTimeMillis() + 120000)
                                                .build());
                                        return;
                                    }
                                }
                                // Reached when "103000" comes with a missing or empty token; it
                                // sends the same failure as a non-"103000" code.
                                CmccTokenManager.this.reportFailure(requestCallback, resultCode, errorMessage,
                                        response.toString(), monitorStruct, "600011",
                                        "获取token失败");
                                return;
                            }
                            CmccTokenManager.this.reportFailure(requestCallback, resultCode, errorMessage,
                                    response.toString(), monitorStruct, "600011",
                                    "获取token失败");
                            return;
                        }
                    } catch (Throwable th) {
                        try {
                            ErrorReporter.report(th);
                        } catch (Throwable th2) {
                            ErrorReporter.report(th2);
                        }
                    }
                }
            });
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }

    @Override
    public void clearCache() {
        try {
            this.authConfig.clearCache();
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }

    /**
     * Changes the SDK's static debug flag, so it applies beyond this instance.
     */
    @Override
    public void setDebug(boolean debug) {
        try {
            SdkConfigManager.setDebug(debug);
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }

    /**
     * The superclass handles timeout first, then the SDK is given sceneId rather than the timeout
     * argument.
     */
    @Override
    public void setTimeout(long timeout) {
        try {
            super.setTimeout(timeout);
            this.authConfig.setTimeout(sceneId);
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
            }
        }
    }
}
