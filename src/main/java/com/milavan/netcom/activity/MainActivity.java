/*
 * Shows a web page in an embedded web view fragment under a native title bar, which the page can
 * restyle or rewire through the ITitlebarAction methods. onCreate takes the URL and the title-bar
 * flag from the launching intent, with data URI values overriding extras. It then builds the
 * fragment with a client that intercepts some URL schemes and traces each page load, and adjusts
 * the web view's settings. A load trace opened in onPageStarted is closed as a success by
 * onPageFinished or as a failure by onTraceReceivedError, and onErrorTime stops a success from
 * being logged too soon after an error. File uploads start in onShowFileChooser, which keeps the
 * page's callback and offers the gallery or the camera; onActivityResult or onCancelHandle then
 * answers that callback and clears it.
 */
package com.milavan.netcom.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;

import com.milavan.android.applaunchtracer.ViewTracer;
import com.milavan.netcom.activity.base.BaseActivity;
import com.milavan.netcom.dialog.MultiMediaDialog;
import com.milavan.netcom.dto.MultiMediaDTO;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.CameraUtils;
import com.milavan.netcom.xone.XoneHelper;
import com.milavan.station.foundation.titlebar.ITitlebarAction;
import com.milavan.station.foundation.titlebar.StationTitlebar;
import com.milavan.station.foundation.toast.ToastUtil;
import com.milavan.station.foundation.toolkit.io.FileUtil;
import com.milavan.station.netcom.R;
import com.milavan.wenger_apm.XoneBLM;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements ITitlebarAction, ViewTracer.IPageContainer {

    /**
     * Extra keys. The same names are also read as query parameters from the intent's data URI, and
     * the title-bar key is read from each URL the page navigates to.
     */
    public static final String PARAMETER_URL = "url";
    public static final String PARAMETER_HIDDEN_TITLE_BAR = "useNativeTitleBar";
    public static final String PARAMETER_URL_FOR_PUSH = "url_for_push";
    public static final String PARAMETER_KILL_SELF = "killSelf";
    /**
     * Request code for the gallery chooser. It must differ from the camera code so that
     * onActivityResult can tell the two results apart.
     */
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    //相机拍照的请求码
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    //记录最近一次页面加载出错的时间戳
    private long onErrorTime = 0;

    private View.OnClickListener mOnBackClickListener;
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOnFarRightClickListener;
    private View.OnClickListener mOnSecondRightClickListener;
    private StationTitlebar mStationTitlebar;

    /**
     * The page's pending file request. onShowFileChooser stores it, and onActivityResult or
     * onCancelHandle answers it and sets it back to null.
     */
    private ValueCallback<Uri[]> mFilePathCallbackForNetcom;

    /**
     * Created in onCreate; after the transaction commits, the web view it wraps is cached in
     * mWebView.
     */
    private WVUCWebViewFragment mFragment = null;
    private WVUCWebView mWebView = null;

    private ViewTracer.IContentPageLoadingListener mContentPageLoadingListener;

    private final WVUCWebChromeClient mWVUCWebChromeClient = new WVUCWebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.e("TestAAAAA", "onShowFileChooser123");
            // Any earlier request that was never answered gets null first, so only the newest
            // request stays pending.
            onCancelHandle();
            mFilePathCallbackForNetcom = filePathCallback;
            showMultiMediaDialog(fileChooserParams);
            // Returning true tells the web view that this activity will answer the callback
            // itself.
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // The mask is hidden here and again in onPageFinished, whichever comes first.
            if (progress == 100) {
                showProgressMask(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制使用系统内核
        WVCommonConfig.commonConfig.useSystemWebView = true;
        // The engine choice above is set before super.onCreate and before the fragment below
        // builds its web view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_main);
        Intent intent = getIntent();
        // Without an intent there is no URL to show, so the activity closes at once.
        if (intent == null) {
            ToastUtil.show(this, "参数有误");
            finish();
            return;
        }
        // Defaults are a visible title bar and an empty URL, unless the extras or the data URI say
        // otherwise.
        boolean useNativeTitleBar = true;
        String url = "";
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            useNativeTitleBar = bundle.getBoolean(PARAMETER_HIDDEN_TITLE_BAR, true);
            url = bundle.getString(PARAMETER_URL);
        }
        // Data URI values overwrite the extras. For example, extras url=A with data ?url=B loads
        // B, and a data URI without a url parameter leaves url null.
        if (intent.getData() != null) {
            useNativeTitleBar = intent.getData().getBooleanQueryParameter(PARAMETER_HIDDEN_TITLE_BAR, true);
            url = intent.getData().getQueryParameter(PARAMETER_URL);
        }
        // An empty URL only shows a toast; the rest of the page is still set up.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(this, "页面链接为空");
        }

        //处理push链接,push打开web后再打开一个新的web页面
        String pushUrl = getIntent().getStringExtra(PARAMETER_URL_FOR_PUSH);
        if (!TextUtils.isEmpty(pushUrl)) {
            // Starts a second instance on the push URL with the title bar shown. launchContainer
            // passes no push URL, so the chain stops there, and this instance still loads its own
            // url.
            MainActivity.launchContainer(MainActivity.this, pushUrl, true);
        }

        initView(useNativeTitleBar);

        registerListener();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // 重建时去掉系统恢复的旧网页容器，避免叠加两个
        Fragment restored = fm.findFragmentById(com.milavan.cnloginsdk.R.id.browser_fragment_layout);
        // The removal and the add below are in one transaction, so only the new container ends up
        // in the layout.
        if (restored != null) {
            transaction.remove(restored);
        }
        mFragment = new WVUCWebViewFragment(this);
        //设置通用Url拦截
        mFragment.setWebViewClient(new WVUCWebViewClient(this) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                //为保证URL修改中的逻辑控制标志透传到 nativeTitleBar,在这里添加代理
                Uri uri = Uri.parse(urlStr);
                // A useNativeTitleBar parameter on any navigated URL toggles the bar.
                // Boolean.parseBoolean is true only for "true" in any letter case, so a value of
                // "1" hides the bar.
                String isNativeBarEnable = uri.getQueryParameter(MainActivity.PARAMETER_HIDDEN_TITLE_BAR);
                if (!TextUtils.isEmpty(isNativeBarEnable)) {
                    setTitleBarVisibility(Boolean.parseBoolean(isNativeBarEnable));
                }
                // These prefixes are handed to another app. startActivity throws when no app can
                // handle the URL, and the catch then offers an install link.
                if (urlStr.startsWith("alipays:") || urlStr.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                        startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    // Returned in both branches, so the web view never loads these URLs itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, urlStr);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Opens the load chain that onPageFinished or onTraceReceivedError closes.
                XoneBLM.start("CHAIN_H5_LOAD");
                XoneBLM.i("CHAIN_H5_LOAD", "NODE_H5_LOAD");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                showProgressMask(false);
                // Success is logged only when there is no recent error. An error at time t
                // followed by a finish at t+500 ms logs nothing and keeps onErrorTime, while a
                // finish at t+4000 ms logs success and resets onErrorTime to 0.
                if (onErrorTime == 0 || System.currentTimeMillis() - onErrorTime > 3000) {
                    XoneBLM.o("CHAIN_H5_LOAD", "NODE_H5_LOAD", url, null, "NODE_EVENT_SUCCESS_CODE", null);
                    onErrorTime = 0;
                }

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // 只处理加载主页面的错误
                if (webResourceRequest.isForMainFrame() && webResourceError != null) {
                    onTraceReceivedError(webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, errorResponse);

                // HTTP status failures of the main frame are traced the same way, using the status
                // code and the reason phrase as the error.
                if (webResourceRequest.isForMainFrame() && errorResponse != null) {
                    onTraceReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), webResourceRequest.getUrl().toString());
                }

            }
        });
        // 设置进度条进度代理
        mFragment.setWebchormeClient(mWVUCWebChromeClient);

        // 链接里带来的页面地址也交给网页容器
        if (bundle == null) {
            // With no extras a new bundle is made, so the fragment always receives a url argument.
            bundle = new Bundle();
        }
        bundle.putString(PARAMETER_URL, url);
        mFragment.setArguments(bundle);
        transaction.add(com.milavan.cnloginsdk.R.id.browser_fragment_layout, mFragment);
        transaction.commit();
        // Runs the commit at once so the fragment's web view exists when getWebView is called
        // below.
        fm.executePendingTransactions();

        mWebView = mFragment.getWebView();
        // Remote debugging of page contents is on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        String userAgent = mWebView.getSettings().getUserAgentString();
        // Rewrites the user agent: a fixed app token becomes AppUtils.getAppTag() and one version
        // token is swapped for another. replace leaves the string unchanged when a token is
        // absent.
        userAgent = userAgent.replace("AliApp", AppUtils.getAppTag());// 替换Appname
        userAgent = userAgent.replace("WindVane/6.4.0", "WindVane/8.0.0");
        mWebView.getSettings().setUserAgentString(userAgent);
        // The chrome client is set on both the fragment and its web view.
        mWebView.setWebChromeClient(mWVUCWebChromeClient);

        // The mask stays up until progress reaches 100 or the page finishes.
        showProgressMask(true);

        //初始化Xone动态部署平台
        XoneHelper.otaInitCheck("com.milavan.netcom.activity.MainActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is false when the activity leaves the foreground and true when it returns.
        XoneHelper.otaShowUpgradeDialog(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XoneHelper.otaShowUpgradeDialog(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Refresh reloads the fragment's current web view, if there is one.
        MenuItemCompat.setShowAsAction(menu.add("刷新").setIcon(R.drawable.tb_icon_actionbar_refresh_48)
                .setOnMenuItemClickListener(item -> {
                    if (mFragment.getWebView() != null) {
                        mFragment.getWebView().reload();
                    }
                    return true;
                }), MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first and leaves the activity only when there is no
        // history left.
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFragment != null) {
            // The fragment receives every result first, before the checks below.
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // A cancelled gallery or camera request answers the page with null so it is not left
            // waiting. Non-OK results for other request codes only return.
            if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 || requestCode == FILE_CAMERA_RESULT_CODE) {
                onCancelHandle();
                ToastUtil.show(this, "已取消");
            }
            return;
        }
        // The result URI is null when the returned intent or its data is missing.
        Uri result = data == null ? null : data.getData();

        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (mFilePathCallbackForNetcom == null) {
                    return;
                }
                if (result != null) {
                    mFilePathCallbackForNetcom.onReceiveValue(new Uri[]{result});
                } else {
                    // An OK result with no URI is answered with an empty array rather than null.
                    mFilePathCallbackForNetcom.onReceiveValue(new Uri[0]);
                }
                mFilePathCallbackForNetcom = null;
                break;
            case FILE_CAMERA_RESULT_CODE:
                if (data != null && data.getData() != null) {
                    result = data.getData();
                }

                // When the camera returns no URI, the file that openCamera prepared at
                // cameraFielPath is used, if it now exists.
                if (result == null && hasFile(cameraFielPath)) {
                    result = Uri.fromFile(new File(cameraFielPath));
                }

                if (mFilePathCallbackForNetcom != null) {
                    mFilePathCallbackForNetcom.onReceiveValue(result != null ? new Uri[]{result} : new Uri[0]);
                    mFilePathCallbackForNetcom = null;
                }
                break;
        }

    }

    private void initView(boolean useNativeTitleBar) {
        mStationTitlebar = findViewById(R.id.station_title_bar);
        // Applies the launch-time flag; later URLs carrying the same parameter can change it
        // again.
        setTitleBarVisibility(useNativeTitleBar);
    }

    private void registerListener() {
        // Default look: a white bar, an empty dark-grey title, no shadow and a grey back icon.
        mStationTitlebar.setBackgroundColor("#FFFFFF");
        mStationTitlebar.setTitle("", "#333333");
        mStationTitlebar.setShadow(0);
        mStationTitlebar.setBackImgUrl(R.drawable.icon_netcom_titlebar_back_grey);
        mStationTitlebar.setOnTitlebarListener(new StationTitlebar.OnTitlebarListener() {
            @Override
            public void onBack(View view) {
                // A listener set through setBackButton replaces the default, which walks web
                // history through onBackPressed.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(view);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onClose(View view) {
                // Without a listener from setCloseButton, close finishes the activity.
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(view);
                } else {
                    finish();
                }
            }

            @Override
            public void onSecondRight(View view) {
                // The right-hand buttons do nothing until the page sets a listener for them.
                if (mOnSecondRightClickListener != null) {
                    mOnSecondRightClickListener.onClick(view);
                }
            }

            @Override
            public void onFarRight(View view) {
                if (mOnFarRightClickListener != null) {
                    mOnFarRightClickListener.onClick(view);
                }
            }
        });
    }

    private void setTitleBarVisibility(boolean isVisible) {
        // Does nothing until initView has found the bar.
        if (mStationTitlebar != null) {
            mStationTitlebar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the container with no push URL, so the new page does not launch yet another one.
     */
    public static void launchContainer(Activity context, String url, boolean nativeTitleVisable) {
        launchMainActivity(context, url, nativeTitleVisable, null);
    }

    public static void launchMainActivity(Activity context, String url, boolean nativeTitleVisable, String urlForPush) {
        Intent intent = new Intent();
        intent.putExtra(PARAMETER_URL, url);
        intent.putExtra(PARAMETER_HIDDEN_TITLE_BAR, nativeTitleVisable);
        intent.putExtra(PARAMETER_URL_FOR_PUSH, urlForPush);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
        // Zero animation ids turn off the opening transition.
        context.overridePendingTransition(0, 0);
    }

    /**
     * Absolute path of the last image file that openCamera prepared. onActivityResult reads it
     * when the camera returns no URI.
     */
    private String cameraFielPath;
    /**
     * Created on first use and reused for every later file request.
     */
    private MultiMediaDialog mMultiMediaDialog;

    @Override
    public void setVisibility(int mode) {
        mStationTitlebar.setVisibility(mode);
    }

    @Override
    public void setBackgroundColor(String color) {
        mStationTitlebar.setBackgroundColor(color);
    }

    @Override
    public void setBackButton(String text, String color, String imgUrl, View.OnClickListener listener) {
        // The listener is stored even before the bar exists, and from then on the bar's onBack
        // handler calls it instead of the default.
        mOnBackClickListener = listener;
        if (mStationTitlebar != null) {
            mStationTitlebar.setBackText(text, color);
            mStationTitlebar.setBackImgUrl(imgUrl);
        }
    }

    @Override
    public void setCloseButton(String text, String color, String imgUrl, View.OnClickListener listener) {
        mOnCloseClickListener = listener;
        if (mStationTitlebar != null) {
            mStationTitlebar.setCloseText(text, color);
            mStationTitlebar.setCloseImgUrl(imgUrl);
        }
    }

    @Override
    public void setTitle(String text, String color) {
        if (mStationTitlebar != null) {
            mStationTitlebar.setTitle(text, color);
        }
    }

    @Override
    public void setFarRightButton(String text, String color, String imgUrl, View.OnClickListener listener) {
        mOnFarRightClickListener = listener;
        if (mStationTitlebar != null) {
            mStationTitlebar.setFarRightText(text, color);
            mStationTitlebar.setFarRightImgUrl(imgUrl, 2);
        }
    }

    @Override
    public void setSecondRightButton(String text, String color, String imgUrl, View.OnClickListener listener) {
        mOnSecondRightClickListener = listener;
        if (mStationTitlebar != null) {
            mStationTitlebar.setSecondRightText(text, color);
            mStationTitlebar.setSecondRightImgUrl(imgUrl, 2);
        }
    }

    private void showMultiMediaDialog(final WebChromeClient.FileChooserParams fileChooserParams) {
        if (null == mMultiMediaDialog) {
            mMultiMediaDialog = new MultiMediaDialog(this);
        }
        List<MultiMediaDTO> dataList = new ArrayList<>();
        MultiMediaDTO candidateMultiMediaDTO = new MultiMediaDTO();
        candidateMultiMediaDTO.actionCode = 1;
        candidateMultiMediaDTO.actionName = "打开相册";
        MultiMediaDTO imageCaptureMultiMediaDTO = new MultiMediaDTO();
        imageCaptureMultiMediaDTO.actionCode = 2;
        imageCaptureMultiMediaDTO.actionName = "唤起相机";
        dataList.add(candidateMultiMediaDTO);
        dataList.add(imageCaptureMultiMediaDTO);
        mMultiMediaDialog.setData(dataList);
        // The listener is replaced on each call, so it always uses the newest fileChooserParams.
        // actionCode 1 opens the chooser, 2 opens the camera, and either choice dismisses the
        // dialog.
        mMultiMediaDialog.setOnActionClickListener((MultiMediaDTO dto) -> {
            if (dto.actionCode == 1) {
                openFileChooseImpl(fileChooserParams);
            } else if (dto.actionCode == 2) {
                openCamera();
            }
            mMultiMediaDialog.dismiss();
        });
        mMultiMediaDialog.show();
    }

    /**
     * 检测是否可以执行image capture
     *
     * @return 允许拍摄且接受图片类型时返回true
     */
    private boolean acceptImagesCapture(android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        // Below API 21 the params are never read and the result is false. From API 21 on, capture
        // must be enabled and some accept type must start with image/; for example {"image/png"}
        // gives true and {"video/mp4"} gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!fileChooserParams.isCaptureEnabled()) {
                return false;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] types = fileChooserParams.getAcceptTypes();
            for (String type : types) {
                if (type.startsWith("image/")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openCamera() {
        try {
            // The image file is created in the public DCIM folder, and its path is kept so the
            // camera result can fall back to it.
            File mediaFile = FileUtil.createImageFile(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath());
            cameraFielPath = mediaFile.getAbsolutePath();
            CameraUtils.openPicCapture(MainActivity.this, mediaFile, FILE_CAMERA_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "相机开启失败");
        }
    }

    private void openFileChooseImpl(WebChromeClient.FileChooserParams fileChooserParams) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        String[] acceptTypes = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        }
        if (fileChooserParams != null && acceptTypes.length > 0) {
            String filterAccept = acceptTypes[0];
            if (TextUtils.isEmpty(filterAccept)) {
                i.setType("*/*");
            } else {
                if (filterAccept.contains("image")) {
                    i.setType("image/*");
                }
                if (filterAccept.contains("video")) {
                    i.setType("video/*");
                }
                if (filterAccept.contains("image") && filterAccept.contains("video")) {
                    i.setType("*/*");
                }
            }
        } else {
            i.setType("*/*");
        }
        // The result comes back to onActivityResult under the gallery request code.
        MainActivity.this.startActivityForResult(i, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private void onCancelHandle() {
        if (mFilePathCallbackForNetcom != null) {
            // Null tells the page that the request was cancelled.
            mFilePathCallbackForNetcom.onReceiveValue(null);
            mFilePathCallbackForNetcom = null;
        }
    }

    /**
     * True when a file exists at the path. A null path makes new File throw, which is caught, so
     * the method returns false.
     */
    public static boolean hasFile(String filePath) {
        boolean hasFile = false;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasFile;
    }

    /**
     * WebView报错上报
     *
     * @param errorCode  错误码
     * @param errorMsg   错误信息
     * @param failingUrl 上报失败的URL
     */
    private void onTraceReceivedError(int errorCode, String errorMsg, String failingUrl) {
        // Records a failed load with its code, message, URL and API level. It also stamps
        // onErrorTime, so a finish within 3000 ms is not logged as a success.
        Map<String, Object> exts = new HashMap<>();
        exts.put("errorCode", errorCode);
        exts.put("errorMsg", errorMsg);
        exts.put("failingUrl", failingUrl);
        exts.put("osVersion", Build.VERSION.SDK_INT);
        XoneBLM.o("CHAIN_H5_LOAD", "NODE_H5_LOAD", failingUrl, null, "FAILED", exts);
        onErrorTime = System.currentTimeMillis();
    }

    /**
     * 若当前界面的url有效则返回，否则直接返回null
     *
     * @return url
     */
    @Override
    public Uri getLoadingUri() {
        // Null when there is no web view yet or its URL is empty.
        if (mWebView != null) {
            return TextUtils.isEmpty(mWebView.getUrl()) ? null : Uri.parse(mWebView.getUrl());
        }
        return null;
    }

    /**
     * 设置主页面加载回调
     */
    @Override
    public void setOnLoadingListener(ViewTracer.IContentPageLoadingListener contentPageLoadingListener) {
        this.mContentPageLoadingListener = contentPageLoadingListener;
    }
}
