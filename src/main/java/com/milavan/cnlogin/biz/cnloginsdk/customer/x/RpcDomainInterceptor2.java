/*
 * Points every request at the data provider's online, pre and daily domains and applies its single
 * RPC timeout.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.rpc.CnmMtopBeforeHandlerInterface;
import com.taobao.tao.remotebusiness.MtopBusiness;

/**
 * 用来拦截设置 rpc的domain及超时时间，domain包括【online，pre，daily】
 */

public class RpcDomainInterceptor2 implements CnmMtopBeforeHandlerInterface {


    @Override
    public void handle(MtopBusiness mtopBusiness) {
        mtopBusiness.setCustomDomain(
                DataProviderFactory.getDataProvider().getOnlineDomain(),
                DataProviderFactory.getDataProvider().getPreDomain(),
                DataProviderFactory.getDataProvider().getDailyDomain());

        // One value, in milliseconds, bounds both the connection attempt and socket reads.
        int rpcTimeOutMillSeconds = DataProviderFactory.getDataProvider().getRpcTimeOutMillSeconds();
        mtopBusiness.setConnectionTimeoutMilliSecond(rpcTimeOutMillSeconds);
        mtopBusiness.setSocketTimeoutMilliSecond(rpcTimeOutMillSeconds);

    }
}
