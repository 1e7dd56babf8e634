/*
 * Enterprise-side implementation of CnMemberLoginService that handles auto-login and session
 * invalidation, each sent as one MTOP request via MtopRPCService. It mirrors
 * CnMemberLoginServiceImpl but uses the non-Customer request and response classes.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login.MtopMilavanCnmemberAutologinRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login.MtopMilavanCnmemberAutologinResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session.MtopMilavanCnmemberSessionInvalidRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session.MtopMilavanCnmemberSessionInvalidResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.CnMemberLoginService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request.AutoLoginRequest;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CnMemberEntLoginServiceImpl implements CnMemberLoginService {

    @Override
    public void autoLogin(AutoLoginRequest autoLoginRequest, RpcCallback2<SessionInfo> callback) {
        MtopMilavanCnmemberAutologinRequest mtopMilavanCnmemberAutologinRequest = new MtopMilavanCnmemberAutologinRequest();
        // The whole AutoLoginRequest is serialized with fastjson into a single JSON string field.
        // New fields on AutoLoginRequest therefore travel without changing the MTOP request class.
        String request = JSON.toJSONString(autoLoginRequest);
        mtopMilavanCnmemberAutologinRequest.setAutoLoginRequest(request);
        // Success yields a SessionInfo converted from the payload parsed with
        // MtopMilavanCnmemberAutologinResponse.
        MtopRPCService.send(mtopMilavanCnmemberAutologinRequest, MtopMilavanCnmemberAutologinResponse.class, callback, SessionInfo.class);
    }

    @Override
    public void invalidSession(String sessionId, RpcCallback2<String> callback) {
        MtopMilavanCnmemberSessionInvalidRequest mtopMilavanCnmemberSessionInvalidRequest = new MtopMilavanCnmemberSessionInvalidRequest();
        // The session id is passed unchanged, with no null or empty check.
        mtopMilavanCnmemberSessionInvalidRequest.setSessionId(sessionId);
        // Success delivers the payload converted to String.
        MtopRPCService.send(mtopMilavanCnmemberSessionInvalidRequest, MtopMilavanCnmemberSessionInvalidResponse.class, callback, String.class);
    }
}
