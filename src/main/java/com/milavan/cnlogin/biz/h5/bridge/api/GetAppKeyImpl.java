/*
 * Returns the app key from the shared data provider to a web page as the "appKey" field of an
 * HY_SUCCESS result. The page arguments and context are ignored.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class GetAppKeyImpl extends BaseCnmJsApi {

    public GetAppKeyImpl() {
    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        WVResult result = new WVResult("HY_SUCCESS");
        result.addData("appKey", this.getAppKey());
        callback.success(result);
    }

    private String getAppKey() {
        IDataProvider dataProvider = DataProviderFactory.getDataProvider();
        // A null or empty key is replaced by "", so the page never receives null. The provider is
        // asked twice, once for the test and once for the value returned.
        return TextUtils.isEmpty(dataProvider.getAppkey()) ? "" : dataProvider.getAppkey();
    }
}
