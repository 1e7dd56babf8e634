/*
 * Answers a web page with one HY_SUCCESS result carrying the app key, SDK version, platform name
 * and tenant id. Each value comes from its own private getter: the app key and tenant id are read
 * from the IDataProvider that DataProviderFactory returns, while the version and platform are
 * fixed strings. The page arguments and context are not used.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class GetAppInfoImpl extends BaseCnmJsApi {

    public GetAppInfoImpl() {

    }

    @Override
    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        WVResult result = new WVResult("HY_SUCCESS");
        result.addData("appKey", getAppKey());
        result.addData("sdkVersion", getSdkVersion());
        result.addData("platform", getPlatform());
        result.addData("tenantId", getTenantId());
        callback.success(result);
    }

    private String getAppKey() {
        IDataProvider dataProvider = DataProviderFactory.getDataProvider();
        // With no data provider the key becomes an empty string rather than null, so the field
        // always has a value.
        if (dataProvider == null) {
            return "";
        } else {
            // A null key and an empty key from the provider are both reported as "".
            return TextUtils.isEmpty(dataProvider.getAppkey()) ? "" : dataProvider.getAppkey();
        }
    }

    private String getTenantId() {
        IDataProvider dataProvider = DataProviderFactory.getDataProvider();
        // The numeric siteId is sent as text, e.g. 5 becomes "5".
        return String.valueOf(dataProvider.getSite().siteId);
    }

    private String getPlatform() {
        return "Android";
    }

    private String getSdkVersion() {
        return "7.0.0.1-test2-SNAPSHOT";
    }
}
