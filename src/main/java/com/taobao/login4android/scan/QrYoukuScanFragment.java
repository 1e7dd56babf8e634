/*
 * Shows a QR-code login confirmation screen: it reads the scanned key from the fragment arguments,
 * fills in the current account's avatar and name, asks the remote scan service for the title
 * texts, and lets the user confirm or cancel. Setup runs in a fixed order: onAttach stores the
 * host activity, onCreateView binds views and reads arguments, and onActivityCreated starts the
 * scan request. Confirm sends a confirm request whose reply may finish the screen, open an H5
 * page, or open a UCC page whose result triggers a second confirm. Every request is built by
 * getCommonScanParam from mShortUrl, and every reply path ends in finishing the activity, a dialog
 * that finishes it on OK, or a toast that leaves the screen open.
 */
package com.taobao.login4android.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.model.CommonDataCallback;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.scan.impl.ScanServiceImpl;
import com.ali.user.mobile.scan.model.CommonScanParam;
import com.ali.user.mobile.scan.model.CommonScanResponse;
import com.ali.user.mobile.scan.model.CommonScanResult;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.url.service.impl.UrlUtil;
import com.ali.user.mobile.utils.LoadImageTask;
import com.taobao.login4android.Login;
import com.taobao.login4android.sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Hook methods are protected so a subclass can change page tracking, sub-title color, response
 * interception and the view or parameter setup.
 */
public class QrYoukuScanFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach and read by every RPC callback, dialog listener and image task, so it must
     * be set before any of them runs.
     */
    protected FragmentActivity mAttachedActivity;
    protected TextView mScanTitleTextView;
    protected TextView mScanSubTitleView;
    protected TextView mScanUserInfo;
    
    /**
     * Filled from the scan reply; here it only decides the sub-title color.
     */
    protected String mConfirmMsg;

    /**
     * Result code given to the host activity when the arguments carry no usable key.
     */
    public static final int RESULT_FAIL = 1000;
    public static final String TAG = "login.youkukScan";

    /**
     * Sent as CommonScanParam.key in the scan, confirm and cancel requests; stays null when only
     * AUTH_CODE or AUTH_URL was passed.
     */
    private String mShortUrl;
    private CircleImageView mAuthImage;
    private Button mButton;
    private TextView mCancel;
    private ImageView mClose;
    
    /**
     * Argument keys checked in initParams; at least one of the three must be non-empty, but only
     * SHORT_URL's value is kept.
     */
    public static final String SHORT_URL = "short_url";
    public static final String AUTH_CODE = "auth_code";
    public static final String AUTH_URL = "auth_url";

    public static final String QRAUTH_PAGE_NAME = "page_loginbyqrcodeconfirm";
    /**
     * Click events append a control suffix to this value, for example confirm sends
     * "a2h21.8281911.1.1".
     */
    public static final String YK_QRAUTH_SPM = "a2h21.8281911";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page is reported again each time it returns to the
        // foreground.
        pageAppearHit();
    }

    protected void pageAppearHit() {
        Map<String, String> pageProperties = new HashMap<String, String>();
        pageProperties.put("spm-cnt", YK_QRAUTH_SPM);
        UserTrackAdapter.updatePageName(getActivity(), QRAUTH_PAGE_NAME, pageProperties);
    }

    @Override
    public void onAttach(Activity activity) {
        TLogAdapter.d(TAG, "onAttach");
        super.onAttach(activity);
        // The cast means attaching to any activity other than QrScanActivity throws
        // ClassCastException.
        mAttachedActivity = (QrScanActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before initParams, so the account info is drawn even if initParams then
        // finishes the activity.
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        initParams();
        return view;
    }

    @Override
    protected void initViews(View view) {
        mScanTitleTextView = (TextView) view.findViewById(R.id.aliuser_scan_textview);
        mScanSubTitleView = (TextView) view.findViewById(R.id.aliuser_scan_subTitleTextView);
        mScanUserInfo = (TextView) view.findViewById(R.id.aliuser_scan_textview_userinfo);
        mClose = (ImageView) view.findViewById(R.id.passport_close);
        mAuthImage = (CircleImageView) view.findViewById(R.id.aliuser_scan_bg_imageview);
        mButton = (Button) view.findViewById(R.id.passport_auth_confirm);
        mCancel = (TextView)view.findViewById(R.id.passport_qrcode_cancel);
        
        mClose.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        
        // Uses the "avatar", "nick" and "mobile" entries; a mobile number is shown only next to a
        // non-empty nick, for example nick "Lily" and mobile "123" give "Lily(123)".
        Map<String, String> accountMaps = DataProviderFactory.getDataProvider()
                .getCurrentAccount();
        if (accountMaps != null) {
            String avatarUrl = accountMaps.get("avatar");
            String nick = accountMaps.get("nick");
            String mobile = accountMaps.get("mobile");
            
            if(!TextUtils.isEmpty(avatarUrl)){
                updateLogo(avatarUrl);
            }
            
            if (!TextUtils.isEmpty(nick)) {
                if(!TextUtils.isEmpty(mobile)){
                    mScanUserInfo.setText(nick + "(" + mobile + ")");
                }else{
                    mScanUserInfo.setText(nick);
                }
            }
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_scan_youku_auth_qrlogin;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TLogAdapter.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreateView so that onAttach and initParams have already
        // set the activity and mShortUrl used by the request.
        drawView();
    }

    protected void drawView() {
        CommonScanParam commonScanParam = getCommonScanParam();
        ScanServiceImpl.getInstance().commonScanWithRemoteBiz(commonScanParam, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // The reply can arrive after the user left, so nothing is drawn once the activity
                // is gone or finishing.
                if(mAttachedActivity == null || mAttachedActivity.isFinishing()){
                    return ;
                }
                CommonScanResponse commonScanResponse = (CommonScanResponse)rpcResponse;
                if(commonScanResponse != null){
                    // 3000 is the success code; the other branches are tried in order: actionType
                    // "H5", then "UCC_H5", then the intercept hook, then a generic message.
                    if(commonScanResponse.code == 3000){
                        //success 
                        if(commonScanResponse.returnValue != null){
                            String scanTitleMsg = commonScanResponse.returnValue.titleMsg;
                            String scanSubTitleMsg = commonScanResponse.returnValue.subTitleMsg;
                            mConfirmMsg = commonScanResponse.returnValue.confirmMsg;
                            if(!TextUtils.isEmpty(scanTitleMsg)){
                                mScanTitleTextView.setText(scanTitleMsg);
                            }
                            if(!TextUtils.isEmpty(scanSubTitleMsg)){
                                mScanSubTitleView.setText(scanSubTitleMsg);
                            }
                            // A non-empty confirm message turns the sub-title red; otherwise it is
                            // grey.
                            mScanSubTitleView.setTextColor(mAttachedActivity.getResources()
                                    .getColor(getSubTitleTextColor(!TextUtils.isEmpty(mConfirmMsg))));
                                  
                        }else{
                            // A success code without a returnValue is shown as a network error and
                            // the screen stays open.
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    } else if ("H5".equals(commonScanResponse.actionType)) {
                        //打开H5
                        if(commonScanResponse.returnValue != null){
                            if(!TextUtils.isEmpty(commonScanResponse.returnValue.h5Url)){
                                // The H5 page replaces this screen, so the activity is finished
                                // right after opening it.
                                Login.openUrl(mAttachedActivity, commonScanResponse.returnValue.h5Url);
                                mAttachedActivity.finish();
                            }else{
                                if(!TextUtils.isEmpty(commonScanResponse.message)){
                                    alertMessage(commonScanResponse);
                                }else{
                                    toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                                }
                            }
                        }else{
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    } else if("UCC_H5".equals(rpcResponse.actionType)){
                        // 跳转UCC 相应页面
                        goUCC(commonScanResponse);
                    } else if(!handleIntercept(commonScanResponse)){
                        //通用处理，Alert Message
                        if(!TextUtils.isEmpty(commonScanResponse.message)){
                            // Reached only when handleIntercept returns false (always, in this
                            // class); the dialog finishes the activity on OK, while the toast
                            // below leaves it open.
                            alertMessage(commonScanResponse);
                        }else{
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    }
                    
                }else{
                    toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                }
                
            }

            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                // System errors only show a toast; the screen stays so the user can still confirm
                // or cancel.
                toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
            }
            
            @Override
            public void onError(RpcResponse rpcResponse) {
                // Only a CommonScanResponse that carries a message gets a dialog; any other error
                // type falls back to the network-error toast.
                if(rpcResponse instanceof CommonScanResponse){
                    CommonScanResponse commonScanResponse = (CommonScanResponse)rpcResponse;
                    if(commonScanResponse != null){
                        if(!TextUtils.isEmpty(commonScanResponse.message)){
                            alertMessage(commonScanResponse);
                        }else{
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    }else{
                        toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    /**
     * Returns a color resource id, not a color value; drawView resolves it through
     * getResources().getColor.
     */
    protected int getSubTitleTextColor(boolean hasConfirmMsg) {
        if(hasConfirmMsg){
            return R.color.aliuser_cancel_red;
        }
        return R.color.aliuser_color_ccc;
   }
   
    protected void updateLogo(String url) {
        // Called from initViews only with a non-empty URL, so this guard matters only for subclass
        // callers.
        if(android.text.TextUtils.isEmpty(url)){
            return ;
        }
        // Loads the avatar asynchronously into mAuthImage using the application context.
        LoadImageTask task = new LoadImageTask(mAttachedActivity.getApplicationContext(), mAuthImage,
                "LogoImages", 800);
        task.execute(url);
    }
    
    protected void initParams() {
        
        // 接受参数
        try {
            // A missing Bundle fails at once with RESULT_FAIL and finishes the host activity.
            Bundle args = getArguments();
            if (args == null) {
                mAttachedActivity.setResult(RESULT_FAIL);
                mAttachedActivity.finish();
            } else {
                // 初始化
                try {
                    // Passes when any one key is non-empty; for example arguments holding only
                    // AUTH_CODE pass, yet mShortUrl stays null and later requests send a null key.
                    if (args == null
                            || ((TextUtils.isEmpty(args.getString(AUTH_CODE))
                                    && TextUtils.isEmpty(args.getString(AUTH_URL)) && TextUtils.isEmpty(args
                                    .getString(SHORT_URL))))) {
                        mAttachedActivity.setResult(RESULT_FAIL);
                        mAttachedActivity.finish();
                    } else {
                        mShortUrl = args.getString(SHORT_URL);
                    }
                } catch (Throwable e) {
                    // Both catch blocks end setup quietly, so a thrown error leaves mShortUrl
                    // unset without finishing the activity.
                    e.printStackTrace();
                }

            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(final View v) {
        // Cancel and close share the same back handling and differ only in the tracked event id
        // and spm suffix.
        if (v == mCancel || v == mClose) {
            // handleBack only starts an async request, so the click event below is sent before the
            // activity finishes.
            handleBack();
            // UT click
            if (v == mCancel){
                UIClickUT(QRAUTH_PAGE_NAME,
                        "YKLoginByQrcodeCancelClick", YK_QRAUTH_SPM
                        + ".2.1");
            } else {
                UIClickUT(QRAUTH_PAGE_NAME,
                        "YKLoginByQrcodeCloseClick", YK_QRAUTH_SPM
                        + ".3.1");
            }
        } else if (v == mButton) {
            // The first confirm always passes false; only the retry after a UCC page passes true.
            authQrLogin(false);
            // UT click
            UIClickUT(QRAUTH_PAGE_NAME,
                   "YKLoginByQrcodeConfirmButtonClick", YK_QRAUTH_SPM
                   + ".1.1");
        }
    }
    
    private void UIClickUT(String pageName, String eventId, String spm) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("spm_cnt", spm);
        // The empty string is passed as the third argument of the control event.
        UserTrackAdapter.sendControlUT(pageName, eventId, "", properties);
    }
    
    private void handleBack() {
        // The screen stays open until the cancel request returns; success, system error and error
        // all finish it.
        CommonScanParam commonScanParam = getCommonScanParam();
        ScanServiceImpl.getInstance().commonCancelWithRemoteBiz(commonScanParam, new RpcRequestCallback() {
            
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                mAttachedActivity.finish();
            }
            
            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                mAttachedActivity.finish();
            }
            
            @Override
            public void onError(RpcResponse rpcResponse) {
                mAttachedActivity.finish();
            }
        });
    }
    
    private void authQrLogin(boolean youkuNotNeedUpgrade) {
        CommonScanParam commonScanParam = getCommonScanParam();
        // Set on this fresh param only; getCommonScanParam builds a new object for every request,
        // so the flag never carries over.
        commonScanParam.youkuNotNeedUpgrade = youkuNotNeedUpgrade;
        ScanServiceImpl.getInstance().commonConfirmWithRemoteBiz(commonScanParam, new RpcRequestCallback() {
            
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                // The cast happens before the activity check, but the response is not used until
                // the activity is known to be alive.
                CommonScanResponse commonScanResponse = (CommonScanResponse)rpcResponse;

                if(mAttachedActivity == null || mAttachedActivity.isFinishing()){
                    return ;
                }
                if(commonScanResponse != null){
                    // A confirmed login simply closes the screen; nothing else is shown.
                    if(commonScanResponse.code == 3000){
                        //success
                        mAttachedActivity.finish();
                    } else if ("H5".equals(commonScanResponse.actionType)) {
                        //打开H5
                        if(commonScanResponse.returnValue != null){
                            if(!TextUtils.isEmpty(commonScanResponse.returnValue.h5Url)){
                                Login.openUrl(mAttachedActivity, commonScanResponse.returnValue.h5Url);
                                mAttachedActivity.finish();
                            }else{
                                if(!TextUtils.isEmpty(commonScanResponse.message)){
                                    alertMessage(commonScanResponse);
                                }else{
                                    toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                                }
                            }
                        }else{
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    } else if ("UCC_H5".equals(commonScanResponse.actionType)) {
                        // 跳转UCC 相应页面
                        goUCC(commonScanResponse);
                    } else if (!handleIntercept(commonScanResponse)) {
                        if(!TextUtils.isEmpty(commonScanResponse.message)){
                            alertMessage(commonScanResponse);
                        }else{
                            toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                        }
                    } 
                }else{
                    toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                }
                
            }
            
            @Override
            public void onSystemError(RpcResponse rpcResponse) {
                toast(mAttachedActivity.getResources().getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
            }
            
            @Override
            public void onError(RpcResponse rpcResponse) {
                // Error replies follow the same H5 and UCC_H5 handling as success replies but skip
                // handleIntercept, going straight to dialog or toast.
                if (rpcResponse instanceof CommonScanResponse) {
                    CommonScanResponse commonScanResponse = (CommonScanResponse) rpcResponse;
                    if (commonScanResponse != null) {
                        if ("H5".equals(commonScanResponse.actionType)) {
                            //打开H5
                            if (commonScanResponse.returnValue != null) {
                                if (!TextUtils.isEmpty(commonScanResponse.returnValue.h5Url)) {
                                    Login.openUrl(mAttachedActivity, commonScanResponse.returnValue.h5Url);
                                    // As on success, the activity finishes after the H5 page is
                                    // opened.
                                    mAttachedActivity.finish();
                                } else {
                                    if (!TextUtils.isEmpty(commonScanResponse.message)) {
                                        alertMessage(commonScanResponse);
                                    } else {
                                        toast(mAttachedActivity.getResources().getString(
                                                R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                                    }
                                }
                            } else {
                                toast(mAttachedActivity.getResources().getString(
                                        R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                            }
                        } else if ("UCC_H5".equals(commonScanResponse.actionType)) {
                            // 跳转UCC 相应页面
                            goUCC(commonScanResponse);
                        } else {
                            if (!TextUtils.isEmpty(commonScanResponse.message)) {
                                alertMessage(commonScanResponse);
                            } else {
                                toast(mAttachedActivity.getResources().getString(
                                        R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                            }
                        }
                        
                        
                    } else {
                        toast(mAttachedActivity.getResources().getString(
                                R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                    }
                }  else {
                    toast(mAttachedActivity.getResources().getString(
                            R.string.aliuser_network_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }
    
    private void goUCC(CommonScanResponse commonScanResponse) {
        // Reads h5Url straight from returnValue, which this path does not null-check first.
        String url = commonScanResponse.returnValue.h5Url;
        final UrlParam urlParam = new UrlParam();
        urlParam.url = url;
        // The UCC page is opened without the session ("0") and with request code 1501.
        urlParam.uccNeedSession = "0";
        urlParam.requestCode = 1501;
        UrlUtil.OpenUCC(mAttachedActivity, urlParam, new CommonDataCallback(){

            @Override
            public void onSuccess(Map<String, String> result) {
                // Success and failure both retry the confirm with youkuNotNeedUpgrade set to true,
                // so the outcome of the UCC page never stops the second confirm; that reply goes
                // through the same branches again.
                authQrLogin(true);
            }

            @Override
            public void onFail(int code, String message) {
                authQrLogin(true);
            }
            
        });
    }

    @NonNull
    private CommonScanParam getCommonScanParam() {
        // Domains and app key come from the data provider, the site from Login, and the key from
        // mShortUrl as set in initParams.
        CommonScanParam commonScanParam = new CommonScanParam();
        commonScanParam.dailyDomain = DataProviderFactory.getDataProvider().getSessionDailyDomain();
        commonScanParam.preDomain = DataProviderFactory.getDataProvider().getSessionPreDomain();
        commonScanParam.onlineDomain = DataProviderFactory.getDataProvider().getSessionOnlineDomain();
        commonScanParam.appName = DataProviderFactory.getDataProvider().getAppkey();
        commonScanParam.currentSite = Login.getLoginSite();
        commonScanParam.key = mShortUrl;
        return commonScanParam;
    }
    
    private void alertMessage(CommonScanResponse commonScanResponse) {
        // Empty or missing messages show nothing here; callers check the message first and toast
        // instead.
        if(commonScanResponse != null && !TextUtils.isEmpty(commonScanResponse.message)){
            alertMessage(commonScanResponse.message);
        }
    }
    
    private void alertMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // The dialog has an empty title and one confirm button whose click finishes the
            // activity; no second button is given.
            alert("", message, mAttachedActivity.getResources().getString(R.string.aliuser_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAttachedActivity.finish();
                        }
                    }, null, null);
        }
    }
    
    /**
     * Subclass hook for reply codes the other branches do not cover; returning true stops the
     * generic message dialog or toast in drawView and in authQrLogin's success path.
     */
    protected boolean handleIntercept(CommonScanResponse commonScanResponse) {
        return false;
    }
    
}
