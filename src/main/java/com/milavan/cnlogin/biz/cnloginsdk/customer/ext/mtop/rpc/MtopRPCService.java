/*
 * Sends one MTOP request and routes its outcome into an RpcCallback2. send builds an MtopBusiness
 * from the request object and applies a 3-second connect timeout. It then lets the registered
 * before-handlers modify the request, attaches a listener that logs each response and hands it to
 * MtopResponseResultUtil, and finally starts the request.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.utils.MtopLogUtil;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.utils.MtopResponseResultUtil;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.enums.CommonErrorEnum;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopRPCService {

    private static final int CONNECT_TIMEOUT = 3 * 1000;

    /**
     * responseClz is the class the raw reply is parsed into; dataClz is the type
     * MtopResponseResultUtil converts the success payload to for the callback.
     */
    public static void send(
        final IMTOPDataObject requestObj,
        final Class responseClz,
        final RpcCallback2 callback,
        final Class dataClz) {
        // A null request reports PARAM_EMPTY through the callback and sends nothing.
        if (requestObj == null) {
            MtopResponseResultUtil.callback(callback, ResponseResult.failure(CommonErrorEnum.PARAM_EMPTY));
            return;
        }

        MtopBusiness mtopBusiness = MtopBusiness.build(
            Mtop.instance(DataProviderFactory.getDataProvider().getRpcInstanceId(),
                DataProviderFactory.getDataProvider().getApplicationContext()),
            requestObj
        );

        mtopBusiness.setConnectionTimeoutMilliSecond(CONNECT_TIMEOUT);

        // Runs after the timeout is set and before the listener is attached and startRequest is
        // called, so a handler can change the timeout or other request settings before anything is
        // sent.
        CnmMtopHandlerManager.getInstance().handleBefore(mtopBusiness);

        mtopBusiness.registerListener(new IRemoteBaseListener() {




            // Each branch logs first, then dispatches by outcome: system error, success or
            // business error.
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                MtopLogUtil.logMtopResponse(mtopResponse);
                MtopResponseResultUtil.systemErrorCallback(callback,mtopResponse);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                MtopLogUtil.logMtopResponse(mtopResponse);
                MtopResponseResultUtil.successCallback(callback, baseOutDo, dataClz);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                MtopLogUtil.logMtopResponse(mtopResponse);
                MtopResponseResultUtil.errorCallback(callback, mtopResponse);
            }
        });


        mtopBusiness.startRequest(responseClz);
    }
}
