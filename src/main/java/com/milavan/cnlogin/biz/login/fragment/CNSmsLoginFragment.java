/*
 * Drives an SMS-code login screen for phone numbers, in either a normal mode with an editable
 * number and optional region picker or a history mode showing a masked number from a stored
 * account. Arguments are read first, then views are bound, host-supplied appearance overrides are
 * applied, region info is loaded, the mode is chosen, and finally the presenter is built and
 * started. Clicks feed the current number, region and phone code into the presenter, which sends
 * SMS codes or logs in and reports back through the viewer callbacks. Button enablement is kept in
 * sync by checkSubmitState and by the send-button countdown.
 */
package com.milavan.cnlogin.biz.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.LoginFrom;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.base.service.sns.SNSServiceAdapter;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.SceneManager;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.biz.RegionChoiceActivity;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.config.LoginAppearanceExtensions;
import com.milavan.cnlogin.biz.common.model.RegionInfo;
import com.milavan.cnlogin.biz.common.util.CountryCodeUtil;
import com.milavan.cnlogin.biz.common.util.ElderUtil;
import com.milavan.cnlogin.biz.common.util.KeyboardUtil;
import com.milavan.cnlogin.biz.common.util.RegularUtil;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.util.StringUtil;
import com.milavan.cnlogin.biz.common.widget.CountDownButton;
import com.milavan.cnlogin.biz.common.widget.PhoneInputEdit;
import com.milavan.cnlogin.biz.common.widget.TextChangedWatcher;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.presenter.SmsLoginPresenter;
import com.milavan.cnlogin.biz.login.viewer.IRegionCountryCode;
import com.milavan.cnlogin.biz.login.viewer.SmsLoginViewer;

import java.util.HashMap;

/**
 * 短信登录界面
 */
public class CNSmsLoginFragment extends BaseLoginFragment implements SmsLoginViewer {

    protected static final String TAG = "CNSmsLoginFragment";

    /**
     * Send-code button; while its countdown runs it stays disabled even if the number field is
     * edited.
     */
    protected CountDownButton sendSmsBtn;
    protected TextView mMobileTV;
    protected PhoneInputEdit mMobileET;
    protected TextView mRegionTV;
    /**
     * Region chosen via the picker or parsed from an account string; null means getCountryCode and
     * getPhoneCode fall back to their defaults.
     */
    protected RegionInfo mRegionInfo;
    @Nullable
    protected View phoneInputClearBtn;
    protected EditText mSMSCodeET;

    protected LinearLayout mHistoryLoginLL;
    protected LinearLayout mFirstLoginLL;

    protected Button mLoginBtn;
    protected TextView mSwitchPwdLoginBtn;
    protected TextView mSmsSuccessTipTV;

    protected SmsLoginPresenter mMobileLoginPresenter;

    protected String mSource;
    /**
     * Account from the arguments or from the inputs at click time; in normal mode it may carry a
     * "code-number" form that setLoginAccountInfo splits.
     */
    protected String mCurrentAccount;
    /**
     * Bare number of the history account with any "prefix-" part removed; getAccountName returns
     * it in history mode and when the field shows a masked value.
     */
    protected String mCurrentSelectedAccount;

    protected boolean isForceNormalMode = false;
    protected LoginParam loginParam = null;

    protected boolean isDegrade = false;//是否满足短信降级条件
    /**
     * True when the passed LoginParam already carries an smsSid, which makes initViews start the
     * countdown at once.
     */
    protected boolean hasSendSms = false;

    /**
     * 历史账号模式下自动发送短信验证码
     */
    protected boolean isAutoSendSms = false;

    //App 登录页面的扩展
    protected Toolbar mToolbar;
    protected LinearLayout mRootView;
    protected LinearLayout topContainer;
    protected ImageView logoView;
    protected RelativeLayout upperContainer;
    protected TextView mProtocolTV;
    protected CheckBox mProtocolCB;
    protected LinearLayout mProtocolContainerLL;




    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_login_sms;
    }

    @Override
    public void onPageView() {
        SceneManager.getInstance().updateScene("scene_login_sms");
        super.onPageView();
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_SmsLogin);
    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);

        // The login param arrives as a JSON string and is parsed with fastjson; any failure while
        // parsing leaves loginParam null.
        Bundle args = getArguments();
        loginParam = null;
        if(args != null){
            try{
                String smsParam = (String) args.get("PARAM_LOGIN_PARAM");
                // Blanks the stored JSON so a later pass over the same arguments finds an empty
                // string and skips parsing.
                args.putString("PARAM_LOGIN_PARAM", "");
                if (!TextUtils.isEmpty(smsParam)) {
                    loginParam = JSON.parseObject(smsParam, LoginParam.class);
                }
                isForceNormalMode = args.getBoolean("forceNormalMode");
                mCurrentAccount = args.getString("account");
            }catch (Throwable e){
                e.printStackTrace();;
            }
            // Reads the flags again outside the try, so isForceNormalMode, mCurrentAccount and
            // isAutoSendSms are set even when parsing above threw; hasSendSms and mSource come
            // only from a parsed loginParam.
            if(args != null){
                isForceNormalMode = args.getBoolean("forceNormalMode");
                if(loginParam != null){
                    hasSendSms = !TextUtils.isEmpty(loginParam.smsSid);
                    mSource =  loginParam.source;
                }
                mCurrentAccount = args.getString("account");
                isAutoSendSms = args.getBoolean("autoSendSms");
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        this.mRootView = (LinearLayout)rootView.findViewById(R.id.cnuser_root_ll);
        mHistoryLoginLL = (LinearLayout) rootView.findViewById(R.id.cnuser_login_history_ll);
        mFirstLoginLL = (LinearLayout) rootView.findViewById(R.id.cnuser_normalLoginStateGroup);
        mMobileTV = (TextView) rootView.findViewById(R.id.cnuser_login_mobile_tv);

        mMobileET = (PhoneInputEdit) rootView.findViewById(R.id.cnuser_mobileEdit);
        phoneInputClearBtn = rootView.findViewById(R.id.cnuser_phoneInputClearBtn);
        if (mMobileET != null) {
            // Caps the raw input at 20 characters, which leaves room for the spaces the widget may
            // insert between digit groups.
            mMobileET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            // Runs on each change of the number: the send button is enabled only when the field is
            // non-empty and no countdown is running, then the login button state is refreshed.
            mMobileET.bind(phoneInputClearBtn, () -> {
                if (TextUtils.isEmpty(mMobileET.getText()) || sendSmsBtn.isCountDowning()) {
                    sendSmsBtn.setEnabled(false);
                } else {
                    sendSmsBtn.setEnabled(true);
                }

                checkSubmitState();
            });
        }
        // Clearing also re-enables the field, which switchMode may have locked after prefilling a
        // history number, and hides the "sent" tip because it refers to the old number.
        SingleClick.set(phoneInputClearBtn, (v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_clearAccountInput));
            mMobileET.getEditableText().clear();
            mMobileET.setEnabled(true);
            setTipGone();
        });

        mRegionTV = (TextView) rootView.findViewById(R.id.cnuser_region_tv);

        // The picker result is delivered back through the host activity, which later calls
        // onUpdateRegionInfo.
        SingleClick.set(mRegionTV, (v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_chooseCountryCode));
            RegionChoiceActivity.startForResult(getActivity());
        });

        mSMSCodeET = (EditText) rootView.findViewById(R.id.cnuser_register_sms_code_et);
        if (mSMSCodeET != null) {
            // Every edit of the code re-checks the login button, so it turns on once four
            // characters are typed.
            mSMSCodeET.addTextChangedListener(new TextChangedWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkSubmitState();
                }
            });
        }

        sendSmsBtn = (CountDownButton) rootView.findViewById(R.id.cnuser_login_send_smscode_btn);

        SingleClick.set(sendSmsBtn, (v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_sendSmsBtn));
            // clickActionCheck wraps the action; the send runs only through it.
            clickActionCheck(this::onSendSMSAction);
        });

        mLoginBtn = (Button) rootView.findViewById(R.id.cnuser_login_login_btn);

        SingleClick.set(mLoginBtn, (v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsLoginBtn));
            // Validates the number before anything is sent; an invalid number tracks a failure,
            // shows a hint and stops without touching the presenter.
            clickActionCheck(() -> {
                LoginFrom.setCurrentLoginFrom("5");
                mCurrentAccount = getAccountName();
                String smsCode = mSMSCodeET.getText().toString().trim();
                if (!isMobileValid(mCurrentAccount)) {
                    TrackUtil.trackClick(ResourceUtil.getString(R.string.utBiz_mobileCheck_failed));
                    ToastUtil.toast(R.string.cnUserBiz_verifyPhoneHint);
                    return;
                }
                KeyboardUtil.hide(getView());
                // Unlike the send action, this passes the typed code, so the presenter builds a
                // login request rather than a send-code request.
                mMobileLoginPresenter.buildSMSLoginParam(mCurrentAccount, smsCode, getCountryCode(), getPhoneCode());
                mMobileLoginPresenter.login();
            });
        });

        mSwitchPwdLoginBtn = (TextView) rootView.findViewById(R.id.cnuser_login_switch_pwdlogin);

        // Opens the password page in the same mode as this one (forceNormalMode is the inverse of
        // isHistoryMode), carrying the protocol checkbox state and only the source field of the
        // current login param.
        SingleClick.set(mSwitchPwdLoginBtn, (v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_pwdLoginBtn));
            Intent intent = new Intent();
            intent.putExtra("forceNormalMode", !isHistoryMode);
            if(mProtocolCB != null) {
                intent.putExtra("check", mProtocolCB.isChecked());
            }
            if(mMobileLoginPresenter!=null && mMobileLoginPresenter.getLoginParam()!=null){
                LoginParam loginParam = new LoginParam();
                loginParam.source = mMobileLoginPresenter.getLoginParam().source;
                intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(loginParam));
            }
            loginActivity.gotoPwdLoginFragment(intent);
        });

        mSmsSuccessTipTV = (TextView) rootView.findViewById(R.id.cnuser_send_sms_success_tip);

        // An SMS already sent before this screen opened (smsSid present) starts a 59000 ms
        // countdown in 1000 ms steps, about 59 ticks, and shows the tip.
        if(hasSendSms){
            onSendSmsSuccess(59000, true);
        }

        // The switch defaults to true; only when a config explicitly turns it off is the local
        // "login open" broadcast sent.
        if(!ConfigAdapter.getSwitch("openLoginPageWhenIsLogin", true)) {
            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.OPEN"));
        }

        if(needAdaptElder) { //老人模式字体加大
            ElderUtil.scaleTextSize(mProtocolTV, mMobileTV, mLoginBtn, mRegionTV, registerTv, mMobileET, mSMSCodeET,sendSmsBtn, mSwitchPwdLoginBtn);
        }

        // Appearance overrides go after all views are found so they can restyle them; region info
        // is loaded before initMode so setLoginAccountInfo and switchMode see the current region.
        initExt(rootView);

        initRegionInfo();

        initMode();
        // The presenter is built from the parsed loginParam, which may be null, and started last.
        mMobileLoginPresenter = new SmsLoginPresenter(this, loginParam);
        mMobileLoginPresenter.onStart();

    }

    /**
     * Applies optional host-app styling from CnUserLogin; a zero colour or resource id and a null
     * string both mean "keep the layout default", and every target view is null-checked because
     * layouts may omit it.
     */
    private void initExt(View rootView) {

        if(getActivity() instanceof BaseActivity) {
            this.mToolbar = ((BaseActivity) getActivity()).getToolbar();
        }
        this.topContainer = (LinearLayout)rootView.findViewById(R.id.cnloginsdk_mobile_login_top_container);
        this.logoView = (ImageView)rootView.findViewById(R.id.cnlogingsdk_mobile_login_logo_img);
        this.upperContainer = (RelativeLayout)rootView.findViewById(R.id.cnloginsdk_mobile_login_upper_bg);

        LoginAppearanceExtensions mAppreanceExtentions = CnUserLogin.getInstance().mAppreanceExtentions;

        if(mAppreanceExtentions != null) {
            int logoRecId = mAppreanceExtentions.getLogo();
            if (logoRecId != 0) {
                if(logoView != null) {
                    logoView.setImageResource(logoRecId);
                }
            }

            // One upper colour is applied to the upper background, the toolbar and the history
            // header so they read as a single band.
            int upperContainerColorId = mAppreanceExtentions.getUpperContainerBackground();
            if (upperContainerColorId != 0) {
                if(upperContainer != null) {
                    upperContainer.setBackgroundColor(upperContainerColorId);
                }
                if(mToolbar!= null) {
                    mToolbar.setBackgroundColor(upperContainerColorId);
                }
                if(mHistoryLoginLL!= null) {
                    mHistoryLoginLL.setBackgroundColor(upperContainerColorId);
                }
            }

            int lowerContainerColorId = mAppreanceExtentions.getLowerContainerBackground();
            if (lowerContainerColorId != 0) {
                if(mRootView != null) {
                    // The cast throws when the root background is not a GradientDrawable; that
                    // case is caught and logged and only the top container gets the colour.
                    try {
                        GradientDrawable gradientDrawable = ((GradientDrawable)mRootView.getBackground());
                        if(gradientDrawable != null) {
                            gradientDrawable.setColor(lowerContainerColorId);
                        }
                    } catch (Exception e) {
                        LogAdapter.e(TAG, e.getStackTrace().toString());
                    }
                    if(topContainer != null) {
                        topContainer.setBackgroundColor(lowerContainerColorId);
                    }
                }

            }
            String mobileInputHint = mAppreanceExtentions.getMobileInputHint();
            if (mobileInputHint != null) {
                if (mMobileET != null) {
                    mMobileET.setHint(mobileInputHint);
                }
            }

            String snsCodeInputHint = mAppreanceExtentions.getSnsCodeInputHint();
            if (snsCodeInputHint != null) {
                if(mSMSCodeET != null) {
                    mSMSCodeET.setHint(snsCodeInputHint);
                }
            }

            String loginText = mAppreanceExtentions.getLoginText();
            if (loginText != null) {
                if (mLoginBtn != null) {
                    mLoginBtn.setText(loginText);
                }
            }

            int loginTextColor = mAppreanceExtentions.getLoginTextColor();
            int defautValue = 0;
            if (loginTextColor != defautValue) {
                if (mLoginBtn != null) {
                    mLoginBtn.setTextColor(loginTextColor);
                }
            }

            int loginBtnBackgound = mAppreanceExtentions.getLoginBtnBackgound();

            if (loginBtnBackgound != defautValue) {
                if(mLoginBtn != null){
                    // Same guard as for the root: a non-gradient button background keeps its
                    // original colour and only a debug log is written.
                    try {
                        GradientDrawable gradientDrawable = (GradientDrawable)mLoginBtn.getBackground();
                        if(gradientDrawable != null) {
                            gradientDrawable.setColor(loginBtnBackgound);
                        }
                    } catch (Exception e) {
                        LogAdapter.d(TAG, e.getStackTrace().toString());
                    }
                }

            }


            String registerText = mAppreanceExtentions.getRegisterText();
            if (registerText != null) {
                if (registerTv != null) {
                    registerTv.setText(registerText);
                }
            }

            int registerTextColor = mAppreanceExtentions.getRegisterTextColor();
            if (registerTextColor != defautValue) {
                if (registerTv != null) {
                    registerTv.setTextColor(registerTextColor);
                }
            }


            String userLoginText = mAppreanceExtentions.getUserLoginText();
            if (userLoginText != null) {
                if (mSwitchPwdLoginBtn != null) {
                    mSwitchPwdLoginBtn.setText(userLoginText);
                }
            }

            int userLoginTextColor = mAppreanceExtentions.getUserLoginTextColor();
            if (userLoginTextColor != defautValue) {
                if (mSwitchPwdLoginBtn != null) {
                    mSwitchPwdLoginBtn.setTextColor(userLoginTextColor);
                }
            }

            // Removing the navigation icon hides the back arrow while leaving the toolbar itself
            // visible; isHasToolBar below hides the whole bar.
            boolean hasLoginBackBtn  = mAppreanceExtentions.isHasLoginBackBtn();
            if(!hasLoginBackBtn) {
                if(mToolbar != null) {
                    mToolbar.setNavigationIcon(null);
                }
            }

            boolean hasToolBar  = mAppreanceExtentions.isHasToolBar();
            if(!hasToolBar) {
                if(mToolbar != null) {
                    mToolbar.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets the result first, then the SNS adapter gets it for the Alipay
        // platform, so both see every result code.
        mMobileLoginPresenter.onActivityResult(requestCode, resultCode, data);

        LogAdapter.d(TAG, requestCode+"");
        SNSServiceAdapter.onSNSActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
    }

    /**
     * Cancels presenter work and stops the countdown so neither calls back into views of a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMobileLoginPresenter != null) {
            mMobileLoginPresenter.cancel();
        }
        if (sendSmsBtn != null) {
            sendSmsBtn.cancelCountDown();
        }
    }

    @Override
    protected void switchAccount() {
        Intent intent = new Intent();
        intent.putExtra("forceNormalMode", true);
        if(mProtocolCB != null) {
            intent.putExtra("check", mProtocolCB.isChecked());
        }

        if(mMobileLoginPresenter!=null && mMobileLoginPresenter.getLoginParam()!=null){
            LoginParam loginParam = new LoginParam();
            loginParam.source = mMobileLoginPresenter.getLoginParam().source;
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(loginParam));
        }

        if (loginActivity != null)
            loginActivity.gotoMobileLoginFragment(intent);
    }

    @Override
    public void onSendSmsSuccess(long ttlMillis, boolean startCountDown) {
        if (startCountDown) {
            if (mSmsSuccessTipTV != null) {
                mSmsSuccessTipTV.setVisibility(View.VISIBLE);
            }
        }
        sendSmsBtn.startCountDown(ttlMillis, 1000);

        // 延迟弹出键盘
        mSMSCodeET.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mSMSCodeET.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSMSCodeET, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);

        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setText(getString(R.string.cnUserBiz_smsSendSuccess));
        }

    }

    @Override
    public void onCheckCodeError() {
        // Clearing the code fires the text watcher, which disables the login button until a new
        // code is entered.
        mSMSCodeET.setText("");
    }

    @Override
    public void setLoginAccountInfo(String accountInfo) {
        if(accountInfo.contains("-")){
            String[] accountArr = accountInfo.split("-");
            // A trailing dash such as "852-" yields one element, so nothing is filled.
            if(accountArr.length>1){
                String phoneCode = accountArr[0];
                String accountName = accountArr[1];
                if (mMobileET != null && TextUtils.isEmpty(getAccountName()) && !TextUtils.isEmpty(accountName)) {
                    mMobileET.setText(accountName);
                }

                if (mRegionTV != null && !TextUtils.isEmpty(phoneCode)) {
                    mRegionTV.setText("+" + phoneCode);
                    mRegionInfo = new RegionInfo();
                    mRegionInfo.code = phoneCode;
                }
            }
        }else {
            if (isMobileValid(accountInfo)) {
                mMobileET.setText(accountInfo);
            }
        }
    }

    /**
     * Reads the masked label in history mode and the editable field otherwise; login is enabled
     * only when that account is non-empty and the code has at least 4 characters, so "123" keeps
     * it off and "1234" turns it on.
     */
    protected void checkSubmitState() {
        String account = null;
        if (!isHistoryMode) {
            if(mMobileET != null) {
                account = mMobileET.getText().toString();
            }
        } else {
            if(mMobileTV != null) {
                account = mMobileTV.getText().toString();
            }
        }

        String code = "";
        if(mSMSCodeET != null) {
            code = mSMSCodeET.getText().toString();
        }
        if (TextUtils.isEmpty(account) || code.length() < 4) {
            mLoginBtn.setEnabled(false);
        } else {
            mLoginBtn.setEnabled(true);
        }
    }

    protected void setTipGone() {
        if (mSmsSuccessTipTV != null) {
            mSmsSuccessTipTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getAccountName() {
        if (isHistoryMode) {
            return mCurrentSelectedAccount;
        }
        String account = mMobileET.getText().toString().trim();
        if(account.contains("*")) {
            return mCurrentSelectedAccount;
        }
        return account.replaceAll(" ", "");
    }

    /**
     * Shares the validation of the login click, then asks the presenter to send a code with a null
     * code.
     */
    protected void onSendSMSAction() {
        mCurrentAccount = getAccountName();
        if (!isMobileValid(mCurrentAccount)) {
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_mobileCheck_failed));
            ToastUtil.toast(R.string.cnUserBiz_verifyPhoneHint);
            return;
        }
        mMobileLoginPresenter.buildSMSLoginParam(mCurrentAccount, null, getCountryCode(), getPhoneCode());
        mMobileLoginPresenter.sendSms();
    }

    /**
     * Uses the region's domain when one is set, otherwise "CN".
     */
    public String getCountryCode() {
        if(mRegionInfo != null){
            if(!TextUtils.isEmpty(mRegionInfo.domain)){
                return mRegionInfo.domain;
            }
        }
        return "CN";
    }

    /**
     * In history mode (not forced normal and history read) the prefix before "-" of the stored
     * mobile wins, so "852-12345678" gives "852"; next the region code with "+" stripped ("+852"
     * to "852"); otherwise "86".
     */
    public String getPhoneCode() {

        if(!isForceNormalMode && loginActivity.hadReadHistory){
            if(loginActivity.mHistoryAccount != null){
                String mobile = loginActivity.mHistoryAccount.mobile;
                if(!TextUtils.isEmpty(mobile) && mobile.contains("-")){
                    String[] arr = mobile.split("-");
                    if(arr.length > 0){
                        return ""+arr[0];
                    }
                }
            }
        }
        if(mRegionInfo != null){
            if(!TextUtils.isEmpty(mRegionInfo.code)){
                return mRegionInfo.code.replace("+", "");
            }
        }

        return "86";
    }

    protected boolean isMobileValid(String account) {
        // History mode passes no region, so the stored number is validated without the picker's
        // region rules.
        return RegularUtil.isMobileValid(account, isHistoryMode ? null : mRegionInfo);
    }

    /**
     * Normal mode is forced when requested or when the provider keeps no history accounts; then a
     * passed account is parsed into the inputs. Otherwise history mode is used only when history
     * has been read and an account exists.
     */
    protected void initMode() {
        if(isForceNormalMode || DataProviderFactory.getDataProvider().getMaxHistoryAccount() == 0){
            isHistoryMode = false;
            if(TextUtils.isEmpty(mCurrentAccount)) {
                switchMode(isHistoryMode, null);
            }else {
                setLoginAccountInfo(mCurrentAccount);
            }
        }else {
            if(loginActivity.hadReadHistory){
                if(loginActivity.mHistoryAccount != null){
                    isHistoryMode = true;
                    switchToHistoryMode(loginActivity.mHistoryAccount);
                }else{
                    isHistoryMode = false;
                    switchMode(isHistoryMode, null);
                }
            }else {
                isHistoryMode = false;
                switchMode(isHistoryMode, null);
            }
        }
    }

    @Override
    protected void switchMode(final boolean isHistoryMode, final HistoryAccount historyAccount) {
        try {
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_initMode), new HashMap<String, String>() {{
                put("isHistory", String.valueOf(isHistoryMode));
                put("account", historyAccount != null ? historyAccount.accountId : "");
            }});
            if (isHistoryMode) {
                if (mFirstLoginLL != null) {
                    mFirstLoginLL.setVisibility(View.GONE);
                }

                if (mHistoryLoginLL != null) {
                    mHistoryLoginLL.setVisibility(View.VISIBLE);
                }

                boolean bPwdLogin = historyAccount.hasPwd == 1 && DataProviderFactory.getDataProvider().supportPwdLogin();
                if(bPwdLogin){
                    mSwitchPwdLoginBtn.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams)mSwitchPwdLoginBtn.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }else {
                    mSwitchPwdLoginBtn.setVisibility(View.GONE);
                }
                if (registerTv != null) {
                    registerTv.setVisibility(View.GONE);
                }

                // Auto-send fires only on entry to history mode, using the stored number from
                // getAccountName.
                if(isAutoSendSms) {
                    onSendSMSAction();
                }
            } else {
                mFirstLoginLL.setVisibility(View.VISIBLE);

                // Recomputes the field padding after the normal group becomes visible, since the
                // region label width is only known after layout.
                resizeMobileETPadding();

                mHistoryLoginLL.setVisibility(View.GONE);
                if(DataProviderFactory.getDataProvider().supportPwdLogin()) {
                    mSwitchPwdLoginBtn.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams)mSwitchPwdLoginBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                }else {
                    mSwitchPwdLoginBtn.setVisibility(View.GONE);
                }
                // When the provider shows no separate history page, a history account with a
                // loginPhone prefills its mobile and locks the field; otherwise the field is
                // cleared, unlocked and focused.
                if(!DataProviderFactory.getDataProvider().isShowHistoryFragment() && loginActivity != null && mMobileET != null) {
                    if(loginActivity.mHistoryAccount != null && !TextUtils.isEmpty(loginActivity.mHistoryAccount.loginPhone)) {
                        mMobileET.setText(loginActivity.mHistoryAccount.mobile);
                        mMobileET.setEnabled(false);
                    } else {
                        mMobileET.setText("");
                        mMobileET.setEnabled(true);
                        mMobileET.requestFocus();
                    }

                }
            }
            if (getActivity() != null) {
                // Asks the activity to rebuild its options menu so toolbar items match the new
                // mode.
                getActivity().invalidateOptionsMenu();
            }
        } catch (Throwable e) {
            LogAdapter.e(TAG, "switchMode failed: " + e.toString());
        }
    }

    @Override
    public boolean isHistoryMode() {
        return isHistoryMode;
    }

    protected void switchToHistoryMode(HistoryAccount account) {
        // Skipped when the fragment is no longer active, since it writes to views.
        if (!isActive()) {
            return;
        }
        mCurrentSelectedAccount = account.mobile;
        if(!TextUtils.isEmpty(account.mobile) && account.mobile.contains("-")){
            String[] accountArr = account.mobile.split("-");
            if(accountArr.length>1){
                mCurrentSelectedAccount = accountArr[1];
            }
        }
        // The masked form is what the user sees; if masking yields an empty string the screen is
        // left unchanged.
        String dataMasking = StringUtil.dataMasking(account.mobile);
        if (!TextUtils.isEmpty(dataMasking)) {
            if (!TextUtils.isEmpty(account.headImg)) {
                updateAvatar(account.headImg);
            }
            mMobileTV.setText(dataMasking);

            sendSmsBtn.setEnabled(true);

            switchMode(isHistoryMode, account);
        }
    }

    /**
     * The region label is shown only when country codes are needed and the host activity
     * implements IRegionCountryCode to supply the initial region.
     */
    protected void initRegionInfo() {
        if (mRegionTV != null && CountryCodeUtil.needCountryCode() && (getActivity() instanceof IRegionCountryCode)) {
            mRegionTV.setVisibility(View.VISIBLE);
            RegionInfo regionInfo = ((IRegionCountryCode)getActivity()).getRegionInfo();
            onUpdateRegionInfo(regionInfo);
        }
    }

    @Override
    public void onUpdateRegionInfo(RegionInfo regionInfo) {
        super.onUpdateRegionInfo(regionInfo);
        // Applies the region only while the label is visible; the field's locale is set to the
        // domain so number formatting follows the region.
        if (mRegionTV != null && mRegionTV.getVisibility() == View.VISIBLE) {
            mRegionInfo = regionInfo;
            mRegionTV.setText(mRegionInfo.code);

            resizeMobileETPadding();

            if(mMobileET != null)
                mMobileET.setLocal(mRegionInfo != null ? mRegionInfo.domain : "");
        }
    }

    /**
     * Widths are zero before layout, so the padding is set in a one-shot layout callback that
     * removes itself at once; the left padding equals the region label width so typed digits start
     * after the label, and the right padding is the clear button width plus 30 px.
     */
    protected void resizeMobileETPadding() {
        mRegionTV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRegionTV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mMobileET.setPadding(mRegionTV.getWidth(), mMobileET.getPaddingTop(), phoneInputClearBtn.getWidth() + 30, mMobileET.getPaddingBottom());
            }
        });
    }
}
