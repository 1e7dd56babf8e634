package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberBaseService;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request.AutoLoginRequest;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

/**
 * @name CnMemberLoginService
 * @description 登录服务接口
 */
public interface CnMemberLoginService extends CnMemberBaseService {

    //免密登录
    void autoLogin(AutoLoginRequest autoLoginRequest,
                   RpcCallback2<SessionInfo> callback);

    //清除会话
    void invalidSession(String sessionId, RpcCallback2<String> callback);

}
