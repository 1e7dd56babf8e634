/*
 * Hosts a hybrid page. onCreate sets the layout, shows loading, reads the page url and query
 * parameters from the intent's data Uri, and builds a CNHybridController that gets this activity
 * as its IRenderListener. Render callbacks come back here and only hide loading. Lifecycle calls,
 * activity results and the back key are forwarded to the controller when one exists. Nothing is
 * rendered until renderPage is called.
 */
package com.milavan.one.hybrid.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.phoenix.ParameterMaps;
import com.milavan.ui.BaseActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支持weex 和其他H5容器页面的基类
 */

public abstract class CNBaseHybridActivity extends BaseActivity implements IRenderListener {

    /**
     * Value of the "url" query parameter; null without a data Uri, and "" when the Uri lacks that
     * parameter.
     */
    protected String mPageUrl;

    private final String TAG = "CNBaseHybridActivity";

    protected CNHybridController mHybridController;

    /**
     * Created only by parseParams, so it is null when the intent has no data Uri.
     */
    protected Map<String, String> mParamMap;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResrouce());
        showLoading();
        // Must run before the controller is built, since the controller keeps the url it receives
        // at construction.
        parseIntent();
        mHybridController = new CNHybridController(this,mPageUrl,this);
    }

    /**
     * 子类可以覆写，这样可以拿到更多的配置信息
     */
    protected void parseIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            mPageUrl = uri.getQueryParameter("url");
            if (mPageUrl == null) {
                mPageUrl = "";
            }
            parseParams();
        }
    }

    /**
     * Every key except "url" is URL-decoded once. For "url", the query parameters of the inner
     * address are added, and the "url" value itself is kept still encoded. If parsing throws, the
     * error is logged and the map stays empty.
     */
    private void parseParams() {
        mParamMap = new HashMap<>();
        Uri uri = getIntent().getData();
        Map<String,String> map = null;
        try {
            map = ParameterMaps.encodedQueryParameters(getIntent().getData());
        }catch (Exception e){
            CNLog.e(TAG,"ParameterMaps encodedQueryParameters error:" + uri);
        }
        if(map!=null){
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                String encodeKey = (String) iterator.next();
                if(encodeKey.equals("url")){
                    // Inner keys go in before the "url" entry. When an inner key and an outer key
                    // share a name, whichever put runs last wins, so the result follows the map's
                    // iteration order.
                    injectParam(map,encodeKey);
                    mParamMap.put(encodeKey,map.get(encodeKey));
                }else {
                    mParamMap.put(encodeKey, URLDecoder.decode(map.get(encodeKey)));
                }
            }//end while
        }
    }

    /**
     * 把urlmap 参数注入到mparmMap中去
     * @param urlmap
     * @param encodeKey
     */
    private void injectParam(Map<String,String> urlmap,String encodeKey){
        if(mParamMap!=null) {
            // The stored value is decoded once to get the inner address, then each of that
            // address's query values is decoded again.
            Map<String, String> map = ParameterMaps.encodedQueryParameters(Uri.parse(URLDecoder.decode(urlmap.get(encodeKey))));
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                mParamMap.put(key, URLDecoder.decode(map.get(key)));
            }
        }
    }

    protected abstract int getLayoutResrouce();

    @Override
    protected void onResume() {
        super.onResume();
        if (mHybridController != null) {
            mHybridController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHybridController != null) {
            mHybridController.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHybridController != null) {
            mHybridController.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHybridController != null) {
            mHybridController.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (mHybridController != null) {
            mHybridController.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHybridController != null) {
            mHybridController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the page gets a "back" event with empty params and true is
        // returned, so the default back handling is skipped even when no controller exists.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mHybridController != null) {
                mHybridController.sendEvent("back", new HashMap<String, Object>());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showLoading() {

    }

    /**
     * Empty hook, run from onDestroy and from every render callback below, so it can run several
     * times for one page.
     */
    protected void hideLoading() {

    }

    @Override
    public void onViewCreated(CNHybridController cnHybridController, View view) {
        hideLoading();
    }

    @Override
    public void onRenderSuccess(CNHybridController cnHybridController) {
        hideLoading();
    }

    @Override
    public void onRenderException(CNHybridController cnHybridController, String errCode, String msg) {
        hideLoading();
    }

    @Override
    public void onRefreshSuccess(CNHybridController cnHybridController) {
        hideLoading();
    }

    protected void renderPage() {
        // Does nothing when mPageUrl is null or empty. Otherwise it copies the decoded parameters
        // into the Map<String,Object> that the controller takes.
        if (!TextUtils.isEmpty(mPageUrl) && mHybridController != null) {
            Map<String,Object> mParams = new HashMap<>();
            if(mParamMap!=null) {
                mParams.putAll(mParamMap);
            }
            mHybridController.renderPage(mPageUrl, mParams);
        }
    }


}
