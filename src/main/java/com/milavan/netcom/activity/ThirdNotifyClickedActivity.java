/*
 * Receives clicks on vendor-channel push notifications through BaseNotifyClickActivity and hands
 * off to SplashActivity. onMessage reads the JSON in the intent's body extra and takes its url
 * field. It then starts SplashActivity with that url as url_for_push and closes itself without
 * animation.
 */
package com.milavan.netcom.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.station.netcom.R;
import com.taobao.agoo.BaseNotifyClickActivity;

public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_clicked);
    }

    @Override
    public void onMessage(Intent intent) {
        // The hand-off runs through runOnUiThread, so startActivity and finish execute on the main
        // thread.
        runOnUiThread(() -> {
            final String body = intent.getStringExtra("body");
            CNLog.e("ThirdNotifyClicked", "body: " + body);
            final JSONObject jsonObject = JSON.parseObject(body);
            final String url = jsonObject.getString("url");


            final Intent intentTo = new Intent();
            intentTo.setClass(ThirdNotifyClickedActivity.this, SplashActivity.class);
            intentTo.putExtra(ParamsConstant.PARAMETER_URL_FOR_PUSH, url);
            startActivity(intentTo);
            finish();
            overridePendingTransition(0, 0);
        });
    }
}
