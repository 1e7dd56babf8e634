/*
 * Full-screen host for WebviewFragment: launch passes a URL as the url extra, and onCreate hands
 * that URL to a new fragment placed in fragment_container.
 */
package com.milavan.netcom.windvane;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.milavan.netcom.activity.base.BaseActivity;
import com.milavan.android.log.CNLog;
import com.milavan.station.netcom.R;

/**
 * 菜鸟内嵌windvane的activity
 */
public class WebviewActivity extends BaseActivity {

    WebviewFragment mFragment;

    public static void launch(Context context,String url){
        Intent intent = new Intent(context,WebviewActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
        CNLog.e("WebviewActivity","=========Launch WebviewActivity=========");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CNLog.e("WebviewActivity","=========WebviewActivity onCreate=========");
        setContentView(R.layout.activity_webview);
        setPageName("Page_Netcom_XNWebview");
        // After recreation, the fragment manager has already restored the fragment, so a new one
        // is added only when none is found, which keeps two web views from stacking. A missing url
        // extra passes null on, and an empty string is used only when there is no intent.
        mFragment = (WebviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = WebviewFragment.newInstance(getIntent()!=null?getIntent().getStringExtra("url"):"");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
