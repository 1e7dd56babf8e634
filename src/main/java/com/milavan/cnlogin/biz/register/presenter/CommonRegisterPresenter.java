/*
 * Shared base for registration presenters that hands a web-page registration step back to a
 * RegisterCallback. onReceiveH5 registers a one-shot event-bus listener under the key REGISTER_H5,
 * then opens the registration web page with that same key. The listener turns the posted result
 * into onSucceed, onCancel or onFail. The listener is registered before the page is opened.
 */
package com.milavan.cnlogin.biz.register.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.biz.common.base.BasePresenter;
import com.milavan.cnlogin.biz.common.util.eventbus.Event;
import com.milavan.cnlogin.biz.common.util.eventbus.EventBus;
import com.milavan.cnlogin.biz.common.util.eventbus.EventListener;
import com.milavan.cnlogin.biz.register.rpc.RegisterCallback;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;

/**
 * @Description: 注册共通的presenter
 */


public class CommonRegisterPresenter extends BasePresenter {


    /**
     * 接收h5的结果
     */
    public void onReceiveH5(@NonNull RpcResponse<RegisterCommonResponse> response,@NonNull RegisterCallback registerCallback){
        // Missing response data makes the page open with an empty url.
        String h5Url=response.data!=null?response.data.h5Url:"";
        EventBus.getDefault().registerEventListener("REGISTER_H5", new EventListener() {
            @Override
            public void onEvent(Event event) {
                // The listener removes itself on its first event, since every onReceiveH5 call
                // adds a new listener.
                EventBus.getDefault().unregisterEventListener("REGISTER_H5",this);
                if(event!=null&&event.params!=null){

                    String jsonParam=(String)event.params.get("PARAM_LOGIN_PARAM");
                    String result=(String)event.params.get("result");
                    // Success needs both the result "success" and a non-empty login-param JSON. A
                    // "success" without JSON falls to onFail with code 604.
                    if(!TextUtils.isEmpty(jsonParam)&& TextUtils.equals(result,"success")){
                        LoginParam loginParam=JSON.parseObject(jsonParam,LoginParam.class);
                        // A null parse result is replaced by a new LoginParam rather than reported
                        // as failure.
                        if(loginParam==null){
                            loginParam=new LoginParam();
                        }
                        // Builds a response shaped like an RPC reply; only continueLoginToken is
                        // filled in.
                        RpcResponse<RegisterCommonResponse> rpcResponse=new RpcResponse<>();
                        rpcResponse.data=new RegisterCommonResponse();
                        rpcResponse.data.continueLoginToken=loginParam.token;
                        registerCallback.onSucceed(rpcResponse);
                    }else {
                        if(TextUtils.equals(result,"cancel")){
                            registerCallback.onCancel();
                        }else {
                            registerCallback.onFail(new RpcTaskException<>(604,""));
                        }
                    }

                }else {
                    // A null event or null params map fails with code 605.
                    registerCallback.onFail(new RpcTaskException<>(605,""));
                }
            }
        });
        ServiceFactory.getService(NavigatorService.class).openRegWebViewPage(DataProviderFactory.getDataProvider().getApplicationContext(),h5Url,"REGISTER_H5");
    }

    /**
     * Nothing to release here; subclasses call super.onCleared() and then do their own cleanup.
     */
    @Override
    protected void onCleared() {

    }

}
