package com.milavan.commonlibrary.base.windvane;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.WVWebView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.cnweexsdk.etc.CNWXConstant;
import com.milavan.android.cnweexsdk.util.CNWXBaseCallBack;
import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.navigation.BaseToolBarFragmentActivity;
import com.milavan.wireless.uikit.view.component.TitleBarView;
import com.milavan.wireless.uikit.view.feature.PtrBirdFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Cainiao版本 WvWebView浏览器, 定制充分处理分享、返回、加载、错误等逻辑<br/>
 * 对外暴露处理登录、弹窗、jsbridge、error 四个接口
 *
 */
public abstract class BaseWebViewActivity extends BaseToolBarFragmentActivity implements BaseWVWebChromeClient.LoadingPageTitle {

    public RelativeLayout mBrowserFragmentLayout;
    /**
     * Pull-to-refresh container; its handler is set in initPtrFrameLayout, and a refresh is ended
     * by pullDownRefreshComplete, or at once when no fragment exists.
     */
    PtrBirdFrameLayout mPtrFrameLayout;
   	TitleBarView mTitleBarView;

    // 定义 是否自动加入title
    private boolean isAutoTitle = false;

    //是否允许下拉刷新
    private boolean mPtrFrameLayoutIsOk = false;

    /**
     * Null until initWebView runs, which happens only when initBundle returns a bundle;
     * onBackPressed and onActivityResult check for that.
     */
    protected WVWebView mWVWebView;
    private BaseWVWebViewClient baseWVWebViewClient;
    /**
     * Start URL read from the bundle's WVWebViewFragment.URL entry; it stays empty when there was
     * no bundle or no URL in it.
     */
    protected String currentUrl = "";
    private BaseWVWebViewFragment fragment = null;

    public TitleBarView getTitleBarView() {
        return mTitleBarView;
    }

    public  void reload(){
            // Loads the start URL again rather than the page now shown, so in-page navigation is
            // left behind; it needs initWebView to have set mWVWebView.
            mWVWebView.loadUrl(currentUrl);
    }

    //setter方法
    public void setPullDownRefresh(boolean ok) {
        mPtrFrameLayoutIsOk = ok;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_fragementcontainer);

        mTitleBarView = (TitleBarView) findViewById(R.id.webview_titleBarView);
        mPtrFrameLayout = (PtrBirdFrameLayout) findViewById(R.id.ptr_frame_layout);
        mBrowserFragmentLayout = (RelativeLayout) findViewById(R.id.browser_fragment_layout);

        // Title bar and pull-to-refresh are set up before the web view exists; their listeners
        // read mWVWebView and fragment only later, when triggered.
        initTitleBar();
        initPtrFrameLayout();
        Bundle bundle = initBundle();
        // With no extras and no usable data string the bundle is null, and neither the web view
        // nor onActivityCreate is set up.
        if (bundle != null) {
            currentUrl = bundle.getString(WVWebViewFragment.URL, "");
            initWebView(bundle);
            onActivityCreate(bundle);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        onActivityDestroy();
    }


    protected abstract void onActivityCreate(Bundle bundle);


    protected abstract void onActivityDestroy();


    protected void initPtrFrameLayout() {
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout pullPtrFrameLayout, View content, View header) {
                // Refresh can start only after setPullDownRefresh(true), and only when the web
                // view itself, not the content view passed in, is scrolled to its top.
                if (mPtrFrameLayoutIsOk) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(pullPtrFrameLayout, mWVWebView, header);
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout pullPtrFrameLayout) {
                // Without a fragment there is nothing to reload, so the header closes at once;
                // otherwise the page reloads and pullDownRefreshComplete must end the refresh.
                if (fragment == null) {
                    mPtrFrameLayout.refreshComplete();
                } else {
                    mWVWebView.reload();
                }
            }

        });
    }


    protected void initWebView(Bundle bundle) {
        // 初始化webviewclient
        baseWVWebViewClient = new BaseWVWebViewClient(this);
        // The event hook is optional; a null return leaves the client without one.
        BaseWVWebViewClient.WebViewClientEvent clientEvent = getWebViewClientEvent();
        if (clientEvent != null) {
            baseWVWebViewClient.setWebViewClientEvent(clientEvent);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new BaseWVWebViewFragment(this);
        // The web view is taken from the fragment before the transaction is committed, so its
        // settings and chrome client are in place first.
        mWVWebView = (WVWebView) fragment.getWebView();
        mWVWebView.getSettings().setSavePassword(false);
        BaseWVWebChromeClient chromeClient = new BaseWVWebChromeClient(this, mWVWebView);
        chromeClient.setLoadingPageTitle(this);

        fragment.setWebViewClient(baseWVWebViewClient);
        fragment.setWebchormeClient(chromeClient);
        // The bundle carries the start URL under WVWebViewFragment.URL, the same key onCreate read
        // currentUrl from.
        fragment.setArguments(bundle);
        transaction.add(R.id.browser_fragment_layout, fragment);
        transaction.commit();

    }

    private Bundle initBundle() {
        Bundle bundle = null;

        Intent intent = getIntent();

        if (intent != null) {

            if (!TextUtils.isEmpty(intent.getDataString())) {
                String guoguoReformatString = reBuildGuoGuoAddr(intent.getDataString());
                String outerJumpString = reBuildOuterJumpAddress(intent.getData());

                if (!TextUtils.isEmpty(guoguoReformatString)) {
                    bundle = new Bundle();
                    bundle.putString(WVWebViewFragment.URL, guoguoReformatString);
                } else if (!TextUtils.isEmpty(outerJumpString)) {
                    bundle = new Bundle();
                    bundle.putString(WVWebViewFragment.URL, outerJumpString);
                } else {
                    // Extras become the bundle as they are, so a WVWebViewFragment.URL extra
                    // supplies the start URL.
                    bundle = intent.getExtras();
                }

            } else {
                bundle = intent.getExtras();
            }

        }

        return bundle;

    }

    protected String reBuildGuoGuoAddr(String url) {
        if (url.startsWith("intent://guoguo/")) {
            //产生特殊情况
            String keyUrl = "ref={\"url\":\"";
            int keyIndex = url.indexOf(keyUrl);
            int start = keyIndex + keyUrl.length();
            String endKeyUrl = "\"}#Intent";
            int end = url.indexOf(endKeyUrl);
            // A missing start marker, or an end marker that is missing (index -1) or lies before
            // the start, gives an empty string, and the caller moves on to the next source.
            if (keyIndex < 0 || end < start) {
                return "";
            }
            Log.e("WebViewUrl", "shouldOverrideUrlLoading xxxx= " + url.substring(start, end));
            return url.substring(start, end);
        }
        return "";
    }

    private String reBuildOuterJumpAddress(Uri uri) {
        if (uri == null) {
            return "";
        }

        // getQueryParameter already decodes the value once and URLDecoder decodes it again, so a
        // doubly encoded value comes out as plain JSON.
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            data = URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On a decode failure, the text decoded once is still parsed below.
            Log.e("reBuildOuterJumpAddress", e.getMessage());
        }

        Map<String, String> outerMer = new HashMap<>();

        try {
            // The HashMap serves only for its class, so fastjson parses into a map; a parse
            // failure, or a non-string url that fails the cast, returns an empty string.
            Map<String, Object> outerJumpData = JSONObject.parseObject(data, outerMer.getClass());
            if (outerJumpData != null && outerJumpData.containsKey("url")) {
                return (String) outerJumpData.get("url");
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }


    public abstract BaseWVWebViewClient.WebViewClientEvent getWebViewClientEvent();

    public abstract void showDialog();

    public abstract void hidenDialog();

    /**
     * 登录失败
     */
    public abstract void loginFailture();

    /**
     * 登录成功
     */
    public abstract void loginSuccess();

    /**
     * 初始化title栏，按需加入分享
     */
    private void initTitleBar() {
        // Title and share options are read from the intent extras, even when the bundle was
        // rebuilt from a data string.
        String title = getIntent().getStringExtra("title");
        boolean showShare = getIntent().getBooleanExtra("isShowShare", false);

        // With no title, autoTitle only sets the isAutoTitle flag and leaves the title bar
        // unchanged; otherwise the app name is shown.
        if (TextUtils.isEmpty(title)) {
            if (getIntent().getBooleanExtra("autoTitle", false)) {
                isAutoTitle = true;
            } else {
                mTitleBarView.updateTitle(R.string.app_name);
            }
        } else {
            mTitleBarView.updateTitle(title);
        }

        mTitleBarView.updateLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button goes through back(), so it follows nativeGoBackCatcher just like
                // the hardware back key.
                back();
            }
        });

        if(showShare == true){
            mTitleBarView.updateRightButton(R.drawable.libs_icon_share_selector, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends a "share" event with from set to navbar to the page; the native side
                    // does no sharing itself.
                    postNotificationToJS(fragment.getWVWebView(), "share", "{\"from\": \"navbar\"}");
                }
            });
        }

    }

    public static void postNotificationToJS(WVWebView webView, String name, String info) {
        WVCallBackContext.fireEvent(webView, name, info);
    }

    @Override
    public void onBackPressed() {
        // Without a web view there is no page to ask, so the activity just closes.
        if (mWVWebView == null) {
            finish();
            return;
        }
        ValueCallback<String> cb = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // evaluateJavascript delivers the result JSON-encoded, so only a boolean true from
                // _windvane_backControl matches. The page then gets wvBackClickEvent and the
                // activity stays open.
                if ("true".equals(s)) {
                    WVStandardEventCenter.postNotificationToJS(mWVWebView, "wvBackClickEvent", null);
                } else {
                    // Otherwise the subclass may intercept, and then the fragment may consume the
                    // press. Only if neither does is focus cleared and the activity finished; with
                    // fragment null, nothing happens.
                    if (!interceptBackPressed() && fragment != null && !fragment.onBackPressed()) {
                        fragment.getWVWebView().clearFocus();
                        finish();
                    }
                }
            }
        };
        // The script returns _windvane_backControl() when that function is defined, or else the
        // string 'false'; the answer reaches cb asynchronously.
        mWVWebView.evaluateJavascript("(function() {if(typeof(_windvane_backControl)!=='undefined') return _windvane_backControl(); else return 'false';})()", cb);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through back(), so onBackPressed is reached
        // only when nativeGoBackCatcher is false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When true, back() only reports a cnBack event to the page and does not call onBackPressed.
     */
    private boolean nativeGoBackCatcher = false;

    public void setNativeGoBackCatcher(boolean nativeGoBackCatcher) {
        this.nativeGoBackCatcher = nativeGoBackCatcher;
    }

    private void back() {
        if (nativeGoBackCatcher == true) {
            Map<String, String> data = new HashMap<String, String>();
            // The payload is the success callback option built from an empty map and serialized
            // with fastjson.
            String dataString = com.alibaba.fastjson.JSON.toJSONString(CNWXBaseCallBack
                    .getCallBackOption(CNWXConstant.WEEX_HY_SUCCESS, data, null, true, null));
            WVCallBackContext
                    .fireEvent(fragment.getWVWebView(), "cnBack", dataString);
        }
        /**
         * 拦截回退则不触发
         */
        else {
            onBackPressed();
        }
    }

    /**
     * 拦截用户back按钮
     */
    public abstract boolean interceptBackPressed();

    /**
     * 是否标题自适配
     *
     * @return
     */
    public boolean isAutoTitle() {
        return isAutoTitle;
    }

    /**
     * 在系统载入错误是加载自定义页面，如果返回null则加载默认页面
     */
    protected abstract View getErrorView();

    /**
     * Empty by default; the chrome client reports page titles here because initWebView registered
     * this activity with it.
     */
    @Override
    public void getLoadingPageTitle(WebView view, String title) {
    }


    /**
     * 加载默认错误页面
     */
    public void loadErrorView() {
        // A non-null view from getErrorView replaces the error view, and the error page loads
        // either way; nothing happens before initWebView has created the fragment.
        View errorView = getErrorView();
        if (fragment != null && fragment.getWebView() != null) {
            if (errorView != null) {
                fragment.getWVWebView().getWvUIModel().setErrorView(errorView);
            }
            fragment.getWVWebView().getWvUIModel().loadErrorPage();
        }
    }

    //刷新结束
    public void pullDownRefreshComplete() {
        // Needed after a reload started by onRefreshBegin, since that path does not end the
        // refresh itself.
        mPtrFrameLayout.refreshComplete();
    }

    /*文件上传处理功能begin*/
    private ValueCallback<Uri[]> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view receives every activity result first, whatever the request code.
        if (mWVWebView != null) {
            mWVWebView.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == BaseWVWebChromeClient.FILECHOOSER_RESULTCODE) {
            // A chooser result with no pending callback is ignored.
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // A cancel or an empty intent passes null, which the WebView treats as a cancelled
            // chooser; clearing the callback makes it fire once per chooser.
            Uri[] results = result != null ? new Uri[]{result} : null;
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        }
    }

    /**
     * Stores the callback for the next FILECHOOSER_RESULTCODE result; a later call replaces one
     * that has not been answered.
     */
    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        mUploadMessage = uploadMessage;
    }
    /*文件上传处理功能end*/

}
