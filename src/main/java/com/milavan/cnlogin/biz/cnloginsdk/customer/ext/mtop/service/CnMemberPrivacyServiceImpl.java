/*
 * Privacy-consent checks for a member, each sent as one parameterless MTOP request through
 * MtopRPCService.send.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.check.MtopMilavanCbossCnmemberPrivacyCheckBindRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.check.MtopMilavanCbossCnmemberPrivacyCheckBindResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.create.MtopMilavanCbossCnmemberPrivacyCreateBindRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.create.MtopMilavanCbossCnmemberPrivacyCreateBindResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CheckBindLatestPrivacyResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.CnMemberPrivacyService;

public class CnMemberPrivacyServiceImpl implements CnMemberPrivacyService {
    @Override
    public void checkBindLatestPrivacy(RpcCallback2<CheckBindLatestPrivacyResult> callback) {
        // Success converts the reply into a CheckBindLatestPrivacyResult for the callback.
        MtopRPCService.send(new MtopMilavanCbossCnmemberPrivacyCheckBindRequest(), MtopMilavanCbossCnmemberPrivacyCheckBindResponse.class, callback, CheckBindLatestPrivacyResult.class);
    }

    @Override
    public void createBindLatestPrivacy(RpcCallback2 callback) {
        // The callback is a raw RpcCallback2 and the data class passed is null, so no result type
        // is named for the success conversion. What the callback receives then depends on
        // MtopResponseResultUtil.
        MtopRPCService.send(new MtopMilavanCbossCnmemberPrivacyCreateBindRequest(), MtopMilavanCbossCnmemberPrivacyCreateBindResponse.class, callback, null);
    }
}
