/*
 * Implements BaseLoginApi over the cnloginsdk package and converts its results into the biz types
 * that BaseLoginApi declares. Session checks, ids and login use the CnmcLogin and CnmSessionInfo
 * statics, and logout resets LoginManager before LogoutManager runs. The three queries call the
 * cnloginsdk services. On completion each builds a ResponseResult of the biz type and passes it to
 * the caller's RpcCallback2. The network queries reuse the context given to the constructor and
 * the current session id, and init is left to subclasses.
 */
package com.milavan.cnlogin.mix;

import android.content.Context;

import com.ali.user.mobile.log.TLogAdapter;
import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.CnmAccountInfo;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.milavan.cnloginsdk.customer.sdk.CnmSessionInfo;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.CnmUserInfoService;
import com.milavan.cnloginsdk.customer.sdk.CnmcLogin;
import com.milavan.cnloginsdk.customer.sdk.manager.LoginManager;
import com.milavan.cnloginsdk.customer.sdk.manager.LogoutManager;
import com.milavan.cnloginsdk.customer.sdk.manager.MtopLoginRemoteImpl;
import com.milavan.cnloginsdk.customer.x.config.Config;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

/**
 * 旧sdk登录api
 *
 */

public abstract class OldLoginApi implements BaseLoginApi {

    //TAG
    private static final String TAG = OldLoginApi.class.getSimpleName();

    /**
     * Built once from the cnloginsdk MtopLoginRemoteImpl and returned by getRemoteLoginImpl;
     * LoginAdapterRemoteLogin forwards to it while this implementation is selected.
     */
    private IRemoteLogin remoteLogin;

    /**
     * Passed to the user info requests, and to LogoutManager when logout is called with tag true.
     */
    private Context context;

    public OldLoginApi(Context context) {
        remoteLogin = new MtopLoginRemoteImpl();
        this.context = context;
    }

    @Override
    public boolean checkSessionValid() {
        return CnmcLogin.checkSessionValid();
    }

    @Override
    public Long getUserId() {
        // The user id and the account id read the same CnmSessionInfo value.
        return CnmSessionInfo.getCnAccountId();
    }

    @Override
    public String getCnSid() {
        return CnmSessionInfo.getSessionId();
    }

    @Override
    public Long getCnEmployeeId() {
        return CnmSessionInfo.getEmployeeId();
    }

    @Override
    public Long getCnAccountId() {
        return CnmSessionInfo.getCnAccountId();
    }

    @Override
    public void login() {
        CnmcLogin.login();
    }

    @Override
    public void logout(boolean tag) {
        TLogAdapter.w("cnm_login", "user|logout");

        // The login flag is reset before LogoutManager runs, whichever branch follows.
        LoginManager.getInstance().resetIsLogin();

        // tag decides whether LogoutManager receives the stored context or null; LoginAdapter's
        // own implementation switch always passes false.
        if (tag) {
            LogoutManager.logout(context);
        } else {
            LogoutManager.logout(null);
        }
    }

    @Override
    public String getMtopInstanceId() {
        // Read from the static Config field of the cnloginsdk package rather than from the data
        // provider.
        return Config.cnMtopInstanceId;
    }

    @Override
    public IRemoteLogin getRemoteLoginImpl() {
        return remoteLogin;
    }

    @Override
    public void queryAccountInfo(final RpcCallback2<CnmAccountInfo> rpcCallback2) {
        CnmUserInfoService.queryAccountInfo(
                responseResult -> {
                    // With a null callback the query still runs, but its result is dropped.
                    if (rpcCallback2 != null) {
                        ResponseResult<CnmAccountInfo> result = new ResponseResult<>();

                        // The data is copied field by field into a new CnmAccountInfo. Only the ten
                        // fields set below carry over, and any other field keeps its default. The
                        // action, error code, message and success flag are then copied from the
                        // response.
                        CnmAccountInfo cnmAccountInfo = responseResult.getData();
                        if (cnmAccountInfo != null) {
                            CnmAccountInfo cnmAccountInfoCopy = new CnmAccountInfo();
                            cnmAccountInfoCopy.setAccountId(cnmAccountInfo.getAccountId());
                            cnmAccountInfoCopy.setAuth(cnmAccountInfo.getAuth());
                            cnmAccountInfoCopy.setAvatarUrl(cnmAccountInfo.getAvatarUrl());
                            cnmAccountInfoCopy.setGender(cnmAccountInfo.getGender());
                            cnmAccountInfoCopy.setName(cnmAccountInfo.getName());
                            cnmAccountInfoCopy.setNick(cnmAccountInfo.getNick());
                            cnmAccountInfoCopy.setDisplayNick(cnmAccountInfo.getDisplayNick());
                            cnmAccountInfoCopy.setRpAuth(cnmAccountInfo.getRpAuth());
                            cnmAccountInfoCopy.setLoginIdWithStar(cnmAccountInfo.getLoginIdWithStar());
                            cnmAccountInfoCopy.setTelephoneWithStar(cnmAccountInfo.getTelephoneWithStar());
                            result.setData(cnmAccountInfoCopy);
                        }
                        result.setAction(responseResult.getAction());
                        result.setErrorCode(responseResult.getErrorCode());
                        result.setMessage(responseResult.getMessage());
                        result.setSuccess(responseResult.isSuccess());
                        rpcCallback2.onCompletion(result);
                    }
                });
    }

    @Override
    public void queryUserInfo(final RpcCallback2<CnUserInfo> rpcCallback2) {
        // Sends the current session id and the data provider's app key, and the callback answers
        // with either onSuccess or onFailure.
        MtopCNRequest.getUserInfo(context, getCnSid(), DataProviderFactory.getDataProvider().getAppkey(),
                new CNCommonCallBack<com.milavan.cnloginsdk.network.responseData.CnUserInfo>() {
                    @Override
                    public void onSuccess(com.milavan.cnloginsdk.network.responseData.CnUserInfo result) {
                        if (rpcCallback2 != null) {
                            ResponseResult<CnUserInfo> responseResult = new ResponseResult<>();
                            CnUserInfo data = null;

                            try {
                                // The cnloginsdk CnUserInfo is converted by a JSON round trip, so
                                // fields match by property name. If the conversion fails, the
                                // error is logged and the result still reports success, with null
                                // data.
                                data = JSON.parseObject(JSON.toJSONString(result), CnUserInfo.class);
                            } catch (Exception e) {
                                LogAdapter.e(TAG, "queryUserInfo JSON.parseObject error:" + e.getMessage(), e);
                            }

                            responseResult.setSuccess(true);
                            responseResult.setData(data);
                            rpcCallback2.onCompletion(responseResult);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (rpcCallback2 != null) {
                            ResponseResult<CnUserInfo> responseResult = new ResponseResult<>();

                            // The error text goes into both message and errorMessage, and the int
                            // error code becomes its decimal string; for example, 401 becomes
                            // "401".
                            responseResult.setSuccess(false);
                            responseResult.setMessage(errorMsg);
                            responseResult.setErrorMessage(errorMsg);
                            responseResult.setErrorCode(String.valueOf(errorCode));

                            rpcCallback2.onCompletion(responseResult);
                        }
                    }
                });
    }

    @Override
    public void queryUserFullInfo(final RpcCallback2<CnFullInfo> rpcCallback2) {
        // Follows the same flow as queryUserInfo, for the full info request.
        MtopCNRequest.internalFullInfo(context, getCnSid(), DataProviderFactory.getDataProvider().getAppkey(),
                new CNCommonCallBack<com.milavan.cnloginsdk.network.responseData.CnFullInfo>() {

                    @Override
                    public void onSuccess(com.milavan.cnloginsdk.network.responseData.CnFullInfo result) {
                        if (rpcCallback2 != null) {
                            ResponseResult<CnFullInfo> responseResult = new ResponseResult<>();

                            CnFullInfo data = null;
                            try {
                                // Converted through JSON as in queryUserInfo; if that fails, data
                                // stays null while success is still set to true.
                                data = JSON.parseObject(JSON.toJSONString(result), CnFullInfo.class);
                            } catch (Exception e) {
                                LogAdapter.e(TAG, "queryUserFullInfo JSON.parseObject error:" + e.getMessage(), e);
                            }

                            responseResult.setSuccess(true);
                            responseResult.setData(data);
                            rpcCallback2.onCompletion(responseResult);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (rpcCallback2 != null) {
                            ResponseResult<CnFullInfo> responseResult = new ResponseResult<>();

                            // Failures are mapped the same way as in queryUserInfo.
                            responseResult.setSuccess(false);
                            responseResult.setMessage(errorMsg);
                            responseResult.setErrorMessage(errorMsg);
                            responseResult.setErrorCode(String.valueOf(errorCode));

                            rpcCallback2.onCompletion(responseResult);
                        }
                    }
                });
    }
}
