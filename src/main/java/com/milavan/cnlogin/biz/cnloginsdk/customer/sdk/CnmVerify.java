/*
 * Face verification for identity audit. It fetches a token for the AUDIT_IDENTITY type, starts the
 * native RPVerify flow inside a Coordinator-posted task, and reports the client-side outcome
 * straight to the CnmVerifyCallback. After reporting, the ticket is still sent to the server for
 * checking, but that check only logs failures and never reaches the caller. A deprecated overload
 * only navigates to a scene page and gives no callback.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmRPTypeEnum;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmRpAuthResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.RpAuthTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnmRpAuthErrorType;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnmVerifyCallback;
import com.milavan.cnlogin.biz.login.Login;

public class CnmVerify {
    public static final String TAG = "CnLoginSdk.CnmVerify";
    /**
     * Reported with FROM_SDK when RPVerify finishes with a null RPResult.
     */
    public static final String CN_SDK_FACE_VERIFY_RPRESULT_NULL_CODE = "CN_SDK_FACE_VERIFY_RPRESULT_NULL_CODE";
    public static final String CN_SDK_FACE_VERIFY_RPRESULT_NULL_MESSAGE = "认证结果异常";

    /**
     * @param bizSource
     * @Deprecated 已经过期,不推荐使用
     */
    @Deprecated
    public static void faceVerify(Context context, String bizSource) {
        // Hands off to Login's scene navigation using bizSource; no result is returned.
        Login.navToIVByScene(context, bizSource);
    }

    /**
     * 实人认证
     * @param context 上下文
     * @param bizSource bizSource
     * @param callback 回调
     */
    public static void faceVerify(final Context context, final String bizSource, final CnmVerifyCallback callback){
        // A null context fails at once with FROM_SDK, a null RPResult and code 186000, without
        // requesting a token.
        if(context == null){
            callback.onCompletion(false, CnmRpAuthErrorType.FROM_SDK.errorType, null, String.valueOf(186000), "请求参数context为空");
            return;
        }

        //获取token
        CnMemberServices.getUserCenterService().getRpTokenInfo(bizSource,
                CnmRPTypeEnum.AUDIT_IDENTITY.getType(), new RpcCallback2<RpAuthTokenInfo>() {
            @Override
            public void onCompletion(final ResponseResult<RpAuthTokenInfo> result) {
                Coordinator.post(()->{
                    if (!result.isSuccess()) {
                        Log.w("faceVerify", "getRpTokenInfo|fail|" + result.getErrorMessage());
                        LogAdapter.i("cnm_login", "getRpTokenInfo|errorCode=" + result.getErrorCode() + "|errorMsg=" + result.getErrorMessage());
                        // A token failure reports FROM_CN_MEMBER with a null RPResult and the
                        // RPC's error code and message, and no verification starts.
                        callback.onCompletion(false, CnmRpAuthErrorType.FROM_CN_MEMBER.errorType, null, result.getErrorCode(), result.getErrorMessage());
                        return;
                    }

                    //调用cro验证
                    final RpAuthTokenInfo data = result.getData();
                    final String ticketId = data.getTicketId();
                    // Unlike CnmRpAuth, this flow uses the token's authToken rather than a URL and
                    // starts the native flow.
                    RPVerify.startByNative(context, data.getAuthToken(), new RPEventListener() {
                        /**
                         * 人脸识别验证结果回调.
                         * @param rpResult 验证结果的枚举值
                         * @param code 错误码，errorCode
                         * @param message 错误信息，失败原因
                         */
                        @Override
                        public void onFinish(RPResult rpResult, String code, String message) {
                            if (rpResult == null) {
                                callback.onCompletion(false, CnmRpAuthErrorType.FROM_SDK.errorType, null, CnmVerify.CN_SDK_FACE_VERIFY_RPRESULT_NULL_CODE, CnmVerify.CN_SDK_FACE_VERIFY_RPRESULT_NULL_MESSAGE);
                            } else {
                                // Only AUDIT_PASS counts as success. Any other RPResult gives
                                // false but is still passed to the callback under FROM_CRO,
                                // together with RPVerify's code and message.
                                boolean isSuccess = RPResult.AUDIT_PASS.equals(rpResult);
                                callback.onCompletion(isSuccess, CnmRpAuthErrorType.FROM_CRO.errorType, rpResult, code, message);
                            }
                            // Runs after the callback on every finish, even with a null result, so
                            // the server always receives the ticket. Its outcome never changes
                            // what the caller was told.
                            checkRpAuthResult( ticketId, bizSource, CnmRPTypeEnum.AUDIT_IDENTITY.getType());
                        }
                    });

                });

            }
        });
    }

    /**
     * 验签,无需处理结果
     * @param ticketId
     * @param bizSource
     * @param type
     */
    static void checkRpAuthResult(String ticketId, String bizSource, String type){
        // Fire-and-forget: success is ignored and failure is only logged, so this check cannot
        // affect the caller's result.
        CnMemberServices.getUserCenterService().checkRPVerifyResult(ticketId,bizSource,type, new RpcCallback2<CnmRpAuthResult>() {
            @Override
            public void onCompletion(ResponseResult<CnmRpAuthResult> result) {
                if(!result.isSuccess()){
                    LogAdapter.i("cnm_login", "checkRpAuthResult|errorCode=" + result.getErrorCode() + "|errorMsg=" + result.getErrorMessage());
                }
            }
        });
    }
}
