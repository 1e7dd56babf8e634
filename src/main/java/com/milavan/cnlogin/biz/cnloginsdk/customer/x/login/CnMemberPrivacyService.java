package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CheckBindLatestPrivacyResult;

/**
 * Whether the user agreed to the latest privacy policy, and recording that agreement.
 */
public interface CnMemberPrivacyService extends com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberBaseService {

    void checkBindLatestPrivacy(RpcCallback2<CheckBindLatestPrivacyResult> callback);

    void createBindLatestPrivacy(RpcCallback2 callback);
}
