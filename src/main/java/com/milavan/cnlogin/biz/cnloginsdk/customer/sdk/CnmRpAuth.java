/*
 * Runs real-person verification in three asynchronous steps. It first fetches a token and
 * verification URL from the user center service, then opens the RPSDK verification page inside a
 * Coordinator-posted task, and finally asks the server to check the ticket and report the outcome.
 * Each path reports through the CnMemberRpAuthCallback and tags the error source as SDK, member
 * service, or the server's own resultFrom.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.sdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.rp.RPSDK;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmRPTypeEnum;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmRpAuthResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.RpAuthTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnlogin.biz.cnloginsdk.model.CnmRpAuthErrorType;

public class CnmRpAuth {
    /**
     * The server's bizCode is compared with this value ignoring case, and only a match counts as a
     * passed audit.
     */
    public static final String BIZ_CODE_AUDIT_PASS = "1";//审核通过

    /**
     * 实人认证
     * @param context 上下文
     * @param bizSource bizSource
     * @param callback 回调
     */
    public static void rpAuth(final Context context, final String bizSource, final
    CnMemberRpAuthCallback callback){
        // A null context fails at once with the SDK error type and code 186000, before any network
        // call. The callback itself must be non-null on every path.
        if(context == null){
            callback.onCompletion(false, CnmRpAuthErrorType.FROM_SDK.errorType, String.valueOf(186000), "请求参数context为空");
            return;
        }

        CnMemberServices.getUserCenterService().getRpTokenInfo(bizSource, CnmRPTypeEnum.REAL_PERSON.getType(),
            new RpcCallback2<RpAuthTokenInfo>() {
                @Override
                public void onCompletion(final ResponseResult<RpAuthTokenInfo> result) {
                    // Handling runs in a task given to Coordinator.post rather than directly in
                    // the RPC callback, so both the failure report and the start of verification
                    // happen inside that task.
                    Coordinator.post(()->{
                        if(!result.isSuccess()){
                            Log.w("CnmRpAuth", "getRpTokenInfo|fail|" + result.getErrorMessage());
                            LogAdapter.i("cnm_login", "getRpTokenInfo|errorCode=" + result.getErrorCode() + "|errorMsg=" + result.getErrorMessage());
                            callback.onCompletion(false, CnmRpAuthErrorType.FROM_CN_MEMBER.errorType,
                                    result.getErrorCode(), result.getErrorMessage());
                            return;
                        }

                        // On success, data is treated as non-null. ticketId is captured now
                        // because the RPSDK listener runs later and needs it for the server check.
                        final RpAuthTokenInfo data = result.getData();
                        final String ticketId = data.getTicketId();
                        RPSDK.startVerifyByUrl(data.getUrl(), context, new RPSDK.RPCompletedListener() {
                            @Override
                            public void onAuditResult(RPSDK.AUDIT audit) {
                                // The audit value from RPSDK is ignored; pass or fail is decided
                                // only by the server check of the ticket.
                                checkRpAuthResult( ticketId, bizSource, callback);
                            }
                        });
                    });
                }
    });
    }

    /**
     * 服务端验签
     * @param ticketId id
     */
    static void checkRpAuthResult(String ticketId, String bizSource, final CnMemberRpAuthCallback rpAuthCallback){
        // Asks the server to validate the ticket for the REAL_PERSON type and maps the answer onto
        // the callback.
        CnMemberServices.getUserCenterService().checkRPVerifyResult(ticketId,bizSource,
                CnmRPTypeEnum.REAL_PERSON.getType(), new RpcCallback2<CnmRpAuthResult>() {
            @Override
            public void onCompletion(ResponseResult<CnmRpAuthResult> result) {
                CnmRpAuthResult data = result.getData();
                if(result.isSuccess() && data != null){
                    String bizCode = data.getBizCode();
                    String bizMsg = data.getBizMsg();
                    // For example, bizCode "1" gives isSuccess true, while any other code, or
                    // null, gives false. The server's resultFrom, code and message are passed
                    // through either way.
                    boolean isSuccess = BIZ_CODE_AUDIT_PASS.equalsIgnoreCase(bizCode);
                    rpAuthCallback.onCompletion(isSuccess, data.getResultFrom(), bizCode, bizMsg);
                }else{
                    // A failed call and a success with no data both report FROM_CN_MEMBER with the
                    // RPC's error code and message.
                    LogAdapter.i("cnm_login", "checkRpAuthResult|errorCode=" + result.getErrorCode() + "|errorMsg=" + result.getErrorMessage());
                    rpAuthCallback.onCompletion(false,CnmRpAuthErrorType.FROM_CN_MEMBER.errorType,
                            result.getErrorCode(), result.getErrorMessage());
                }
            }
        });
    }
}
