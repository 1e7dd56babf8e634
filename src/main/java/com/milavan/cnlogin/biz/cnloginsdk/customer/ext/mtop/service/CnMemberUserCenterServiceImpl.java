/*
 * Implements the customer user-center service by turning each call into one MTOP request object,
 * filling it from the method arguments, and handing it to MtopRPCService.send. Each call passes
 * send the response class to decode and the class the result should be mapped to. Every method is
 * asynchronous and returns nothing, so the outcome reaches the caller only through the
 * RpcCallback2 passed in. The class keeps no state, so instances are interchangeable and calls
 * need no order among themselves.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.sns.OauthBindOuterResult;
import com.milavan.cnlogin.base.service.sns.UccTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCbossCnaccountCenterInfoQueryRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info.MtopMilavanCbossCnaccountCenterInfoQueryResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl.MtopMilavanCbossCnaccountAvatarStstokenCustomerRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl.MtopMilavanCbossCnaccountAvatarStstokenCustomerResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update.MtopMilavanCbossCnaccountAvatarUpdateCustomerRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update.MtopMilavanCbossCnaccountAvatarUpdateCustomerResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.bind.MtopMilavanCnmemberCustomerRelationBindCreateRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.bind.MtopMilavanCnmemberCustomerRelationBindCreateResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberCustomerGetRPVerifyResultRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberCustomerGetRPVerifyResultResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberCustomerGetRPVerifyTokenNewRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth.MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token.MtopMilavanCnmemberCustomerUcctokenRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token.MtopMilavanCnmemberCustomerUcctokenResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.unbind.MtopMilavanCnmemberCustomerRelationBindDeleteRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmRpAuthResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.RpAuthTokenInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.usercenter.CnMemberUserCenterService;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnStsTokenConstant;

public class CnMemberUserCenterServiceImpl implements CnMemberUserCenterService {

    /**
     * Takes no arguments and sets nothing, since the class has no fields.
     */
    public CnMemberUserCenterServiceImpl() {
    }

    @Override
    public void getUccToken(RpcCallback2<UccTokenInfo> callback) {
        // The request carries no parameters; send is asked to decode the ucc-token response and
        // map its data onto UccTokenInfo.
        MtopRPCService.send(new MtopMilavanCnmemberCustomerUcctokenRequest(), MtopMilavanCnmemberCustomerUcctokenResponse.class, callback, UccTokenInfo.class);
    }

    @Override
    public void getRpTokenInfo(String bizSource, String verifyType, RpcCallback2<RpAuthTokenInfo> callback) {
        // bizSource and verifyType are copied unchanged into the new-style token request; nothing
        // here checks them, so null values go through as they are.
        MtopMilavanCnmemberCustomerGetRPVerifyTokenNewRequest request = new MtopMilavanCnmemberCustomerGetRPVerifyTokenNewRequest();
        request.setBizSource(bizSource);
        request.setVerifyType(verifyType);
        MtopRPCService.send(request, MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponse.class, callback, RpAuthTokenInfo.class);
    }

    @Override
    public void checkRPVerifyResult(String ticketId, String bizSource, String verifyType, RpcCallback2<CnmRpAuthResult> callback) {
        // Carries the same bizSource and verifyType pair as getRpTokenInfo plus the ticketId, and
        // asks for the reply as CnmRpAuthResult.
        MtopMilavanCnmemberCustomerGetRPVerifyResultRequest request = new MtopMilavanCnmemberCustomerGetRPVerifyResultRequest();
        request.setTicketId(ticketId);
        request.setBizSource(bizSource);
        request.setVerifyType(verifyType);
        MtopRPCService.send(request, MtopMilavanCnmemberCustomerGetRPVerifyResultResponse.class, callback, CnmRpAuthResult.class);
    }

    @Override
    public void getAvatarByUrl(String fileName , RpcCallback2<CnStsTokenConstant> callback) {
        // Only the file name goes into the avatar STS token request, and the result is mapped to
        // CnStsTokenConstant, not to an image.
        MtopMilavanCbossCnaccountAvatarStstokenCustomerRequest avatarStstokenCustomerRequest = new MtopMilavanCbossCnaccountAvatarStstokenCustomerRequest();
        avatarStstokenCustomerRequest.setFileName(fileName);
        MtopRPCService.send(avatarStstokenCustomerRequest, MtopMilavanCbossCnaccountAvatarStstokenCustomerResponse.class, callback, CnStsTokenConstant.class);
    }

    @Override
    public void updateAvatar(String fileName, RpcCallback2<String> callback) {
        // The file name is the only field set, and the result class is plain String.
        MtopMilavanCbossCnaccountAvatarUpdateCustomerRequest request = new MtopMilavanCbossCnaccountAvatarUpdateCustomerRequest();
        request.setFileName(fileName);
        MtopRPCService.send(request, MtopMilavanCbossCnaccountAvatarUpdateCustomerResponse.class, callback, String.class);
    }

    @Override
    public void getAccountInfo(RpcCallback2<CnmAccountInfo> callback) {
        // The account query is sent empty; the data is mapped to CnmAccountInfo.
        MtopMilavanCbossCnaccountCenterInfoQueryRequest request = new MtopMilavanCbossCnaccountCenterInfoQueryRequest();
        MtopRPCService.send(request, MtopMilavanCbossCnaccountCenterInfoQueryResponse.class, callback, CnmAccountInfo.class);
    }

    @Override
    public void unbind(String bindType, RpcCallback2 callback) {
        // Only the bind type goes into the delete request. The callback is raw and null is passed
        // as the result class, so no typed result is requested.
        MtopMilavanCnmemberCustomerRelationBindDeleteRequest request = new MtopMilavanCnmemberCustomerRelationBindDeleteRequest();
        request.setBindType(bindType);
        MtopRPCService.send(request, MtopMilavanCnmemberCustomerRelationBindCreateResponse.class, callback, null);
    }

    @Override
    public void bind(String bindType, String oauthAppId, String scopes, String oauthCode, RpcCallback2<OauthBindOuterResult> callback) {
        // All four arguments are copied onto the create request. The setter order does not matter,
        // since each writes its own field. The reply is mapped to OauthBindOuterResult.
        MtopMilavanCnmemberCustomerRelationBindCreateRequest request = new MtopMilavanCnmemberCustomerRelationBindCreateRequest();
        request.setBindType(bindType);
        request.setOauthCode(oauthCode);
        request.setOauthAppId(oauthAppId);
        request.setScopes(scopes);
        MtopRPCService.send(request, MtopMilavanCnmemberCustomerRelationBindCreateResponse.class, callback, OauthBindOuterResult.class);
    }
}
