/*
 * Sets the online, pre and daily domains from the data provider on every request. It also applies
 * one timeout value, in milliseconds, to both the connection and socket timeouts.
 */
package com.milavan.cnlogin.ext.rpc.handler;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.ext.rpc.mtop.MtopBeforeHandlerInterface;
import com.taobao.tao.remotebusiness.MtopBusiness;

public class RpcDomainInterceptor implements MtopBeforeHandlerInterface {


    @Override
    public void handle(MtopBusiness mtopBusiness) {
        mtopBusiness.setCustomDomain(
                DataProviderFactory.getDataProvider().getOnlineDomain(),
                DataProviderFactory.getDataProvider().getPreDomain(),
                DataProviderFactory.getDataProvider().getDailyDomain()
        );
        // The same provider value is used for both timeouts, so changing it affects connect and
        // read time together.
        int timeOut = DataProviderFactory.getDataProvider().getRpcTimeOutMillSeconds();
        //connectionTimeoutMilliSecond
        mtopBusiness.setConnectionTimeoutMilliSecond(timeOut);
        //socketTimeoutMilliSecond
        mtopBusiness.setSocketTimeoutMilliSecond(timeOut);
    }
}
