/*
 * Shows the phone-number and SMS-code login screen. It builds on the inherited mobile login
 * fragment and restyles it from the optional CNLoginSytle returned by CNSDKConfig. When no style
 * is set, or the style's isShowLoginProtocol() is true, three actions are blocked with a toast
 * until mAgreeProtocolCB is checked: the aliPayBtn sign-in, sending an SMS code, and the login
 * action. The button sign-in finishes through onActivityResult, which passes every result to
 * SNSAuth. handleSuccess and handleFailed end a login attempt: each dismisses the loading
 * indicator on the UI thread and reports to CNSDKConfig, and failure also clears the
 * CNSessionManager session.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.LoginClickAction;
import com.ali.user.mobile.login.ui.RegProtocolDialog;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.utils.ImageUtil;
import com.ali.user.mobile.utils.LoadImageTask;
import com.ali.user.mobile.utils.MD5Util;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNLoginSytle;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.config.CnMemberConfig;
import com.milavan.cnloginsdk.network.callback.SeizeMobileLogoutCallback;
import com.milavan.cnloginsdk.ui.widget.SimpleCheckBox;
import com.milavan.cnloginsdk.utils.CnProtocolUtil;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSPlatform;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class CNUserMobileLoginFragment extends AliUserMobileLoginFragment {

    protected RelativeLayout upperContainer;
    protected LinearLayout topContainer;
    protected ImageView logoView;
    protected TextView mProtocolTV;

    /**
     * The container is hidden when the style turns the protocol off; the checkbox is still read,
     * but its state is ignored in that case because needCheckProtocol is false.
     */
    protected LinearLayout mProtocolContainerLL;
    protected SimpleCheckBox mAgreeProtocolCB;

    protected LinearLayout aliPayBtn;

    /**
     * Set from getContext() in initViews, so it stays null until the views are built.
     */
    protected Context mContext;
    protected Toolbar mToolbar;
    /**
     * handleSuccess reads mLoginParam and mRpcResponse when its runnable runs, so both must be
     * assigned before it is called.
     */
    protected LoginParam mLoginParam;
    protected RpcResponse mRpcResponse;
    private static final String TAG = "CnLoginSDK.CNUserMobileLoginFragment";



    @Override
    protected int getLayoutContent() {
        // initViews dereferences aliPayBtn, mProtocolContainerLL and mAgreeProtocolCB without null
        // checks, so this layout must define their ids.
        return R.layout.cnloginsdk_fragment_mobile_login;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        TBSdkLog.d(TAG,"CNUserMobileLoginFragment");
        mContext = getContext();
        // Sets a fixed default toolbar colour; a non-zero upperBgColor from the style replaces it
        // further down.
        if (getBaseActivity() != null && mAttachedActivity.getToolbar() != null) {
            mToolbar = mAttachedActivity.getToolbar();
            mAttachedActivity.getToolbar().setBackgroundColor(Color.parseColor("#1973F4"));
        }

        aliPayBtn = (LinearLayout) view.findViewById(R.id.cnloginsdk_mobilelogin_alipay);
        // Read once and captured by both click listeners, so they use the style as it was when the
        // views were built. onLoginAction reads the style again on each call.
        final CNLoginSytle loginStyle = CNSDKConfig.getCNLoginSytle();
        aliPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no style the check defaults to on, so the box must be ticked.
                boolean needCheckProtocol = true;
                if (loginStyle != null) {
                    needCheckProtocol = loginStyle.isShowLoginProtocol();
                }
                if (needCheckProtocol && !mAgreeProtocolCB.isChecked()) {
                    protocolToast();
                    return;
                }
                CNSDKConfig.aliPayAuthLogin(CNUserMobileLoginFragment.this);
            }
        });
        topContainer = (LinearLayout) view.findViewById(R.id.cnloginsdk_mobile_login_top_container);
        logoView = (ImageView) view.findViewById(R.id.cnlogingsdk_mobile_login_logo_img);
        upperContainer = (RelativeLayout) view.findViewById(R.id.cnloginsdk_mobile_login_upper_bg);
        mProtocolTV = (TextView) view.findViewById(R.id.cnloginsdk_login_protocol_view);

        mProtocolContainerLL = (LinearLayout) view.findViewById(R.id.cnloginsdk_login_protocol_container);
        mAgreeProtocolCB = (SimpleCheckBox) view.findViewById(R.id.cnloginsdk_login_agree_protocol);

        ProtocolHelper.generateProtocol(CnProtocolUtil.generateProtocolModel(getContext()), mAttachedActivity, mProtocolTV, "Page_Login", true);

        // A View holds a single click listener, so this replaces any listener already on the
        // button and sends every SMS request through the agreement check.
        mSendSMSCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needCheckProtocol = true;
                if (loginStyle != null) {
                    needCheckProtocol = loginStyle.isShowLoginProtocol();
                }
                /**
                 *  判断是否需要同意验证码协议
                 */
                checkNeedAgreeProtocol(needCheckProtocol);
            }
        });
        // In each setting below, a null string or a zero colour or resource id means "keep the
        // layout's default". As a result, a colour value of exactly 0 (fully transparent) cannot
        // be applied, while an empty non-null string is applied.
        if (loginStyle != null) {
            int logoId = loginStyle.getLogo();
            if (logoId != 0 && logoView != null) {
                logoView.setImageResource(logoId);
            }
            // 不需要显示协议框
            if (!loginStyle.isShowLoginProtocol()) {
                mProtocolContainerLL.setVisibility(View.GONE);
            }
            // 设置登陆页上半部分背景色
            int upperBgColor = loginStyle.getUpperContainerBackground();
            if (upperBgColor != 0) {
                // upper container
                if (upperContainer != null) {
                    upperContainer.setBackgroundColor(upperBgColor);
                }
                // top toolbar
                if (mToolbar != null) {
                    mToolbar.setBackgroundColor(upperBgColor);
                }
                // 历史登陆区域
                if(mHistoryLoginLL != null){
                    mHistoryLoginLL.setBackgroundColor(upperBgColor);
                }
            }
            // 设置登陆页下半部分背景色
            int lowerBgColor = loginStyle.getLowerContainerBackground();
            if (lowerBgColor != 0 ) {
                if(mRootView != null){
                    try{
                        // The cast only works when the root background is a GradientDrawable. For
                        // any other drawable the ClassCastException is caught and logged, and the
                        // lower colour then reaches only topContainer.
                        GradientDrawable gradientDrawable = (GradientDrawable)mRootView.getBackground();
                        if(gradientDrawable != null){
                            gradientDrawable.setColor(lowerBgColor);
                        }
                    } catch(Exception e){
                        TBSdkLog.e(TAG,e.getStackTrace().toString());
                    }
                }
                if (topContainer != null) {
                    topContainer.setBackgroundColor(lowerBgColor);
                }
            }
            // 手机号码EditText 的hint
            String mobileInputHint = loginStyle.getMobileInputHint();
            if (mobileInputHint != null && mMobileET != null) {
                mMobileET.setHint(mobileInputHint);
            }
            // 短信CodeEditText 的hint
            String smsCodeInputHint = loginStyle.getSnsCodeInputHint();
            if (smsCodeInputHint != null && mSMSCodeET != null) {
                mSMSCodeET.setHint(smsCodeInputHint);
            }
            // 短信登陆文字
            String loginText = loginStyle.getLoginText();
            if (loginText != null && mLoginBtn != null) {
                mLoginBtn.setText(loginText);
            }
            int loginTextColor = loginStyle.getLoginTextColor();
            if (loginTextColor != 0 && mLoginBtn != null) {
                mLoginBtn.setTextColor(loginTextColor);
            }
            // 设置现在登陆按钮背景色
            int loginBtnBackgound = loginStyle.getLoginBtnBackgound();
            if (loginBtnBackgound != 0 && mLoginBtn != null) {
                try{
                    // Same pattern as the root background: only a GradientDrawable button
                    // background is recoloured, and any other type is caught and logged.
                    GradientDrawable gradientDrawable = (GradientDrawable)mLoginBtn.getBackground();
                    if(gradientDrawable != null){
                        gradientDrawable.setColor(loginBtnBackgound);
                    }
                } catch(Exception e){
                    TBSdkLog.d(TAG,e.getStackTrace().toString());
                }
            }
            // 设置注册按钮的文字
            String regText = loginStyle.getRegisterText();
            if(regText != null && mRegTV != null){
                mRegTV.setText(regText);
            }
            int regTextColor = loginStyle.getRegisterTextColor();
            if (regTextColor != 0 && mRegTV != null) {
                mRegTV.setTextColor(regTextColor);
            }
            // 设置现在登陆文字
            String userLoginText = loginStyle.getUserLoginText();
            if (userLoginText != null && mSwitchPwdLoginBtn != null) {
                mSwitchPwdLoginBtn.setText(userLoginText);
            }

            int userLoginTextColor = loginStyle.getUserLoginTextColor();
            if (userLoginTextColor != 0 && mSwitchPwdLoginBtn != null) {
                mSwitchPwdLoginBtn.setTextColor(userLoginTextColor);
            }
            // 设置支付宝登陆文字
            String aliPayLoginText = loginStyle.getAliPayLoginText();
            if(aliPayLoginText != null && aliPayBtn != null){
                try{
                    ((TextView)aliPayBtn.getChildAt(1)).setText(aliPayLoginText);
                } catch(Exception e){
                    TBSdkLog.e(TAG,e.getStackTrace().toString());
                }
            }
            int aliPayLoginTextColor = loginStyle.getAliPayLoginTextColor();
            if(aliPayLoginTextColor != 0 && aliPayBtn != null){
                try{
                    ((TextView)aliPayBtn.getChildAt(1)).setTextColor(aliPayLoginTextColor);
                } catch(Exception e){
                    TBSdkLog.e(TAG,e.getStackTrace().toString());
                }
            }
            // 是否不需要显示测返回箭头
            if(!loginStyle.isHasLoginBackBtn() && mToolbar != null){
                mToolbar.setNavigationIcon(null);
            }
            // 是否有顶部tool bar
            if(!loginStyle.isHasToolBar() && mToolbar != null){
                mToolbar.setVisibility(View.GONE);
            }
        }
        // 被其它设备挤下线的需要兼容处理
        SeizeMobileLogoutCallback callback = CnMemberConfig.getSeizeMobileLogoutCallback();
        if (null != callback) {
            callback.onResult(mAttachedActivity);
            CnMemberConfig.clearSeizeMobileLogoutCallback();
        }
    }

    @Override
    protected void setTipGone() {
        // hide the success tip
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(View.GONE);
        }

    }

    @Override
    protected void updateAvatar(String avatarUrl) {
        // A null or empty URL leaves the current avatar unchanged.
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The memory cache is keyed by the MD5 of the URL, so the same URL finds the same
            // cached bitmap.
            Bitmap bitmap = ImageUtil.getBitmapFromMemoryCache(MD5Util.getMD5(avatarUrl));
            if (bitmap != null) {
                mAvatarIV.setImageBitmap(bitmap);
            } else {
                // After starting the download task, a placeholder is set at once. It is the
                // style's default avatar when that is non-zero, otherwise the built-in logo
                // drawable; the early return keeps the built-in logo from overwriting the style's
                // drawable.
                new LoadImageTask(DataProviderFactory.getApplicationContext(), mAvatarIV, "HeadImages", 160).execute(avatarUrl);
                CNLoginSytle cnLoginSytle = CNSDKConfig.getCNLoginSytle();
                if(cnLoginSytle != null){
                    int defaultAvaterDrawable = cnLoginSytle.getDefaultAvaterDrawable();
                    if(defaultAvaterDrawable != 0){
                        mAvatarIV.setImageResource(defaultAvaterDrawable);
                        return;
                    }
                }
                mAvatarIV.setImageResource(R.drawable.cnloginsdk_logo_milavan);
            }
        }
    }

    @Override
    protected void onLoginAction() {
        CNLoginSytle loginStyle = CNSDKConfig.getCNLoginSytle();
        // 判断是否需要同意用户协议
        boolean needCheckProtocol = true;
        if(loginStyle != null){
            needCheckProtocol = loginStyle.isShowLoginProtocol();
        }
        // 提示用户需要接受协议
        if (needCheckProtocol &&  !mAgreeProtocolCB.isChecked() && customShowProtocolTips() ) {
            protocolToast();
            return;
        }
        super.onLoginAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG,""+requestCode);
        // Every result is passed on whatever its request code, after the base class has handled
        // it.
        SNSAuth.onActivityResult(SNSPlatform.PLATFORM_ALIPAY3, requestCode, resultCode, data);
    }

    @Override
    protected RegProtocolDialog getRegProtocolDialog() {
        // Each call creates a new dialog instance.
        return new MilavanProtocolDialog();
    }

    /**
     * If the fragment is detached (getActivity() is null), nothing runs, not even the success
     * callback.
     */
    protected void handleSuccess() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // The presenter and the SDK success callback run on the UI thread, after the
                    // loading indicator is dismissed.
                    mMobileLoginPresenter.onLoginSuccess(mLoginParam, mRpcResponse);
                    // handle callback
                    CNSDKConfig.loginSuccessCallback();
                }
            });
        }
    }

    /**
     * Only dismissing the loading indicator is posted to the UI thread and depends on an attached
     * activity. Clearing the session, the toast, the log and the failure callback run on the
     * calling thread and always happen.
     */
    protected void handleFailed(int errorCode, String errorMessage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }
        CNSessionManager.getInstance().clear();
        ToastUtil.Show2UI(getActivity(), errorMessage);
        TBSdkLog.e(TAG,"errorCode ==" + errorCode + ":errorMessage" + errorMessage);
        // handle callback
        CNSDKConfig.loginFailureCallback(errorCode, errorMessage);
    }

    /**
     * 验证是否需要同意协议
     * @param needAgreeProtocol
     */
    private void checkNeedAgreeProtocol( boolean needAgreeProtocol){
        //是否需要弹出提示用户同意协议
        if(needAgreeProtocol && !mAgreeProtocolCB.isChecked()){
            protocolToast();
            return;
        }
        sendSmsRequest();
    }

    private void protocolToast() {
        toast(getString(R.string.cnloginsdk_checkout_protocol_tip), Toast.LENGTH_SHORT);
    }

    /**
     * Records a control event carrying the SMS-code spm and loginEntrance "5". It then clears
     * isVoice and queues ACTION_SEND_SMS through addCheckAction, which hands the request to the
     * base class.
     */
    private void sendSmsRequest(){
        Map<String, String> ut = new HashMap<>();
        ut.put("spm", getSmsCodeSpm());
        ut.put("loginEntrance", "5");
        UserTrackAdapter.sendControlUT(getPageName(),"Button-GetCode","",ut);
        isVoice = false;
        addCheckAction(LoginClickAction.ACTION_SEND_SMS);
    }

    /**
     * Subclasses can return false to let the login action skip the agreement toast. The SMS and
     * aliPayBtn checks do not consult this hook.
     */
    protected boolean customShowProtocolTips() {
        return true;
    }
}
