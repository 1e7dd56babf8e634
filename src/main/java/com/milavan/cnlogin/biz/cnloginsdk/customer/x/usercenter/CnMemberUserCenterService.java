/*
 * Declares the account-center calls, each returning void and handing its outcome to the
 * RpcCallback2 passed last, typed by what the call yields. The real-person calls run in order:
 * getRpTokenInfo yields an RpAuthTokenInfo whose ticketId is then passed to checkRPVerifyResult.
 * Both of these calls also take bizSource and verifyType.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.usercenter;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.sns.OauthBindOuterResult;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberBaseService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmRpAuthResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.RpAuthTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnStsTokenConstant;

/**
 * The member's account center: account info, avatar, third-party binds, real-person check.
 */
public interface CnMemberUserCenterService extends CnMemberBaseService {

    void getUccToken(RpcCallback2<UccTokenInfo> callback);

    void bind(String bindType, String oauthAppId, String scopes, String oauthCode, RpcCallback2<OauthBindOuterResult> callback);

    /**
     * The callback is the raw type, so its success carries no typed result.
     */
    void unbind(String bindType, RpcCallback2 callback);

    void getRpTokenInfo(String bizSource, String verifyType, RpcCallback2<RpAuthTokenInfo> callback);

    /**
     * ticketId is the one from the RpAuthTokenInfo given by getRpTokenInfo, so that call must
     * complete first.
     */
    void checkRPVerifyResult(String ticketId, String bizSource, String verifyType, RpcCallback2<CnmRpAuthResult> callback);

    /**
     * Yields a CnStsTokenConstant, the upload credentials, for the given fileName.
     */
    void getAvatarByUrl(String fileName, RpcCallback2<CnStsTokenConstant> callback);

    void updateAvatar(String fileName, RpcCallback2<String> callback);

    void getAccountInfo(RpcCallback2<CnmAccountInfo> callback);
}
