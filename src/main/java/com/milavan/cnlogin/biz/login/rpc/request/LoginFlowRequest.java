/*
 * A serializable base request that adds a login id, the three slide-verification values and a
 * mobile-network flag to LoginRequestBase.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import com.milavan.cnlogin.base.service.login.LoginRequestBase;

import java.io.Serializable;

/**
 * 登录校验 请求链基类
 */
public class LoginFlowRequest extends LoginRequestBase implements Serializable {
    public String loginId; //用户名
    public String slideCheckcodeSid; // 拖动验证生成的sessionId
    public String slideCheckcodeSig; // 拖动验证生成的signal
    public String slideCheckcodeToken; // 拖动验证生成的token
    public boolean mobileNetworkOn; // app 上启动时记录当前的网络环境 【本地算】
}
