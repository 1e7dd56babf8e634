/*
 * Hosts a web page in a WindVane UC web-view fragment, under a native title bar that pages can
 * restyle through the ITitlebarAction setters. onCreate reads the URL and title-bar flag from the
 * launch intent, builds the fragment with a WebViewClient for payment-scheme links, load tracing
 * and main-frame errors, then adjusts the user agent. The Chrome client answers page file pickers
 * by storing the page's ValueCallback in mFilePathCallbackForNetcom and showing a gallery/camera
 * dialog. onActivityResult later delivers that callback, and onCancelHandle clears it on every
 * cancel or failure path so each request is answered once.
 */
package com.milavan.netcom.activity.base;

import android.Manifest;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.commonlibrary.navigation.nav.Nav;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.dialog.MultiMediaDialog;
import com.milavan.netcom.dto.MultiMediaDTO;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.permission.PermissionChecker;
import com.milavan.netcom.toast.NetcomToast;
import com.milavan.netcom.utils.AppUtils;
import com.milavan.netcom.utils.CameraUtils;
import com.milavan.station.foundation.toolkit.io.FileUtil;
import com.milavan.netcom.utils.Navigator;
import com.milavan.netcom.utils.SharePreferenceHelper;
import com.milavan.netcom.widget.titlebar.ITitlebarAction;
import com.milavan.netcom.widget.titlebar.NetcomTitleBar;
import com.milavan.station.netcom.R;
import com.milavan.wenger_apm.XoneBLM;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetcomBaseWebActivity extends BaseActivity implements ITitlebarAction {
    /**
     * Request codes passed to startActivityForResult, and compared in onActivityResult, for the
     * gallery picker and the camera capture.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private static final int FILE_CAMERA_RESULT_CODE = 129;

    private NetcomTitleBar mNetcomTitleBar;
    private View.OnClickListener mOnBackClickListener;
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOnSecondRightClickListener;
    private View.OnClickListener mOnFarRightClickListener;
    /**
     * Time in milliseconds of the last main-frame load error, or 0 when none is pending;
     * onPageFinished reads it to decide whether a load counts as a success.
     */
    private long onErrorTime = 0L;

    private WVUCWebViewFragment mFragment = null;
    private WVUCWebView mWebView = null;
    /**
     * Title set from native code through setTitle; while it is non-empty, page titles from
     * onReceivedTitle no longer replace it.
     */
    private String mSettingTitle;


    /**
     * Reads launch parameters, builds the title bar and web fragment, and tunes the web view. The
     * order matters: the fragment must be attached and its transactions executed before mWebView
     * is read and its settings changed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the flag is already in place when the web container is
        // created further down.
        WVCommonConfig.commonConfig.useSystemWebView = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcom_base_web);
        Intent data = getIntent();
        if (data == null) {
            NetcomToast.show("参数有误");
            finish();
            return;
        }
        // Extras come first; when the intent also carries a data URI, its query values replace
        // them, so a URI without a url parameter leaves url null even if the extras had one.
        Bundle bundle = data.getExtras();
        boolean titlebarVisible = true;
        String url = "";
        if (bundle != null) {
            titlebarVisible = bundle.getBoolean("useNativeTitleBar", true);
            url = bundle.getString("url");
        }
        if (data.getData() != null) {
            titlebarVisible = data.getData().getBooleanQueryParameter("useNativeTitleBar", true);
            url = data.getData().getQueryParameter("url");
        }
        // An empty URL only shows a toast; the activity still goes on and builds the container.
        if(TextUtils.isEmpty(url)){
            NetcomToast.show("页面链接为空");
        }
        // A push link is handed to MainActivity's container right away, while this activity keeps
        // loading its own URL.
        String linkOfPush = getIntent().getStringExtra("url_for_push");
        if (!TextUtils.isEmpty(linkOfPush)){
            MainActivity.launchContainer(this, linkOfPush,  true);
        }
        // Checked on the initial URL only, so the customer-service icon is decided once at
        // creation.
        boolean showCustomService = checkAddCustomServiceLink(url);
        initView(titlebarVisible, showCustomService);
        registerListener();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 重建时去掉系统恢复的旧网页容器，避免叠加两个
        Fragment restored = fragmentManager.findFragmentById(com.ali.user.mobile.ui.R.id.browser_fragment_layout);
        if (restored != null) {
            fragmentTransaction.remove(restored);
        }
        // A fresh fragment is created on every onCreate, including after recreation, which is why
        // any restored one is removed first.
        mFragment = new WVUCWebViewFragment(this);
        mFragment.setWebViewClient(new WVUCWebViewClient(this) {
            // Lets each navigated URL toggle the native title bar through its useNativeTitleBar
            // query value, and opens payment-scheme links in an external app instead of the web
            // view. Example: "...?useNativeTitleBar=false" hides the bar; a URL without the
            // parameter leaves it as it is.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                String useNativeTitleBarStr = null;
                try {
                    Uri uri = Uri.parse(url);
                    useNativeTitleBarStr = uri.getQueryParameter("useNativeTitleBar");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(useNativeTitleBarStr)) {
                    setTitleBarVisibility(Boolean.parseBoolean(useNativeTitleBarStr));
                }
                // 如果是支付宝协议链接,直接启动支付宝
                if (url.startsWith("alipays:") ||
                        url.startsWith("alipay")) {
                    // If no app handles the scheme, startActivity throws and the dialog offers to
                    // open the download page in a browser.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(NetcomBaseWebActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    // The link is consumed either way, so the web view never tries to load the
                    // scheme itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                XoneBLM.start("CHAIN_H5_LOAD");
                XoneBLM.i("CHAIN_H5_LOAD", "NODE_H5_LOAD");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showProgressMask(false);
                // 如果3秒内有error发生了，不执行onPageFinished里的事件
                if (onErrorTime != 0 && System.currentTimeMillis() - onErrorTime <= 3000){
                    return;
                }
                XoneBLM.o("CHAIN_H5_LOAD", "NODE_H5_LOAD",url,null,"NODE_EVENT_SUCCESS_CODE",null);
                XoneBLM.end("CHAIN_H5_LOAD");
                // Reset only on a reported success; a suppressed finish leaves the error time in
                // place.
                onErrorTime = 0L;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 只跟踪主页面加载的error
                if (request.isForMainFrame()) {
                    if (error != null) {
                        onTraceReceivedError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // 只跟踪主页面加载的error
                if (request.isForMainFrame()) {
                    if (errorResponse != null) {
                        onTraceReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
                    }
                }
            }

        });
        // The same Chrome client is set on the fragment here and on its web view after attachment
        // below.
        mFragment.setWebchormeClient(mWVUCWebChromeClient);
        // The extras bundle is reused as fragment arguments, with "url" overwritten by the
        // resolved value so a URL taken from the data URI also reaches the fragment.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", url);
        mFragment.setArguments(bundle);
        fragmentTransaction.add(com.ali.user.mobile.ui.R.id.browser_fragment_layout, mFragment);
        fragmentTransaction.commit();
        // Runs the add synchronously so getWebView on the next line returns the fragment's web
        // view instead of running before the fragment is attached.
        fragmentManager.executePendingTransactions();

        mWebView = mFragment.getWebView();
        //android 开启调试
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Example: a user agent holding "AliApp" and "WindVane/6.4.0" gets the app tag from
        // AppUtils in place of the first and "WindVane/8.0.0" in place of the second; strings
        // without them pass through unchanged.
        String userAgent = mWebView.getSettings().getUserAgentString();
        //替换 userAgent 中的"AliApp"
        String ua = userAgent.replace("AliApp", AppUtils.getAppTag());
        //将 WindVane/6.4.0 替换成 WindVane/8.0.0
        ua = ua.replace("WindVane/6.4.0", "WindVane/8.0.0");
        //重新设置userAgent
        mWebView.getSettings().setUserAgentString(ua);
        mWebView.setWebChromeClient(mWVUCWebChromeClient);
        // The mask stays until onPageFinished or a progress of 100 hides it.
        showProgressMask(true);
    }

    /**
     * Logs a main-frame error and stamps onErrorTime, which makes an onPageFinished within 3000 ms
     * skip its success trace.
     */
    private void onTraceReceivedError(int errorCode, String description, String failingUrl) {
        // 错误信息
        CNLog.e("NetcomWebError",
                "onTraceReceivedError errorCode:" + errorCode
                        + " description:" + description
                        + " failingUrl:" + failingUrl);
        onErrorTime = System.currentTimeMillis();
    }

    /**
     * Must run before registerListener and the ITitlebarAction setters, which use mNetcomTitleBar
     * without always checking it for null.
     */
    private void initView(boolean titlebarVisible, boolean showCustomService) {
        mNetcomTitleBar = findViewById(R.id.station_title_bar);
        setTitleBarVisibility(titlebarVisible);
        if (showCustomService) {
            mNetcomTitleBar.setFarFarRightImgUrl(R.drawable.img_customer_service, 2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigate(NetcomBaseWebActivity.this, getCustomerServiceLinkUrl(), false);
                }
            });
        }
        initDebugBar();
    }


    /**
     * 是否加客服
     */
    private boolean checkAddCustomServiceLink(String url) {
        // Example: a URL containing "supported/vehicle" returns true; null or "" returns false.
        return !TextUtils.isEmpty(url) && (url.contains("UnmannedVehicle") || url.contains("supported/vehicle"));
    }

    /**
     * 客服中心链接地址
     */
    private static String getCustomerServiceLinkUrl() {
        // Builds the customer-service URL from the current org stored in shared preferences. PRE
        // and TEST stages use the pre-release host, every other stage the production host.
        Stage stage = ContextUtil.getStage();

        // Stays empty when nothing is stored or parsing throws, leaving operationAreaId with no
        // value.
        String currentOrgCode = "";
        SharePreferenceHelper helper = SharePreferenceHelper.getInstance(ContextUtil.getContext());
        String queryStr = helper.getStringStorage("M_YIWANGTONG_CURRENG_ORG");
        JSONObject data;
        try {
            data = JSON.parseObject(queryStr);
            if (data != null) {
                // Example: {"cpCode":"A","orgCode":"B"} gives "A^^^B"; a missing key is
                // concatenated as the text "null".
                currentOrgCode = data.getString("cpCode") + "^^^" + data.getString("orgCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stage == Stage.PRE || stage == Stage.TEST) {
            return "https://pre-ad-nasa.milavan.com/app/nasa-front/nasa-operation/phone?open=ywt&operationAreaId=" + currentOrgCode;
        } else {
            return "https://ad-nasa.milavan.com/app/nasa-front/nasa-operation/phone?open=ywt&operationAreaId=" + currentOrgCode;
        }
    }

    private void onMockClick(View view) {
        // Opens the mock page through the app's navigation route.
        Nav.from(this).toUri("netcom://cnnetcom.com/mock");
    }


    private void initDebugBar() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("刷新").setIcon(R.drawable.tb_icon_actionbar_refresh_48);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item.setOnMenuItemClickListener(item1 -> {
            if (mFragment.getWebView() != null) {
                mFragment.getWebView().reload();
            }
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Created as a field initializer, so it already exists when onCreate hands it to the fragment
     * and the web view.
     */
    private final WVUCWebChromeClient mWVUCWebChromeClient = new WVUCWebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier unanswered callback is cancelled with null before the new one is stored,
            // so no two requests are pending at once.
            onCancelHandle();
            mFilePathCallbackForNetcom = filePathCallback;
            showMultiMediaDialog(fileChooserParams);
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            if (progress == 100) {
                showProgressMask(false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (mNetcomTitleBar != null) {
                //只有当native代码没有设置标题的时候，才使用此标题
                if (TextUtils.isEmpty(mSettingTitle) && !TextUtils.isEmpty(title) && !title.contains("milavan.com")) {
                    mNetcomTitleBar.setTitle(title, null);
                    setPageName(title);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            handleOnBackPressed();
        }
    }

    /**
     * Subclasses can override this to change what happens once web history is exhausted.
     */
    protected void handleOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The page's pending file-chooser callback; non-null only between onShowFileChooser and
     * delivery or cancellation.
     */
    private ValueCallback<Uri[]> mFilePathCallbackForNetcom;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 || requestCode == FILE_CAMERA_RESULT_CODE) {
                onCancelHandle();
                NetcomToast.show("已取消");
            }
            return;
        }
        // For the gallery, a picked URI is delivered as a one-element array and a missing one as
        // an empty array; the callback is then cleared.
        Uri result = intent == null ? null : intent.getData();
        //从相册选择图片文件
        if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5) {

            if (mFilePathCallbackForNetcom == null) {
                return;
            }
            if (result != null) {
                mFilePathCallbackForNetcom.onReceiveValue(new Uri[]{result});
            } else {
                mFilePathCallbackForNetcom.onReceiveValue(new Uri[]{});
            }
            mFilePathCallbackForNetcom = null;
        }
        //拍摄图片文件

        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            // For the camera, intent data wins; otherwise the file made by openCamera is used if
            // it exists, else an empty array is delivered.
            if (intent != null && intent.getData() != null) {
                result = intent.getData();
            }
            if (result == null && hasFile(cameraFilePath)) {
                result = Uri.fromFile(new File(cameraFilePath));
            }
            if (mFilePathCallbackForNetcom != null) {
                mFilePathCallbackForNetcom.onReceiveValue(result != null ? new Uri[]{result} : new Uri[0]);
                mFilePathCallbackForNetcom = null;
            }
        }
    }


    /**
     * Applies the default title-bar style, then routes each button to the listener a page
     * registered, falling back to onBackPressed for back and finish for close.
     */
    private void registerListener() {
        mNetcomTitleBar.setBackgroundColor("#FFFFFF");
        mNetcomTitleBar.setTitle("", "#333333");
        mNetcomTitleBar.setShadow(0);
        mNetcomTitleBar.setBackImgUrl(R.drawable.icon_netcom_titlebar_back_grey);
        mNetcomTitleBar.setOnTitlebarListener(new NetcomTitleBar.OnTitlebarListener() {
            @Override
            public void onBack(View view) {
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onClick(view);
                } else {
                    onBackPressed();
                }
            }

            @Override
            public void onClose(View view) {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(view);
                } else {
                    finish();
                }
            }

            @Override
            public void onSecondRight(View view) {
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

    /**
     * Null-checked because shouldOverrideUrlLoading can call it from the web view client.
     */
    private void setTitleBarVisibility(boolean visible) {
        if (mNetcomTitleBar != null) {
            mNetcomTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        mNetcomTitleBar.setVisibility(visibility);
    }

    @Override
    public void setBackgroundColor(String colorStr) {
        mNetcomTitleBar.setBackgroundColor(colorStr);
    }

    @Override
    public void setBackButton(String text,
                              String textColor,
                              String backgroundImgUrl,
                              View.OnClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
        if (mNetcomTitleBar != null) {
            mNetcomTitleBar.setBackText(text, textColor);
            mNetcomTitleBar.setBackImgUrl(backgroundImgUrl);
        }
    }

    @Override
    public void setCloseButton(String text,
                               String textColor,
                               String backgroundImgUrl,
                               View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
        if (mNetcomTitleBar != null) {
            mNetcomTitleBar.setCloseText(text, textColor);
            mNetcomTitleBar.setCloseImgUrl(backgroundImgUrl);
        }
    }

    @Override
    public void setTitle(String title, String color) {
        if (mNetcomTitleBar != null) {
            setPageName(title);
            mSettingTitle = title;
            mNetcomTitleBar.setTitle(title, color);
        }
    }

    @Override
    public void setFarRightButton(String text,
                                  String textColor,
                                  String backgroundImgUrl,
                                  View.OnClickListener onFarRightClickListener) {
        mOnFarRightClickListener = onFarRightClickListener;
        if (mNetcomTitleBar != null) {
            mNetcomTitleBar.setFarRightText(text, textColor);
            mNetcomTitleBar.setFarRightImgUrl(backgroundImgUrl, 2);
        }
    }

    @Override
    public void setSecondRightButton(String text,
                                     String textColor,
                                     String backgroundImgUrl,
                                     View.OnClickListener onSecondRightClickListener) {
        mOnSecondRightClickListener = onSecondRightClickListener;
        if (mNetcomTitleBar != null) {
            mNetcomTitleBar.setSecondRightText(text, textColor);
            mNetcomTitleBar.setSecondRightImgUrl(backgroundImgUrl, 2);
        }
    }

    private MultiMediaDialog mMultiMediaDialog;

    /**
     * Reuses one dialog, but replaces its data and click listener on each call so they capture the
     * current fileChooserParams. Action 1 opens the gallery and action 2 the camera after a
     * permission check, and the dialog is dismissed after either choice.
     */
    private void showMultiMediaDialog(WebChromeClient.FileChooserParams fileChooserParams) {
        if (mMultiMediaDialog == null) {
            mMultiMediaDialog = new MultiMediaDialog(this);
        }
        List<MultiMediaDTO> multiMediaDTOS = new ArrayList<>();
        MultiMediaDTO picture = new MultiMediaDTO();
        picture.actionCode = 1;
        picture.actionName = "打开相册";

        MultiMediaDTO photo = new MultiMediaDTO();
        photo.actionCode = 2;
        photo.actionName = "唤起相机";

        multiMediaDTOS.add(picture);
        multiMediaDTOS.add(photo);
        mMultiMediaDialog.setData(multiMediaDTOS);
        mMultiMediaDialog.setOnActionClickListener(actionDTO -> {
            if (actionDTO.actionCode == 1) {
                openFileChooseImpl(fileChooserParams);
            } else if (actionDTO.actionCode == 2) {
                // Camera capture needs camera and storage permissions; denial or returning from
                // settings cancels the pending callback so the page can ask again.
                PermissionChecker.handlePermission(this, "请授权驿网通使用相机和读取相册的权限，以便您能完成图片上传", new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionChecker.OnPermissionGranted() {
                    @Override
                    public void hasPermissionGranted() {
                        openCamera();
                    }

                    @Override
                    public void permissionDenied(String[] deniedPermissions) {
                        NetcomToast.show("您禁止了相机相册授权");
                        onCancelHandle();
                    }

                    @Override
                    public void onSettingBack() {
                        onCancelHandle();
                    }

                });
            }
            mMultiMediaDialog.dismiss();
        });
        mMultiMediaDialog.show();
    }


    /**
     * Returns true only when the page allows capture and at least one accept type starts with
     * "image/". Before Lollipop it is always false.
     */
    private boolean acceptImagesCapture(android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!fileChooserParams.isCaptureEnabled()) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (String type : acceptTypes) {
                if (type.startsWith("image/")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Absolute path of the last image file made for the camera; onActivityResult falls back to it
     * when the capture returns no URI.
     */
    private String cameraFilePath;

    final void openCamera() {
        try {
            // The image file is created in the public DCIM directory before capture starts; any
            // exception cancels the callback and shows a toast.
            File mediaFile = FileUtil.createImageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            cameraFilePath = mediaFile.getAbsolutePath();
            CameraUtils.openPicCapture(this, mediaFile, FILE_CAMERA_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            onCancelHandle();
            NetcomToast.show("相机开启失败");
        }
    }

    private void openFileChooseImpl(WebChromeClient.FileChooserParams fileChooserParams) {
        // After the storage permission is granted, opens a content picker whose MIME type comes
        // from the page's first accept type only.
        PermissionChecker.handlePermission(this, "请授权驿网通读取相册的权限，以便您能获取相册图片", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionChecker.OnPermissionGranted() {
            @Override
            public void hasPermissionGranted() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                String[] acceptTypes = new String[]{};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (fileChooserParams != null) {
                        acceptTypes = fileChooserParams.getAcceptTypes();
                    }

                }
                if (fileChooserParams == null || acceptTypes.length <= 0) {
                    i.setType("*/*");
                } else {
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

                }

                startActivityForResult(i, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);

            }

            @Override
            public void permissionDenied(String[] deniedPermissions) {
                onCancelHandle();
                NetcomToast.show("您未授予读写设备存储信息的权限，无法打开相册");
            }

            @Override
            public void onSettingBack() {
                onCancelHandle();
            }
        });

    }


    /**
     * Passing null tells the web view the chooser was cancelled; clearing the field lets a later
     * onShowFileChooser store a new callback.
     */
    final void onCancelHandle() {
        if (mFilePathCallbackForNetcom != null) {
            mFilePathCallbackForNetcom.onReceiveValue(null);
            mFilePathCallbackForNetcom = null;
        }
    }


    /**
     * Returns false when the file is missing or the check throws; a null name makes the File
     * constructor throw, so it returns false before openCamera has set a path.
     */
    public static boolean hasFile(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
