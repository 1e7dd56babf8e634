/*
 * Customer-side implementation of CnMemberLoginService. It has the same two operations as
 * CnMemberEntLoginServiceImpl but uses the Customer MTOP request and response classes. Both calls
 * go through MtopRPCService.send and answer only through the callback.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.service;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login.MtopMilavanCnmemberCustomerAutologinRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session.MtopMilavanCnmemberCustomerSessionInvalidRequest;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.invalid_session.MtopMilavanCnmemberCustomerSessionInvalidResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.login.MtopMilavanCnmemberCustomerLoginResponse;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.MtopRPCService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.CnMemberLoginService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request.AutoLoginRequest;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CnMemberLoginServiceImpl implements CnMemberLoginService {
    @Override
    public void autoLogin(AutoLoginRequest autoLoginRequest, RpcCallback2<SessionInfo> callback) {
        MtopMilavanCnmemberCustomerAutologinRequest mtopMilavanCnmemberCustomerAutologinRequest = new MtopMilavanCnmemberCustomerAutologinRequest();
        // The AutoLoginRequest is serialized with fastjson and sent as one JSON string field
        // rather than as separate request fields.
        String request = JSON.toJSONString(autoLoginRequest);
        mtopMilavanCnmemberCustomerAutologinRequest.setAutoLoginRequest(request);
        // The reply is parsed with MtopMilavanCnmemberCustomerLoginResponse, a login response
        // class rather than an autologin one, and is converted to SessionInfo.
        MtopRPCService.send(mtopMilavanCnmemberCustomerAutologinRequest, MtopMilavanCnmemberCustomerLoginResponse.class, callback, SessionInfo.class);
    }

    @Override
    public void invalidSession(String sessionId, RpcCallback2<String> callback) {
        MtopMilavanCnmemberCustomerSessionInvalidRequest mtopMilavanCnmemberCustomerSessionInvalidRequest = new MtopMilavanCnmemberCustomerSessionInvalidRequest();
        // The session id is set unchanged; success returns the payload as a String.
        mtopMilavanCnmemberCustomerSessionInvalidRequest.setSessionId(sessionId);
        MtopRPCService.send(mtopMilavanCnmemberCustomerSessionInvalidRequest, MtopMilavanCnmemberCustomerSessionInvalidResponse.class, callback, String.class);
    }
}
