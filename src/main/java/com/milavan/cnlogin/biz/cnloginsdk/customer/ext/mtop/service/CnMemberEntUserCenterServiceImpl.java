/*
 * Account and identity operations for an enterprise member, each mapped to one MTOP call through
 * MtopRPCService.send. Every method that sends fills a request object from its arguments and names
 * the response class used to parse the reply. It also names the data class the callback receives
 * on success. Arguments are copied into requests without local checks. Because each request object
 * is constructed here and is never null, MtopRPCService's PARAM_EMPTY branch is never taken from
 * this class.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.sns.OauthBindOuterResult;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCbossCnaccountCenterInfoQueryResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCnmemberBaseInfoQueryRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl.MtopMilavanCnmemberAvatarStstokenRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl.MtopMilavanCnmemberAvatarStstokenResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update.MtopMilavanCnmemberAvatarUpdateRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update.MtopMilavanCnmemberAvatarUpdateResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberGetRPVerifyResultRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberGetRPVerifyResultResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberGetRPVerifyTokenNewRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberGetRPVerifyTokenNewResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token.MtopMilavanCnmemberUcctokenRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token.MtopMilavanCnmemberUcctokenResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmRpAuthResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.RpAuthTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.usercenter.CnMemberUserCenterService;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnStsTokenConstant;

public class CnMemberEntUserCenterServiceImpl implements CnMemberUserCenterService {
    @Override
    public void getUccToken(RpcCallback2<UccTokenInfo> callback) {
        // The token request has no parameters; the reply is converted to UccTokenInfo.
        MtopRPCService.send(new MtopMilavanCnmemberUcctokenRequest(), MtopMilavanCnmemberUcctokenResponse.class, callback, UccTokenInfo.class);
    }

    @Override
    public void bind(String bizType, String outerId, String token, String extInfo, RpcCallback2<OauthBindOuterResult> callback) {
    }

    @Override
    public void unbind(String bizType, RpcCallback2 callback) {
    }

    @Override
    public void getRpTokenInfo(String bizSource, String verifyType, RpcCallback2<RpAuthTokenInfo> callback) {
        // Fetches a verification token for the given business source and verification type; both
        // strings are set on the request exactly as received.
        MtopMilavanCnmemberGetRPVerifyTokenNewRequest mtopMilavanCnmemberGetRPVerifyTokenNewRequest = new MtopMilavanCnmemberGetRPVerifyTokenNewRequest();
        mtopMilavanCnmemberGetRPVerifyTokenNewRequest.setBizSource(bizSource);
        mtopMilavanCnmemberGetRPVerifyTokenNewRequest.setVerifyType(verifyType);
        // Success delivers RpAuthTokenInfo; failures arrive through the system-error or error
        // paths of MtopRPCService's listener.
        MtopRPCService.send(mtopMilavanCnmemberGetRPVerifyTokenNewRequest, MtopMilavanCnmemberGetRPVerifyTokenNewResponse.class, callback, RpAuthTokenInfo.class);
    }

    @Override
    public void checkRPVerifyResult(String bizTicketId, String bizSource, String verifyType, RpcCallback2<CnmRpAuthResult> callback) {
        MtopMilavanCnmemberGetRPVerifyResultRequest mtopMilavanCnmemberGetRPVerifyResultRequest = new MtopMilavanCnmemberGetRPVerifyResultRequest();
        // bizTicketId is stored under the request's ticketId name; bizSource and verifyType are
        // set the same way as in getRpTokenInfo.
        mtopMilavanCnmemberGetRPVerifyResultRequest.setTicketId(bizTicketId);
        mtopMilavanCnmemberGetRPVerifyResultRequest.setBizSource(bizSource);
        mtopMilavanCnmemberGetRPVerifyResultRequest.setVerifyType(verifyType);
        // Success delivers the payload converted to CnmRpAuthResult.
        MtopRPCService.send(mtopMilavanCnmemberGetRPVerifyResultRequest, MtopMilavanCnmemberGetRPVerifyResultResponse.class, callback, CnmRpAuthResult.class);
    }

    @Override
    public void getAvatarByUrl(String fileName, RpcCallback2<CnStsTokenConstant> callback) {
        MtopMilavanCnmemberAvatarStstokenRequest mtopMilavanCnmemberAvatarStstokenRequest = new MtopMilavanCnmemberAvatarStstokenRequest();
        // Only the file name is sent; the reply is converted to CnStsTokenConstant rather than to
        // a plain URL string.
        mtopMilavanCnmemberAvatarStstokenRequest.setFileName(fileName);
        MtopRPCService.send(mtopMilavanCnmemberAvatarStstokenRequest, MtopMilavanCnmemberAvatarStstokenResponse.class, callback, CnStsTokenConstant.class);
    }

    @Override
    public void updateAvatar(String fileName, RpcCallback2<String> callback) {
        MtopMilavanCnmemberAvatarUpdateRequest mtopMilavanCnmemberAvatarUpdateRequest = new MtopMilavanCnmemberAvatarUpdateRequest();
        // Sends the same single fileName field as getAvatarByUrl, but expects a plain String
        // result.
        mtopMilavanCnmemberAvatarUpdateRequest.setFileName(fileName);
        MtopRPCService.send(mtopMilavanCnmemberAvatarUpdateRequest, MtopMilavanCnmemberAvatarUpdateResponse.class, callback, String.class);
    }

    @Override
    public void getAccountInfo(RpcCallback2<CnmAccountInfo> callback) {
        // The request and response class names differ in prefix. The reply is parsed with
        // MtopMilavanCbossCnaccountCenterInfoQueryResponse and converted to CnmAccountInfo.
        MtopRPCService.send(new MtopMilavanCnmemberBaseInfoQueryRequest(), MtopMilavanCbossCnaccountCenterInfoQueryResponse.class, callback, CnmAccountInfo.class);
    }
}
