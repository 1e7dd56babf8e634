/*
 * Receives the WeChat SDK's result for a share, shows a toast that matches its error code and then
 * closes itself. The IWXAPI built in onCreate is reused when a new intent arrives.
 */
package com.milavan.netcom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.station.foundation.toast.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 此类文件定义如下：
 * 微信分享结果回调页面
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // The launching intent is handed to the SDK before registerApp runs, with this activity as
        // the handler for onReq and onResp.
        api.handleIntent(this.getIntent(), this);

        api.registerApp(APP_ID);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery before the new result is
        // dispatched.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String message;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                message = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = "分享被拒绝";
                break;
            // Any code not matched above gets the generic message. The activity finishes in every
            // case, so each result closes it.
            default:
                message = "发送返回";
                break;
        }
        ToastUtil.show(this,message);
        finish();
    }
}
