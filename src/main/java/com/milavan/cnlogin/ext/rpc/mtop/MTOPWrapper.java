/*
 * Turns the SDK's RpcRequest into an Mtop POST job, sends it, and converts whatever comes back
 * into an RpcResponse handed to an RpcCallback. remoteBusiness drives the flow: buildRequest packs
 * the parameters into JSON, MtopJob carries the call, RpcHandlerManager's before-handlers adjust
 * the job, and the listener feeds each outcome through processResponse. processResponse maps Mtop
 * failure kinds to RpcException codes and leaves parsing of the data to getBizData. Each request
 * also sends user-tracking events for commit, success and failure, and the failure paths broadcast
 * a local rpc error intent. Only the static properties map is shared between calls.
 */
package com.milavan.cnlogin.ext.rpc.mtop;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcException;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;
import com.milavan.cnlogin.ext.ModuleConfigExt;
import com.milavan.cnlogin.ext.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import org.json.JSONObject;

/**
 * Mtop对象
 *
 */
public class MTOPWrapper {
    private final static String TAG = "login.MTOPWrapperImpl";

    /**
     * Created lazily by getInstance; volatile so that other threads see the object fully built
     * once the reference is written.
     */
    private static volatile MTOPWrapper INSTANCE;
    private static final int MTOP_BIZ_CODE = 94;
    /**
     * Reused by commitTrack and rpcFailRecord, and each clears it before filling it; successTrack
     * and failTrack build their own local maps instead.
     */
    private static Map<String, String> properties = new HashMap();

    public static synchronized MTOPWrapper getInstance() {
        if (INSTANCE == null) {
            synchronized (MTOPWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MTOPWrapper();
                }
            }
        }
        return INSTANCE;
    }

    private MTOPWrapper() {
    }

    /**
     * Returns null only for a null response. For a response that is not API-success, the first
     * matching check below picks the RpcException code: 7 network, 400 locked, 401 41X, 402
     * expired, 403 bad sign, 406 system or SDK error, 407 session invalid. Each carries the
     * generic network-error text and the Mtop retCode as the extra code.
     */
    public <T> RpcResponse<T> processResponse(MtopResponse mtopResponse, TypeReference<RpcResponse<T>> tTypeReference) {
        if (mtopResponse == null || !mtopResponse.isApiSuccess()) {
            if (mtopResponse == null) {
                return null;
            }
            String networkErrorMessage = ResourceUtil.getString(R.string.cnUserBase_network_error);
            if (mtopResponse.isNetworkError()) {
                //网络异常
                throw new RpcException(7, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isApiLockedResult()) {
                //触发MTOPApi 流控策略
                throw new RpcException(400, networkErrorMessage, mtopResponse.getRetCode());
            }

            if (mtopResponse.is41XResult()) {
                //mtop服务端错误
                throw new RpcException(401, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isExpiredRequest()) {
                //请求过程中时间串改
                throw new RpcException(402, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isIllegelSign()) {
                //签名非法
                throw new RpcException(403, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isSystemError()) {
                //系统内部错误 NPE 等等
                throw new RpcException(406, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isMtopSdkError()) {
                //mtopsdk内部异常
                throw new RpcException(406, networkErrorMessage, mtopResponse.getRetCode());
            }
            if (mtopResponse.isSessionInvalid()) {
                //session无效 登陆失败
                throw new RpcException(407, networkErrorMessage, mtopResponse.getRetCode());
            }
            // A failure that none of the checks recognises falls through to the same parsing as a
            // success, so the caller gets whatever the data body holds.
            return getBizData(mtopResponse, tTypeReference);
        }
        return getBizData(mtopResponse, tTypeReference);
    }

    /**
     * Parses the Mtop data object with fastjson through the caller's TypeReference so T keeps its
     * generic type; returns null when there is no data object, and rethrows any parsing exception
     * as RpcException code 408.
     */
    private <T> RpcResponse<T> getBizData(MtopResponse mtopResponse, TypeReference<RpcResponse<T>> tTypeReference) {
        try {
            JSONObject jsonObject = mtopResponse.getDataJsonObject();
            if (jsonObject != null) {
                RpcResponse<T> rpcResponse = JSON.parseObject(jsonObject.toString(), tTypeReference);
                // Only an empty or null message is replaced; a non-empty server message is kept.
                if (TextUtils.isEmpty(rpcResponse.message)) {
                    //如果服务器出错的时候没有message服务器端是用MtopApi 的错误信息
                    rpcResponse.message = mtopResponse.getRetMsg();
                }
                return rpcResponse;
            }
            return null;
        } catch (Exception e) {
            //json 分析异常
            throw new RpcException(408,
                    ResourceUtil.getString(R.string.cnUserBase_network_error), mtopResponse.getRetCode());
        }
    }

    //远程调用
    public <T> Cancelable remoteBusiness(final RpcRequest rpcRequest, String userId,
                                         @Nullable final RpcCallback<T> rpcCallback, final TypeReference<RpcResponse<T>> tTypeReference) {
        // Stays null if anything before MtopJob.build throws, and the catch below then returns a
        // no-op Cancelable instead.
        MtopJob mtopJob = null;
        try {
            // Sent before the request is built, so a request that fails to build is still counted
            // as mtopRpc_commit.
            commitTrack(rpcRequest);
            MtopRequest mtopRequest = buildRequest(rpcRequest);
            mtopJob = MtopJob.build(mtopRequest, ModuleConfigExt.getTTID());
            //默认添加sdk版本号
            Map<String, String> headers = ModuleConfigExt.getAdditionalHeaders();
            if (headers == null) {
                headers = new HashMap<>();
            }
            // Put after the caller's extra headers, so it replaces any cnlogin_sdk_version they
            // supplied.
            headers.put("cnlogin_sdk_version", ModuleConfigExt.getSdkVersion());
            mtopJob.headers(headers);
            // An empty or null userId leaves the user id unset on the job.
            if (!TextUtils.isEmpty(userId)) {
                mtopJob.setReqUserId(userId);
            }
            mtopJob.reqMethod(MethodEnum.POST);
            //处理拦截，附加header参数
            RpcHandlerManager.getInstance().handleBefore(mtopJob);

            //传入是否当前页面显示登陆处理
            mtopJob.showLoginUI(rpcRequest.SHOW_LOGIN_UI);
            // Every callback routes through processResponse. An RpcException from it becomes an
            // RpcResponse with the exception's code and retCode, and that response always goes to
            // rpcCallback.onSystemError, whichever callback Mtop invoked.
            mtopJob.addListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                    LogAdapter.i(TAG, "onSuccess() called with: requestType = [" + requestType + "], response = [" + mtopResponse + "], pojo = [" + baseOutDo + "], requestContext = [" + requestContext + "]");
                    try {
                        RpcResponse<T> rpcResponse = processResponse(mtopResponse, tTypeReference);
                        if (rpcCallback != null) {
                            rpcCallback.onSuccess(rpcResponse);
                        }
                        successTrack(rpcRequest);
                    } catch (RpcException exception) {
                        RpcResponse<T> rpcResponse = new RpcResponse<>();
                        rpcResponse.code = exception.getCode();
                        rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                        rpcResponse.msgCode = exception.getExtCode();

                        if (rpcCallback != null) {
                            rpcCallback.onSystemError(rpcResponse);
                        }
                        failTrack(rpcRequest, mtopResponse);
                        //RpcException外部广播
                        BroadCastHelper.sendLocalBroadCast(new Intent("com.milavan.user.sdk.rpc.error"));
                    }
                    onCompleted(rpcCallback);
                }

                @Override
                public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    LogAdapter.e(TAG, "onError() called with: requestType = [" + requestType + "], response = [" + mtopResponse + "], requestContext = [" + requestContext + "]");
                    try {
                        RpcResponse<T> rpcResponse = processResponse(mtopResponse, tTypeReference);
                        //服务端错误码
                        if (rpcResponse == null && mtopResponse != null) {
                            rpcResponse = new RpcResponse<>();
                            rpcResponse.code = 7;
                            rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                            rpcResponse.msgCode = mtopResponse.getRetCode();
                            rpcResponse.msgInfo = mtopResponse.getRetMsg();
                        }
                        if (rpcCallback != null) {
                            rpcCallback.onError(rpcResponse);
                        }

                        //埋点统计
                        rpcFailRecord(mtopResponse);
                        failTrack(rpcRequest, mtopResponse);
                    } catch (RpcException exception) {
                        //RpcException系统错误码
                        RpcResponse<T> rpcResponse = new RpcResponse<>();
                        rpcResponse.code = exception.getCode();
                        rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                        rpcResponse.msgCode = exception.getExtCode();
                        if (rpcCallback != null) {
                            rpcCallback.onSystemError(rpcResponse);
                        }
                        failTrack(rpcRequest, mtopResponse);
                    }
                    //RpcException外部广播
                    BroadCastHelper.sendLocalBroadCast(new Intent("com.milavan.user.sdk.rpc.error"));
                    onCompleted(rpcCallback);
                }

                @Override
                public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                    LogAdapter.e(TAG, "onSystemError() called with: requestType = [" + requestType + "], response = [" + mtopResponse + "], requestContext = [" + requestContext + "]");
                    try {
                        RpcResponse<T> rpcResponse = processResponse(mtopResponse, tTypeReference);
                        if (rpcResponse == null && mtopResponse != null) {
                            rpcResponse = new RpcResponse<>();
                            rpcResponse.code = 7;
                            rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                            rpcResponse.msgCode = mtopResponse.getRetCode();
                            rpcResponse.msgInfo = mtopResponse.getRetMsg();
                        }
                        if (rpcCallback != null) {
                            rpcCallback.onSystemError(rpcResponse);
                        }

                        //埋点统计
                        rpcFailRecord(mtopResponse);
                        failTrack(rpcRequest, mtopResponse);
                    } catch (RpcException exception) {
                        RpcResponse<T> rpcResponse = new RpcResponse<>();
                        rpcResponse.code = exception.getCode();
                        rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                        rpcResponse.msgCode = exception.getExtCode();
                        if (rpcCallback != null) {
                            rpcCallback.onSystemError(rpcResponse);
                        }
                        failTrack(rpcRequest, mtopResponse);
                    }
                    //RpcException外部广播
                    BroadCastHelper.sendLocalBroadCast(new Intent("com.milavan.user.sdk.rpc.error"));
                    onCompleted(rpcCallback);
                }

            });
            //开始请求
            mtopJob.startRequest();

        } catch (Throwable throwable) {
            // Any throwable while building or starting the job lands here; the caller is not told
            // through rpcCallback and gets a Cancelable whose cancel does nothing.
            throwable.printStackTrace();

            //返回空操作的Cancelable
            return new Cancelable() {
                @Override
                public void cancel() {
                }
            };
        }
        // The job itself is the Cancelable, so cancel() calls cancelRequest on it.
        return mtopJob;
    }

    /**
     * Returns null for a null request or when anything inside throws, e.g. when paramValues is
     * shorter than paramNames and get(i) fails.
     */
    @Nullable
    private MtopRequest buildRequest(RpcRequest rpcRequest) {
        if (rpcRequest != null) {
            try {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(rpcRequest.API_NAME);

                mtopRequest.setVersion(rpcRequest.VERSION);
                mtopRequest.setNeedEcode(rpcRequest.NEED_ECODE);
                mtopRequest.setNeedSession(rpcRequest.NEED_SESSION);

                JSONObject jsonParams = new JSONObject();
                //构建参数
                for (int i = 0; i < rpcRequest.paramNames.size(); i++) {
                    String key = rpcRequest.paramNames.get(i);
                    Object value = rpcRequest.paramValues.get(i);
                    if (key == null || value == null) {
                        continue;
                    }
                    jsonParams.put(key, value.toString());
                }

                mtopRequest.setData(jsonParams.toString());

                return mtopRequest;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private <T> void onCompleted(@Nullable final RpcCallback<T> rpcCallback) {
    }

    public void registerSessionInfo(Context context, String userId, String nickName) {
        Mtop.instance(context).registerSessionInfo(userId, nickName);
    }

    /**
     * Reports a failure event with api, error code and message, plus traceid when an x-eagleeye-id
     * header is present. String concatenation turns a null retMsg into the text "null". A missing
     * header only drops traceid, and any other error, including a null response, skips the event.
     */
    private void rpcFailRecord(MtopResponse mtopResponse) {
        try {
            synchronized (properties) {
                properties.clear();
                properties.put("api", "" + mtopResponse.getApi());
                properties.put("errorCode", "" + mtopResponse.getRetCode());
                properties.put("errorMsg", "" + mtopResponse.getRetMsg());

                try {
                    String traceId = "" + ((List) mtopResponse.getHeaderFields().get("x-eagleeye-id")).get(0);
                    properties.put("traceid", traceId);
                } catch (Exception e) {
                }
                UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_failure", mtopResponse.getRetCode(), mtopResponse.getApi(), properties);
            }
        } catch (Throwable tx) {
        }
    }

    /**
     * 设置一些注册header头
     *
     * @param headerFiled   ispId
     * @param headerValue   2088xxx
     * @param sessionObject null
     */
    public void setHeader(String headerFiled, String headerValue, String sessionObject) {
        // Null or empty values are ignored, so they never reach MtopSetting.
        if (!TextUtils.isEmpty(headerValue)) {
            MtopSetting.setParam(headerFiled, "HEADER", headerValue, sessionObject);
        }
    }

    /**
     * Clears the shared map first, so fields left by rpcFailRecord are not sent with the commit
     * event.
     */
    private void commitTrack(RpcRequest rpcRequest) {
        synchronized (properties) {
            properties.clear();
            properties.put("monitor", "T");
            UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_commit", "", rpcRequest.API_NAME, properties);
        }
    }

    private void successTrack(RpcRequest rpcRequest) {
        Map<String, String> properties = new HashMap();
        properties.put("monitor", "T");
        UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_success", "", rpcRequest.API_NAME, properties);
    }

    /**
     * Picks the event by retCode. A code starting with FAIL_SYS or ANDROID_SYS is sent as
     * mtopRpc_failure with that code, and any other non-empty code as mtopRpc_success: FAIL_SYS_X
     * gives failure, BIZ_ERR gives success. With no response the code sent is -100.
     */
    private void failTrack(RpcRequest rpcRequest, MtopResponse mtopResponse) {
        Map<String, String> properties = new HashMap();
        properties.put("monitor", "T");
        //有错误码选择错误码,
        if (mtopResponse != null && !TextUtils.isEmpty(mtopResponse.getRetCode())) {
            if (!mtopResponse.getRetCode().startsWith("FAIL_SYS") && !mtopResponse.getRetCode().startsWith("ANDROID_SYS")) {
                UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_success", "", rpcRequest.API_NAME, properties);
            } else {
                UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_failure", mtopResponse.getRetCode(), rpcRequest.API_NAME, properties);
            }
        } else {
            //无响应为 -100,统一异常
            UserTrackAdapter.sendUT("RPC_SERVICE", "mtopRpc_failure", mtopResponse == null ? "-100" : mtopResponse.getRetCode(), rpcRequest.API_NAME, properties);
        }
    }
}
