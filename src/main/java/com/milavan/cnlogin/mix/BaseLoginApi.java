package com.milavan.cnlogin.mix;

import android.app.Application;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

/**
 * sdk 登录api接口
 *
 */
public interface BaseLoginApi {

    /**
     * 初始化API
     *
     * @param application
     */
    void init(Application application);

    /**
     * 检查是否登录
     *
     * @return
     */
    boolean checkSessionValid();

    /**
     * 获取用户id
     *
     * @return
     */
    Long getUserId();

    /**
     * 获取session
     *
     * @return
     */
    String getCnSid();

    /**
     * 获取 employeeId
     *
     * @return
     */
    Long getCnEmployeeId();

    /**
     * 获取 accountId
     *
     * @return
     */
    Long getCnAccountId();

    /**
     * 登录
     */
    void login();

    /**
     * 退出登录
     */
    void logout(boolean tag);

    /**
     * 获取mtop实例id
     *
     * @return
     */
    String getMtopInstanceId();

    /**
     * 获取RemoteLogin
     *
     * @return
     */
    IRemoteLogin getRemoteLoginImpl();

    /**
     * 获取用户账号信息
     *
     * @param rpcCallback2
     */
    void queryAccountInfo(RpcCallback2<CnmAccountInfo> rpcCallback2);

    /**
     * 获取用户信息
     *
     * @param rpcCallback2
     */
    void queryUserInfo(RpcCallback2<CnUserInfo> rpcCallback2);

    /**
     * 获取用户完整信息
     *
     * @param rpcCallback2
     */
    void queryUserFullInfo(RpcCallback2<CnFullInfo> rpcCallback2);
}
