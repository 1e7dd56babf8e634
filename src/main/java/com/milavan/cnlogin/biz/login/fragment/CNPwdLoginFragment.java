/*
 * Runs the password login screen. It shows either an editable account field or, in history mode, a
 * masked saved account, along with a password field and buttons for login, forgot password, SMS
 * login and region choice. initArguments parses the arguments first. initViews then finds the
 * views, wires click handlers and text watchers, applies appearance overrides, region and mode,
 * and finally creates the PwdLoginPresenter that the login and forgot-password actions call. The
 * presenter calls back through the AccountLoginViewer methods to fill the account, clear the
 * password or show an error dialog. isHistoryMode, mRegionInfo and the account field together
 * decide which account name is sent, and every text change rechecks whether the login button is
 * enabled.
 */
package com.milavan.cnlogin.biz.login.fragment;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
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
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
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
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.util.StringUtil;
import com.milavan.cnlogin.biz.common.widget.PwdInputEdit;
import com.milavan.cnlogin.biz.login.presenter.PwdLoginPresenter;
import com.milavan.cnlogin.biz.login.viewer.AccountLoginViewer;
import com.milavan.cnlogin.biz.login.viewer.IRegionCountryCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the AccountLoginViewer that PwdLoginPresenter drives. It also uses loginActivity,
 * registerTv, isHistoryMode and needAdaptElder, which are not declared in this class and come from
 * the superclass.
 */
public class CNPwdLoginFragment extends BaseLoginFragment implements AccountLoginViewer {

    protected static final String TAG = "CNPwdLoginFragment";

    /**
     * Stays null until the end of initViews creates it. Methods that call it without a check, such
     * as onActivityResult and the login click, assume view setup has already run.
     */
    public PwdLoginPresenter mUserLoginPresenter;

    protected EditText mAccountET;

    protected EditText mPasswordET;

    protected View mAccountClearBtn;

    protected View mPasswordClearBtn;

    protected ImageView mShowPasswordIV;
    protected TextView mAccountTV;
    protected LinearLayout mFirstLoginLL;
    protected LinearLayout mHistoryLoginLL;
    protected TextView mSwitchSmsLoginBtn;
    protected TextView mForgetPasswordTV;
    protected TextView mRegionTV;
    protected Button loginBtn;

    /**
     * Points to the watcher currently attached to mAccountET. adjustMobileETMaxLength can replace
     * it with a MobileTextWatcher or a fresh plain watcher, and onDestroy removes only the one
     * referenced here at that moment.
     */
    protected TextWatcher mTextWatcherAccount = null;
    /**
     * Read from the forceNormalMode argument. When true, initMode skips history mode, which is
     * what switchAccount and switchToSmsLogin request when they reopen a login fragment.
     */
    protected boolean isForceNormalMode = false;

    /**
     * Holds the unmasked userInputName of the saved history account. getAccountName returns it in
     * history mode, while mAccountTV shows only the masked form.
     */
    protected String mCurrentSelectedAccount;

    /**
     * Stays null unless initRegionInfo or onUpdateRegionInfo sets it. A null region, or code +86,
     * means no country prefix is added to the account name.
     */
    protected RegionInfo mRegionInfo;

    /**
     * Set true when a login request starts from the login button.
     */
    protected boolean mActiveLogin = false;

    protected LoginParam loginParam = null;

    private boolean isInBindMode;
    protected String mSource;
    /**
     * Starts as the "account" argument and is overwritten with the submitted account name on each
     * login click.
     */
    protected String mCurrentAccount;
    protected String mCurrentPassword;

    protected Toolbar mToolbar;
    protected RelativeLayout upperContainer;
    protected ImageView logoView;
    protected LinearLayout topContainer;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnuser_fragment_login_pwd;
    }

    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_PwdLogin);
    }

    @Override
    public void onPageView() {
        SceneManager.getInstance().updateScene("scene_login_pwd");
        super.onPageView();
    }

    @Override
    protected void initArguments(@Nullable Bundle bundle) {
        super.initArguments(bundle);
        // Reset first, so a missing bundle or an empty argument leaves the presenter with a null
        // LoginParam.
        loginParam = null;
        if (bundle != null) {
            String loginParamStr = (String) bundle.get("PARAM_LOGIN_PARAM");
            // Overwrites the argument with an empty string, so a later call on the same bundle
            // finds nothing and does not parse the same login parameters again.
            bundle.putString("PARAM_LOGIN_PARAM", "");
            if (!TextUtils.isEmpty(loginParamStr)) {
                loginParam = JSON.parseObject(loginParamStr, LoginParam.class);
                if (loginParam != null) {
                    mSource = loginParam.source;
                }
            }
            isForceNormalMode = bundle.getBoolean("forceNormalMode");
            mCurrentAccount = bundle.getString("account");
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The watcher must exist before it is attached to the account field a few lines below.
        initTextWatcher();

        mFirstLoginLL = (LinearLayout) view.findViewById(R.id.cnuser_normalLoginStateGroup);

        mRegionTV = (TextView) view.findViewById(R.id.cnuser_region_tv);
        SingleClick.set(mRegionTV, (View v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_chooseCountryCode));
            RegionChoiceActivity.startForResult(getActivity());
        });

        mAccountET = (EditText) view.findViewById(R.id.cnuser_login_account_et);
        if (mAccountET != null) {
            mAccountET.addTextChangedListener(mTextWatcherAccount);
        }

        mAccountClearBtn = view.findViewById(R.id.cnuser_login_account_clear_iv);
        SingleClick.set(mAccountClearBtn, (View v) -> {
            // Clearing the text fires the account watcher, which hides this clear button and
            // rechecks the login button, disabling it because the account is now empty.
            mAccountET.getEditableText().clear();
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_clearAccountInput));
        });

        mHistoryLoginLL = (LinearLayout) view.findViewById(R.id.cnuser_login_history_ll);
        mAccountTV = (TextView) view.findViewById(R.id.cnuser_login_account_tv);

        mPasswordET = (EditText) view.findViewById(R.id.cnuser_login_password_et);
        mPasswordClearBtn = view.findViewById(R.id.cnuser_login_password_clear_iv);
        mShowPasswordIV = (ImageView) view.findViewById(R.id.cnuser_login_show_password_btn);

        // A PwdInputEdit wires its own clear and show buttons and calls checkSubmitStatus when the
        // password changes. A plain EditText gets none of this wiring here.
        if (mPasswordET != null && mPasswordET instanceof PwdInputEdit) {
            ((PwdInputEdit) mPasswordET).bind(mPasswordClearBtn, mShowPasswordIV, () -> checkSubmitStatus());
        }

        loginBtn = (Button) view.findViewById(R.id.cnuser_login_login_btn);
        SingleClick.set(loginBtn, (View v) -> {
            // Records the login origin before the presenter's login call, so the value is in place
            // during the request.
            LoginFrom.setCurrentLoginFrom("4");
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_pwdLoginBtn));

            // The login work runs inside clickActionCheck's callback, not directly in the click
            // handler.
            clickActionCheck(() -> {
                mActiveLogin = true;
                mCurrentAccount = getAccountName();
                // The password is trimmed, so leading and trailing spaces are never sent.
                mCurrentPassword = mPasswordET.getText().toString().trim();
                KeyboardUtil.hide(getView());
                mUserLoginPresenter.login(mCurrentAccount, mCurrentPassword);
            });
        });

        mForgetPasswordTV = (TextView) view.findViewById(R.id.cnuser_login_forgot_password_tv);
        // The forgot-password link is made visible only when the appearance extensions ask for it.
        // Otherwise it keeps its visibility from the layout.
        if (mForgetPasswordTV != null && CnUserLogin.getInstance().mAppreanceExtentions.isNeedFindPassword()) {
            mForgetPasswordTV.setVisibility(View.VISIBLE);
            SingleClick.set(mForgetPasswordTV, (View v) -> {
                TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_forgetPwdBtn));
                onForgetPasswordAction();
            });
        }

        mSwitchSmsLoginBtn = (TextView) view.findViewById(R.id.cnuser_login_switch_smslogin);
        SingleClick.set(mSwitchSmsLoginBtn, (View v) -> {
            TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_smsLoginBtn));
            switchToSmsLogin();
        });

        // The switch defaults to true, so the broadcast is sent only when openLoginPageWhenIsLogin
        // is configured off.
        if (!ConfigAdapter.getSwitch("openLoginPageWhenIsLogin", true)) {
            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.OPEN"));
        }

        if (needAdaptElder) {
            ElderUtil.scaleTextSize(
                    registerTv,
                    mAccountTV,
                    mSwitchSmsLoginBtn,
                    loginBtn,
                    mForgetPasswordTV,
                    mAccountET,
                    mPasswordET);
        }

        // These three steps run after every view lookup. initMode may set the account text, which
        // fires the watcher, and the watcher's checkSubmitStatus reads loginBtn and mPasswordET,
        // so both must already be found.
        initExtDesign(view);

        initRegionInfo();

        initMode();

        // Created last, with the loginParam parsed in initArguments, which may be null.
        mUserLoginPresenter = new PwdLoginPresenter(this, loginParam);
        mUserLoginPresenter.onStart();

    }

    /**
     * Applies the optional LoginAppearanceExtensions. A colour or resource id of 0, or a null
     * string, means the layout default is kept. Background recolouring assumes a GradientDrawable;
     * any other drawable type throws inside the try block and is only logged.
     */
    private void initExtDesign(View view) {
        if (getActivity() instanceof BaseActivity) {
            mToolbar = ((BaseActivity) getActivity()).getToolbar();
        }

        upperContainer = (RelativeLayout) view.findViewById(R.id.cnloginsdk_user_login_upper_bg);
        logoView = (ImageView) view.findViewById(R.id.cnloginsdk_user_login_logo_img);
        topContainer = (LinearLayout) view.findViewById(R.id.cnloginsdk_user_login_top_container);

        // A null extensions object skips every override below.
        LoginAppearanceExtensions appearanceExtentions = CnUserLogin.getInstance().mAppreanceExtentions;
        if (appearanceExtentions == null) {
            return;
        }
        // logo
        int logoId = appearanceExtentions.getLogo();
        if (logoId != 0) {
            if (logoView != null) {
                logoView.setImageResource(logoId);
            }
        }
        // 上半部分背景色
        int upperContainerColor = appearanceExtentions.getUpperContainerBackground();
        // One colour is applied to the upper area, the toolbar and the history group so that they
        // match.
        if (upperContainerColor != 0) {
            if (upperContainer != null) {
                upperContainer.setBackgroundColor(upperContainerColor);
            }
            if (mToolbar != null) {
                mToolbar.setBackgroundColor(upperContainerColor);
            }
            if (mHistoryLoginLL != null) {
                mHistoryLoginLL.setBackgroundColor(upperContainerColor);
            }
        }
        // 下半部分背景
        int lowContainerColor = appearanceExtentions.getLowerContainerBackground();
        if (lowContainerColor != 0) {
            // topContainer is recoloured only when mFirstLoginLL exists, because the call is
            // nested inside that check.
            if (mFirstLoginLL != null) {
                try {
                    GradientDrawable shape = (GradientDrawable) mFirstLoginLL.getBackground();
                    if (shape != null) {
                        shape.setColor(lowContainerColor);
                    }
                } catch (Exception e) {
                    LogAdapter.e(TAG, e);
                }
                if (topContainer != null) {
                    topContainer.setBackgroundColor(lowContainerColor);
                }
            }
        }
        // 账户输入框内容
        String accountInput = appearanceExtentions.getUserNameInputHint();
        if (accountInput != null) {
            if (mAccountET != null) {
                mAccountET.setHint(accountInput);
            }
        }
        // 密码输入框内容
        String pwdInput = appearanceExtentions.getPasswordInputHint();
        if (pwdInput != null) {
            if (mPasswordET != null) {
                mPasswordET.setHint(pwdInput);
            }
        }
        // 登录按钮内容
        String loginBtnText = appearanceExtentions.getLoginText();
        if (loginBtnText != null) {
            if (loginBtn != null) {
                loginBtn.setText(loginBtnText);
            }
        }
        // 登录按钮文字颜色
        int loginBtnTextColor = appearanceExtentions.getLoginTextColor();
        if (loginBtnTextColor != 0) {
            if (loginBtn != null) {
                loginBtn.setTextColor(loginBtnTextColor);
            }
        }
        // 登录按钮背景
        int loginBtnBackground = appearanceExtentions.getLoginBtnBackgound();
        if (loginBtnBackground != 0) {
            if (loginBtn != null) {
                try {
                    GradientDrawable shape = (GradientDrawable) loginBtn.getBackground();
                    if (shape != null) {
                        shape.setColor(loginBtnBackground);
                    }
                } catch (Exception e) {
                    LogAdapter.e(TAG, e);
                }

            }
        }
        // 注册按钮文字
        String registerText = appearanceExtentions.getRegisterText();
        if (registerText != null) {
            if (registerTv != null) {
                registerTv.setText(registerText);
            }
        }
        // 注册按钮文字颜色
        int registerTvColor = appearanceExtentions.getRegisterTextColor();
        if (registerTvColor != 0) {
            if (registerTv != null) {
                registerTv.setTextColor(registerTvColor);
            }
        }
        // 其他登录方式按钮
        String snsText = appearanceExtentions.getSnsLoginText();
        if (snsText != null) {
            if (mSwitchSmsLoginBtn != null) {
                mSwitchSmsLoginBtn.setText(snsText);
            }
        }
        int snsTextColor = appearanceExtentions.getSnsLoginTextColor();
        if (snsTextColor != 0) {
            if (mSwitchSmsLoginBtn != null) {
                mSwitchSmsLoginBtn.setTextColor(snsTextColor);
            }
        }

        // 是否有登录回退按钮
        if (!appearanceExtentions.isHasLoginBackBtn()) {
            // mToolbar is non-null only when the host activity is a BaseActivity, so the back icon
            // and toolbar are left alone for other hosts.
            if (mToolbar != null) {
                mToolbar.setNavigationIcon(null);
            }
        }
        // 是否有titlebar
        if (!appearanceExtentions.isHasToolBar()) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the presenter first, then to the SNS adapter for the Alipay
        // platform, so both see every request code.
        mUserLoginPresenter.onActivityResult(requestCode, resultCode, data);
        LogAdapter.d(TAG, requestCode + "");
        SNSServiceAdapter.onSNSActivityResult(SNSPlatform.PLATFORM_ALIPAY, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding presenter work and detaches the current account watcher before the
        // base class destroys the fragment.
        if (mUserLoginPresenter != null) {
            mUserLoginPresenter.cancel();
        }

        if (mAccountET != null) {
            mAccountET.removeTextChangedListener(mTextWatcherAccount);
        }

        super.onDestroy();
    }

    @Override
    public void setLoginAccountInfo(String account) {
        // Setting the text fires the account watcher, which updates the clear button and the login
        // button state.
        mAccountET.setText(account);
    }

    @Override
    public void clearPasswordInput() {
        if (mPasswordET != null) {
            mPasswordET.setText("");
        }
    }

    @Override
    public void onUpdateRegionInfo(RegionInfo regionInfo) {
        super.onUpdateRegionInfo(regionInfo);
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_updateCountryCode));
        // Acts only when the region selector is visible, which happens only if initRegionInfo
        // enabled it. Otherwise the new region is ignored, and getAccountName keeps using the old
        // value, possibly null.
        if (mRegionTV != null && mRegionTV.getVisibility() == View.VISIBLE) {
            mRegionInfo = regionInfo;
            mRegionTV.setText(mRegionInfo.code);
            // Reapplies the length filter and the account watcher for the new region.
            adjustMobileETMaxLength();
        }
    }

    /**
     * Builds an error dialog from the login response. codeGroup pwdCanSms, with a login parameter
     * present, offers SMS login and takes its text from extMap dialogTitle and dialogContent.
     * pwdError or noRecord, with a non-empty loginType, offers find password. Every other case
     * shows only the negative button, with no positive action.
     */
    @Override
    public void showFindPasswordAlert(LoginParam loginParam, RpcResponse<LoginReturnData> response) {
        String title = "";
        String content = "";
        DialogInterface.OnClickListener positiveListener = null;
        String positiveText = "";
        String negativeText = ResourceUtil.getString(R.string.cnUserBase_confirm);
        boolean showFindPsewordAction = false;
        if (response != null && !TextUtils.isEmpty(response.codeGroup)) {
            // The loginParam tested here is the method parameter, which shadows the field of the
            // same name.
            if (loginParam != null && TextUtils.equals("pwdCanSms", response.codeGroup)) {
                if (response.data != null && response.data.extMap != null) {
                    title = response.data.extMap.get("dialogTitle");
                    content = response.data.extMap.get("dialogContent");
                }

                positiveText = ResourceUtil.getString(R.string.cnUserBiz_smsLogin);
                negativeText = ResourceUtil.getString(R.string.cnUserBase_cancel);
                positiveListener = (DialogInterface dialog, int which) -> {
                    Intent intent = new Intent();
                    // Asks the SMS login screen to send a code automatically when it opens.
                    intent.putExtra("autoSendSms", true);
                    // The dialog can outlive the fragment, so navigation happens only while the
                    // fragment is still active and loginActivity is present.
                    if (isActive() && loginActivity != null) {
                        loginActivity.gotoMobileLoginFragment(intent);
                    }
                };
                showFindPsewordAction = true;
            } else if (loginParam != null && !TextUtils.isEmpty(loginParam.loginType)
                    && (TextUtils.equals("pwdError", response.codeGroup)
                    || TextUtils.equals("noRecord", response.codeGroup))) {

                positiveText = ResourceUtil.getString(R.string.cnUserBiz_findPwd);

                positiveListener = (DialogInterface dialog, int which) -> {
                    // Opens the find-password page for the account and source carried by the
                    // failed login's parameters.
                    mUserLoginPresenter.fetchUrlAndToWebView(loginParam.loginAccount, loginParam.source);
                };
                showFindPsewordAction = true;
            }
        }

        // Falls back to the response message when extMap supplied no content. A null response
        // gives an empty string.
        if (TextUtils.isEmpty(content)) {
            content = response == null ? "" : response.message;
        }

        // Promotes single-text messages to the title. For example, an empty title with message
        // "Wrong password" becomes title "Wrong password" and content "".
        if (TextUtils.isEmpty(title)) {
            title = content;
            content = "";
        }

        // The flag is copied into a final local so the negative-button lambda can capture it.
        final boolean fShowFindPsewordAction = showFindPsewordAction;
        alert(title, content, positiveText, positiveListener, negativeText, (DialogInterface dialog, int which) -> {
            // When a find-password or SMS action was offered and the show_password_hint switch is
            // on (default true), dismissing the dialog shows the password as plain text. It swaps
            // the icon, the accessibility text and the tag to the shown state.
            if (fShowFindPsewordAction && isActive() && mPasswordET != null && mShowPasswordIV != null) {

                if (ConfigAdapter.getSwitch("show_password_hint", true)) {
                    mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPasswordIV.setImageResource(R.drawable.cnuser_icon_show);
                    mShowPasswordIV.setContentDescription(getString(R.string.cnUserBiz_accessible_showPwd));
                    mShowPasswordIV.setTag(true);
                }
            }

        });
    }

    @Override
    public boolean isHistoryMode() {
        return isHistoryMode;
    }

    @Override
    protected String getAccountName() {
        // In history mode the stored unmasked name is returned, whatever the hidden account field
        // contains.
        if (isHistoryMode) {
            return mCurrentSelectedAccount;
        } else {
            // Non-+86 regions get a code prefix. For example, code "+852" and input "9123 4567"
            // give "852-91234567". A null region or +86 returns the input trimmed with every space
            // removed.
            if (mRegionInfo != null && !"+86".equals(mRegionInfo.code)) {
                return mRegionInfo.code.replace("+", "") + "-" + mAccountET.getText().toString().trim().replaceAll(" ", "");
            } else {
                return mAccountET.getText().toString().trim().replaceAll(" ", "");
            }
        }
    }

    @Override
    protected void switchAccount() {
        // Reopens the password login in normal mode so that the saved account is not shown.
        Intent intent = new Intent();
        intent.putExtra("forceNormalMode", true);

        if (mUserLoginPresenter != null && mUserLoginPresenter.getLoginParam() != null) {
            // Passes on a new LoginParam carrying only the source, so other fields of the current
            // parameters are not carried over.
            LoginParam loginParam = new LoginParam();
            loginParam.source = mUserLoginPresenter.getLoginParam().source;
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(loginParam));
        }

        if (loginActivity != null) {
            loginActivity.gotoPwdLoginFragment(intent);
        }
    }

    protected void checkSubmitStatus() {
        // History mode checks the masked name in mAccountTV because the account field is hidden.
        // The button is enabled only when both the account and the password are non-empty.
        String accountName = isHistoryMode ? mAccountTV.getText().toString() : mAccountET.getText().toString();
        String password = mPasswordET.getText().toString();
        loginBtn.setEnabled(!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password));

    }

    protected void switchToSmsLogin() {

        Intent intent = new Intent();
        // Leaving from normal mode forces normal mode on the SMS screen. Leaving from history mode
        // passes false.
        intent.putExtra("forceNormalMode", !isHistoryMode);
        if (!isHistoryMode && mAccountET != null) {
            String account = mAccountET.getText().toString();
            // Only an 11-digit number starting with 1, such as "13800138000", is carried over.
            // Text containing spaces or a prefix, such as "138 0013 8000", fails the match and is
            // not passed.
            if (!TextUtils.isEmpty(account) && account.matches("^1[0-9]{10}$")) {
                intent.putExtra("account", account);
            }

        }
        if (mUserLoginPresenter != null && mUserLoginPresenter.getLoginParam() != null) {
            LoginParam loginParam = new LoginParam();
            loginParam.source = mUserLoginPresenter.getLoginParam().source;
            intent.putExtra("PARAM_LOGIN_PARAM", JSON.toJSONString(loginParam));
        }

        loginActivity.gotoMobileLoginFragment(intent);
    }

    protected void onForgetPasswordAction() {
        // In history mode this is the saved account. source stays empty when the presenter has no
        // login parameters.
        String loginAccount = getAccountName();
        String source = "";
        if (mUserLoginPresenter != null && mUserLoginPresenter.getLoginParam() != null) {
            source = mUserLoginPresenter.mLoginParam.source;
        }

        mUserLoginPresenter.fetchUrlAndToWebView(loginAccount, source);
    }

    protected void initRegionInfo() {

        // The region selector appears only when the selector view exists, country codes are
        // enabled for password login, and the host activity can supply a RegionInfo.
        if (mRegionTV != null &&
                CountryCodeUtil.needCountryCodePwdLogin() &&
                getActivity() instanceof IRegionCountryCode) {

            mRegionInfo = ((IRegionCountryCode) getActivity()).getRegionInfo();
            mRegionTV.setVisibility(View.VISIBLE);
            // Shows the region code supplied by the activity, then sets the account field limits
            // to match it.
            mRegionTV.setText(mRegionInfo.code);
            adjustMobileETMaxLength();
        }
    }

    private void initTextWatcher() {
        initAccountWatcher();
    }

    protected void initAccountWatcher() {
        mTextWatcherAccount = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the clear button on empty text and shows it on non-empty text only while
                // it is enabled, so a disabled clear button stays hidden.
                if (mAccountClearBtn != null) {
                    if (s == null || s.length() == 0) {
                        if (mAccountClearBtn.getVisibility() != View.GONE) {
                            mAccountClearBtn.setVisibility(View.GONE);
                        }
                    } else {
                        if (mAccountClearBtn.getVisibility() != View.VISIBLE && mAccountClearBtn.isEnabled()) {
                            mAccountClearBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs on every keystroke, so the login button always reflects the current account
                // and password.
                checkSubmitStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    protected void adjustMobileETMaxLength() {
        // Both branches cap the account at 20 characters. The CN domain with mobile password login
        // enabled gets the phone-formatting watcher; every other case gets a freshly built plain
        // watcher.
        if (mRegionInfo != null && TextUtils.equals("CN", mRegionInfo.domain) && CnUserLogin.getInstance().mAppreanceExtentions.isEnableMobilePwdLogin()) {
            mAccountET.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)});

            // MobileTextWatcher targets API 21, so below Lollipop only the length filter changes
            // and the watcher added in initViews stays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAccountET.removeTextChangedListener(mTextWatcherAccount);
                mTextWatcherAccount = new MobileTextWatcher(mAccountET, Locale.CHINA.getCountry());
                mAccountET.addTextChangedListener(mTextWatcherAccount);
            }
        } else {
            mAccountET.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)});

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAccountET.removeTextChangedListener(mTextWatcherAccount);
                initAccountWatcher();
                mAccountET.addTextChangedListener(mTextWatcherAccount);
            }
        }
    }

    protected void initMode() {

        // History mode needs a history limit above 0, no forced normal mode, and a history account
        // the activity has already read. Every other path falls back to normal mode.
        if (!isForceNormalMode && DataProviderFactory.getDataProvider().getMaxHistoryAccount() != 0) {
            if (loginActivity.hadReadHistory) {
                if (loginActivity.mHistoryAccount != null) {
                    isHistoryMode = true;
                    switchToHistoryMode(loginActivity.mHistoryAccount);
                } else {
                    isHistoryMode = false;
                    switchMode(isHistoryMode, null);
                }

            } else {
                isHistoryMode = false;
                switchMode(isHistoryMode, null);
            }
        } else {
            isHistoryMode = false;
            // An account passed in as an argument is typed into the field instead of calling
            // switchMode, so the panels keep their layout visibility.
            if (TextUtils.isEmpty(mCurrentAccount)) {
                switchMode(isHistoryMode, null);
            } else {
                mAccountET.setText(mCurrentAccount);
            }
        }
    }

    protected void switchToHistoryMode(HistoryAccount account) {

        // Masks the saved name for display. Only a non-empty masked name updates the label, the
        // avatar and the panels.
        mCurrentSelectedAccount = account.userInputName;
        String showName = StringUtil.dataMasking(mCurrentSelectedAccount);
        if (!TextUtils.isEmpty(showName)) {
            mAccountTV.setText(showName);
            updateAvatar(account.headImg);
            switchMode(isHistoryMode, account);
        }
    }

    @Override
    protected void switchMode(final boolean isHistoryMode, final HistoryAccount historyAccount) {
        try {
            TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_initMode),new HashMap<String,String>(){
                {
                    put("isHistory",String.valueOf(isHistoryMode));
                    put("account",historyAccount!=null?historyAccount.accountId:"");
                }
            });
            if (isHistoryMode) {

                if (mFirstLoginLL != null) {
                    mFirstLoginLL.setVisibility(View.GONE);
                }

                if (mHistoryLoginLL != null) {
                    mHistoryLoginLL.setVisibility(View.VISIBLE);
                }

                //手机号和有明文手机登录支持时，才出现短信登录按钮
                if (historyAccount != null
                        && !TextUtils.isEmpty(historyAccount.loginPhone)
                        && historyAccount.alipayHid == 0
                        && DataProviderFactory.getDataProvider().supportMobileLogin()
                        && mSwitchSmsLoginBtn != null) {
                    // In history mode the SMS button is shown and centred only when the saved
                    // account has a login phone, alipayHid is 0, and mobile login is supported.
                    // Otherwise it is hidden.
                    mSwitchSmsLoginBtn.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSwitchSmsLoginBtn.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                } else {
                    mSwitchSmsLoginBtn.setVisibility(View.GONE);
                }

                if (registerTv != null) {
                    // The register link is hidden while a saved account is shown.
                    registerTv.setVisibility(View.GONE);
                }

            } else {

                // 显示公共的fragment
                if (mFirstLoginLL != null) {
                    mFirstLoginLL.setVisibility(View.VISIBLE);
                }
                if (mHistoryLoginLL != null) {
                    mHistoryLoginLL.setVisibility(View.GONE);
                }

                if (DataProviderFactory.getDataProvider().supportMobileLogin() && mSwitchSmsLoginBtn != null) {
                    mSwitchSmsLoginBtn.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSwitchSmsLoginBtn.getLayoutParams();
                    // In normal mode the SMS button is aligned to the parent's left edge instead
                    // of centred.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    mSwitchSmsLoginBtn.setVisibility(View.GONE);
                }
                // Applies when the history fragment is not shown. A saved account with hasPwd 1 is
                // typed into the field and locked; otherwise the field is cleared, made editable
                // and given focus.
                if (!DataProviderFactory.getDataProvider().isShowHistoryFragment() && loginActivity != null && mAccountET != null) {

                    if (loginActivity.mHistoryAccount != null &&
                            loginActivity.mHistoryAccount.hasPwd == 1) {
                        mAccountET.setText(loginActivity.mHistoryAccount.userInputName);
                        mAccountET.setEnabled(false);
                    } else {
                        mAccountET.setText("");
                        mAccountET.setEnabled(true);
                        mAccountET.requestFocus();
                    }

                }
            }
            if (getActivity() != null) {
                // Makes the activity rebuild its options menu for the new mode.
                getActivity().invalidateOptionsMenu();
            }


        } catch (Throwable e) {
            LogAdapter.e(TAG, "switchMode failed: " + e.toString());
        }


    }

    /**
     * Formats the typed number for the given country, as PhoneNumberFormattingTextWatcher does,
     * and keeps the clear and login buttons in step like the plain watcher. Any spaces the
     * formatting inserts are removed again by getAccountName.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class MobileTextWatcher extends PhoneNumberFormattingTextWatcher {
        /**
         * Held weakly so the watcher does not keep the EditText alive. onTextChanged assumes the
         * field still exists while it is receiving text changes.
         */
        private WeakReference<EditText> editText;

        private MobileTextWatcher(EditText editText, String country) {
            super(country);
            this.editText = new WeakReference<>(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is toggled only when the watched field's id is cnuser_mobileEdit,
            // but checkSubmitStatus runs for every change.
            if (editText.get().getId() == R.id.cnuser_mobileEdit && mAccountClearBtn != null) {
                if (s == null || s.length() == 0) {
                    if (mAccountClearBtn.getVisibility() != View.GONE) {
                        mAccountClearBtn.setVisibility(View.GONE);
                    }
                } else {
                    if (mAccountClearBtn.getVisibility() != View.VISIBLE && mAccountClearBtn.isEnabled()) {
                        mAccountClearBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            checkSubmitStatus();
        }
    }
}
