/*
 * Runs the whole login flow in one activity by swapping fragments for guide, one-key, QR, SMS,
 * password and SNS-to-SMS login, each added under a fixed tag through the inherited addFragment.
 * initParam turns the pageLoginType extra into two page flags, and initViews broadcasts an open
 * action and starts a pre-check task. goPwdOrSMSFragment then picks SMS or password login from
 * those flags, the data provider's switches, the cached history account and the last stored login
 * type. getLoginHistory fills mHistoryAccount, which the routing and both fragment launchers read
 * to set forceNormalMode; while it is null, routing takes the no-history branch. Back presses
 * return to the guide page when it is enabled, otherwise let the current fragment consume them,
 * and else broadcast a cancel and finish.
 */
package com.milavan.cnlogin.biz.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.LoginHistory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.service.sim.NumberAuthAdapter;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.base.LoginBizActivity;
import com.milavan.cnlogin.biz.common.base.onBackPressedListener;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.config.LoginAppearanceExtensions;
import com.milavan.cnlogin.biz.common.model.LoginType;
import com.milavan.cnlogin.biz.common.util.SharedPreferencesUtil;
import com.milavan.cnlogin.biz.login.rpc.task.LoginPreCheckTask;

/**
 * 登录入口Activity<br>
 */
public class CnUserLoginActivity extends LoginBizActivity {

    private static final String TAG = CnUserLoginActivity.class.getSimpleName();

    @Override protected int getLayoutContent() {
        return R.layout.cnuser_activity_frame_content;
    }

    // 是否曾经读取过历史信息
    public boolean hadReadHistory = false;
    // 历史账号信息
    public HistoryAccount mHistoryAccount;
    // 是否开启引导页
    public boolean mOpenGuide = DataProviderFactory.getDataProvider().supportLoginGuide();

    // 唤起手机号登录界面标识
    private boolean isOpenMobileLoginPage = false;
    // 唤起账号密码登录界面标识
    private boolean isOpenUserLoginPage = false;

    /**
     * Applies the configured enter animation and blanks the action bar title so only the
     * fragments' own content labels the page.
     */
    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-positive animation id means none is configured, so the default transition stays in
        // place.
        if (CnUserLogin.getInstance().mAppreanceExtentions.getActivityEnterAnimation() > 0) {
            overridePendingTransition(CnUserLogin.getInstance().mAppreanceExtentions.getActivityEnterAnimation(),0);
        }


        // The support action bar can be absent, so the title is cleared only when one exists.
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

    }

    /**
     * Both flags are reassigned from pageLoginType. "pageSmsLogin" sets only the mobile flag,
     * "pagePwdLogin" sets only the password flag, and a missing or other value leaves both false,
     * because TextUtils.equals tolerates null. A null intent leaves both at their previous values.
     */
    @Override
    protected void initParam(Intent intent) {
        super.initParam(intent);
        if (intent != null) {
            String pageLoginType = intent.getStringExtra("pageLoginType");
            isOpenMobileLoginPage = TextUtils.equals(pageLoginType, "pageSmsLogin");
            isOpenUserLoginPage = TextUtils.equals(pageLoginType,"pagePwdLogin");
        }
    }

    @Override protected void initViews() {
        super.initViews();

        // The OPEN broadcast goes out by default and is skipped only when the config switch turns
        // it off.
        if (ConfigAdapter
                .getSwitch("openLoginPageWhenIsLogin", true)) {
            BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.OPEN"));
        }

        // 登录前置校验
        LoginPreCheckTask task = new LoginPreCheckTask(CnUserLoginActivity.this, getIntent());
        // The pre-check task gets this activity and the launching intent, so it can reach the
        // routing methods and the extras they read.
        Coordinator.execute(task);
    }

    /**
     * The toolbar is shown only when the base class and the appearance extensions both allow it.
     */
    @Override protected boolean needToolbar() {
        return super.needToolbar() && CnUserLogin.getInstance().mAppreanceExtentions
                .isNeedLoginToolbar();
    }

    @Override protected boolean isShowNavIcon() {
        return CnUserLogin.getInstance().mAppreanceExtentions.needLoginBackButton();
    }

    /**
     * Automatic page tracking is turned off for this activity, and no page name is reported.
     */
    @Override
    protected boolean enablePageTrack() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Announces a login-status reset to local receivers, then drops the cached history state
     * before the base teardown.
     */
    @Override public void onDestroy() {
        //重置登录状态
        BroadCastHelper.sendLocalBroadCast(new Intent("NOTIFY_LOGIN_STATUS_RESET"));

        hadReadHistory = false;
        mHistoryAccount = null;
        super.onDestroy();
    }

    /**
     * Back handling runs in a fixed order: the guide redirect first, then the current fragment's
     * own handler, then cancel and finish.
     */
    @Override
    public void onBackPressed() {
        TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_closePage));
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            // 开启引导页时回到引导登录页面
            if (!TextUtils.equals(mCurrentFragmentTag, "cnuser_guide_login") && mOpenGuide) {
                gotoGuideFragment(null);
                return;
            }

            final Fragment fragment = fragmentManager.findFragmentByTag(mCurrentFragmentTag);
            // A fragment whose onBackPress returns true has consumed the event, so no cancel is
            // broadcast and the activity stays open.
            if (fragment instanceof onBackPressedListener && ((onBackPressedListener) fragment).onBackPress()) {
                // 消费
                return;
            }
        }
        // Cancel is broadcast before finishing, so receivers hear it even if finish later throws.
        // The throw is caught and only printed.
        BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.CANCEL"));
        try {
            if (!this.isFinishing()) {
                finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The exit animation is set after super.finish, and only when a positive animation id is
     * configured.
     */
    @Override
    public void finish() {
        super.finish();
        if (CnUserLogin.getInstance().mAppreanceExtentions.getActivityExitAnimation() > 0) {
            overridePendingTransition(0,CnUserLogin.getInstance().mAppreanceExtentions.getActivityExitAnimation());
        }
    }

    // ------------------------------ fragment肩上的通用方法
    /**
     * 跳转到密码or短信登录
     */
    public void goPwdOrSMSFragment(Intent intent) {
        LogAdapter.d(TAG, "goPwdOrSMSFragment() called with: intent = [" + intent + "]");

        // The last stored login type defaults to an empty string, which matches no type. It is
        // used only in the no-history branch.
        String lastLoginType = (String) SharedPreferencesUtil.getData("login_type", "");
        // The history branch needs both the provider's history switch and a cached account. Each
        // choice in it also sets forceNormalMode when the account lacks what the target page
        // needs.
        if (DataProviderFactory.getDataProvider().isShowHistoryFragment() && null != mHistoryAccount) {
            // An explicit SMS page request wins first. For example, if the request names the SMS
            // page, mobile login is supported and the account's loginPhone is empty, the SMS page
            // opens with forceNormalMode true.
            if(isOpenMobileLoginPage && DataProviderFactory.getDataProvider().supportMobileLogin()){
                if (TextUtils.isEmpty(mHistoryAccount.loginPhone)) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoMobileLoginFragment(intent);
            }else if((isOpenUserLoginPage || DataProviderFactory.getDataProvider().alwaysPwdLoginPriority()) && DataProviderFactory.getDataProvider().supportPwdLogin()){
                // Any hasPwd value other than 1, not only 0, forces the normal password mode.
                if (mHistoryAccount.hasPwd != 1) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoPwdLoginFragment(intent);
            } else if (DataProviderFactory.getDataProvider().alwaysSMSLoginPriority() && DataProviderFactory.getDataProvider().supportMobileLogin()) {
                if (TextUtils.isEmpty(mHistoryAccount.loginPhone)) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoMobileLoginFragment(intent);
            } else if (TextUtils.equals(mHistoryAccount.loginType, LoginType.ServerLoginType.SMSLogin.getType()) && DataProviderFactory.getDataProvider().supportMobileLogin()) {
                if (TextUtils.isEmpty(mHistoryAccount.loginPhone)) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoMobileLoginFragment(intent);
            } else if (TextUtils.equals(mHistoryAccount.loginType, LoginType.ServerLoginType.PasswordLogin.getType()) && DataProviderFactory.getDataProvider().supportPwdLogin()) {
                if (mHistoryAccount.hasPwd != 1) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoPwdLoginFragment(intent);
            }else if(DataProviderFactory.getDataProvider().isSmsLoginPriority() && !TextUtils.isEmpty(mHistoryAccount.loginPhone) && DataProviderFactory.getDataProvider().supportMobileLogin()){
                gotoMobileLoginFragment(intent);
            } else if (mHistoryAccount.hasPwd == 0 && DataProviderFactory.getDataProvider().supportMobileLogin() || (DataProviderFactory.getDataProvider().supportMobileLogin() && !DataProviderFactory.getDataProvider().supportPwdLogin())) {
                if (TextUtils.isEmpty(mHistoryAccount.loginPhone)) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoMobileLoginFragment(intent);
            } else {
                // This is the last fallback. It opens the password page without checking
                // supportPwdLogin.
                if (mHistoryAccount.hasPwd != 1) {
                    intent.putExtra("forceNormalMode", true);
                }
                gotoPwdLoginFragment(intent);
            }
        } else {
            // With no history, the order is: explicit page request, password priority, SMS
            // priority, stored last login type, SMS preference, then a non-empty old user id from
            // the session manager. Unlike the history branch, a password page request is checked
            // separately from the password-priority switch.
            if(isOpenMobileLoginPage && DataProviderFactory.getDataProvider().supportMobileLogin()){
                gotoMobileLoginFragment(intent);
            }else if(isOpenUserLoginPage && DataProviderFactory.getDataProvider().supportPwdLogin()){
                gotoPwdLoginFragment(intent);
            }else if (DataProviderFactory.getDataProvider().alwaysPwdLoginPriority() && DataProviderFactory.getDataProvider().supportPwdLogin()) {
                gotoPwdLoginFragment(intent);
            } else if(DataProviderFactory.getDataProvider().alwaysSMSLoginPriority() && DataProviderFactory.getDataProvider().supportMobileLogin()) {
                gotoMobileLoginFragment(intent);
            } else if(TextUtils.equals(lastLoginType, LoginType.ServerLoginType.PasswordLogin.getType()) && DataProviderFactory.getDataProvider().supportPwdLogin()) {
                gotoPwdLoginFragment(intent);
            } else if(TextUtils.equals(lastLoginType,LoginType.ServerLoginType.SMSLogin.getType()) && DataProviderFactory.getDataProvider().supportMobileLogin()){
                gotoMobileLoginFragment(intent);
            } else if(DataProviderFactory.getDataProvider().isSmsLoginPriority() && DataProviderFactory.getDataProvider().supportMobileLogin()) {
                gotoMobileLoginFragment(intent);
            } else if (!TextUtils.isEmpty(SessionManager.getInstance().getOldUserId())
                    && DataProviderFactory.getDataProvider().supportPwdLogin()) {
                gotoPwdLoginFragment(intent);
            } else if(!DataProviderFactory.getDataProvider().supportPwdLogin() && DataProviderFactory.getDataProvider().supportMobileLogin()) {
                gotoMobileLoginFragment(intent);
            } else {
                gotoPwdLoginFragment(intent);
            }
        }
    }

    /**
     * Returns without changing the page when SIM auth is disabled for this intent. Any exception,
     * including from a null intent, is printed and leaves the current fragment in place.
     */
    public void gotoOneKeyLoginFragment(Intent intent) {
        try {
            if (!NumberAuthAdapter.enableSimAuth(intent)) {
                LogAdapter.e(TAG,"gotoOneKeyLoginFragment error because of sim auth disable");
                return;
            }
            Fragment fragment = CnUserLogin.getInstance().mAppreanceExtentions.getOneKeyLoginFragment();
            fragment.setArguments(intent.getExtras());
            addFragment(fragment, "cnuser_onekey_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The guide fragment gets the intent's extras as arguments only when an intent is given.
     */
    public void gotoGuideFragment(@Nullable Intent intent) {
        Fragment fragment = CnUserLogin.getInstance().mAppreanceExtentions.getGuideFragment();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
        addFragment(fragment, "cnuser_guide_login");
    }

    /**
     * Same pattern as the guide page, using the QR fragment and its own tag.
     */
    public void gotoQrFragment(@Nullable Intent intent) {
        Fragment fragment = CnUserLogin.getInstance().mAppreanceExtentions.getQrLoginFragment();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
        addFragment(fragment, "cnuser_qr_login");
    }

    /**
     * Copies selected extras into a fresh bundle instead of passing the whole intent through.
     * Reads happen in an inner try, so a failing read keeps the defaults; getStringExtra can still
     * yield null for absent keys.
     */
    public void gotoMobileLoginFragment(Intent intent) {
        try {
            boolean forceNormalMode = false;
            String account = "";
            String paramLoginParam = "";
            String outterExtJson = "";
            boolean utFromRegister = false;
            boolean autoSendSms = false;
            boolean check = false;

            try {
                //是否强制普通模式
                forceNormalMode = intent.getBooleanExtra("forceNormalMode", false);
                account = intent.getStringExtra("account");
                //登录参数
                paramLoginParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
                utFromRegister = intent.getBooleanExtra("ut_from_register", false);
                autoSendSms = intent.getBooleanExtra("autoSendSms", false);
                check = intent.getBooleanExtra("check", false);
                outterExtJson = intent.getStringExtra("outterExtJson");
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Fragment fragment = CnUserLogin.getInstance().mAppreanceExtentions.getSmsLoginFragment();
            Bundle bundle = new Bundle();

            boolean forceNormalModeNew;

            // For example, forceNormalMode false with history shown and a cached account whose
            // loginPhone is empty gives true. With no cached account, only the intent flag and the
            // history switch count.
            forceNormalModeNew = forceNormalMode || !DataProviderFactory.getDataProvider().isShowHistoryFragment();
            if (mHistoryAccount != null) {
                if (TextUtils.isEmpty(mHistoryAccount.loginPhone)) {
                    forceNormalModeNew = true;
                }
            }
            bundle.putBoolean("check", check);
            bundle.putBoolean("forceNormalMode", forceNormalModeNew);
            bundle.putString("account", account);
            bundle.putBoolean("autoSendSms", autoSendSms);

            // The register flag travels only together with a non-empty login param; otherwise both
            // are left out.
            if (!TextUtils.isEmpty(paramLoginParam)) {
                bundle.putBoolean("ut_from_register", utFromRegister);
                bundle.putString("PARAM_LOGIN_PARAM", paramLoginParam);
            }

            //外部传入的扩展信息，参数名为outterExtJson
            bundle.putString("outterExtJson", outterExtJson);
            fragment.setArguments(bundle);
            addFragment(fragment, "cnuser_mobile_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the mobile launcher, but only reads account, login param and register flag, and
     * forces normal mode from hasPwd rather than the phone.
     */
    public void gotoPwdLoginFragment(Intent intent) {
        try {
            boolean forceNormalMode = false;
            String account = "";
            String paramLoginParam = "";
            boolean utFromRegister = false;
            try {
                //是否强制普通模式
                forceNormalMode = intent.getBooleanExtra("forceNormalMode", false);
                account = intent.getStringExtra("account");
                //登录参数
                paramLoginParam = intent.getStringExtra("PARAM_LOGIN_PARAM");
                utFromRegister = intent.getBooleanExtra("ut_from_register", false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Fragment fragment = CnUserLogin.getInstance().mAppreanceExtentions.getPwdLoginFragment();
            Bundle bundle = new Bundle();
            // Normal mode is forced by the intent flag, by the history switch being off, or by a
            // cached account with hasPwd exactly 0. For example, hasPwd 0 gives true, while hasPwd
            // 1 with the other conditions false gives false.
            bundle.putBoolean("forceNormalMode", forceNormalMode || !DataProviderFactory.getDataProvider()
                    .isShowHistoryFragment() || (mHistoryAccount != null && mHistoryAccount.hasPwd == 0));
            bundle.putString("account", account);
            if (!TextUtils.isEmpty(paramLoginParam)) {
                bundle.putBoolean("ut_from_register", utFromRegister);
                bundle.putString("PARAM_LOGIN_PARAM", paramLoginParam);
            }
            fragment.setArguments(bundle);
            addFragment(fragment, "cnuser_pwd_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides, rather than removes, a visible guide fragment before opening password login, so the
     * guide stays in the fragment manager.
     */
    public void gotoLoginFragmentFromGuide(Intent intent) {
        // 将引导页面隐藏掉
        Fragment fragment = fragmentManager.findFragmentByTag("cnuser_guide_login");
        if (fragment != null && fragment.isVisible()) {
            // Committing with state loss allowed avoids an exception if the activity state has
            // already been saved.
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        //启动passwordFragment
        gotoPwdLoginFragment(intent);
        // Runs the queued hide and add transactions right away instead of leaving them for the
        // next frame.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Uses one-key login when SIM auth is enabled for the intent, otherwise SMS. The chosen
     * fragment is added under the same tag either way, always with forceNormalMode set.
     */
    public void gotoSNS_to_SMSFragment(@NonNull Intent intent) {
        Bundle bundle = new Bundle();
        final LoginAppearanceExtensions extensions = CnUserLogin.getInstance().mAppreanceExtentions;
        Fragment fragment;
        if (NumberAuthAdapter.enableSimAuth(intent)) {
            fragment = extensions.getOneKeyLoginFragment();
        } else {
            fragment = extensions.getSmsLoginFragment();
        }

        LogAdapter.d(TAG, "gotoSNS_to_SMSFragment, fragment class: " + fragment.getClass().getName());

        //强制普通模式
        bundle.putBoolean("forceNormalMode", true);
        if (!TextUtils.isEmpty(intent.getStringExtra("PARAM_LOGIN_PARAM"))) {
            bundle.putString("PARAM_LOGIN_PARAM",
                    intent.getStringExtra("PARAM_LOGIN_PARAM"));
        }
        fragment.setArguments(bundle);
        addFragment(fragment, "cnuser_sns_to_sms");
    }

    /**
     * Builds the launching intent, targeting the activity class from the appearance extensions
     * when one is set and this class otherwise. It carries the two launch flags and the raw login
     * param string.
     */
    public static Intent getCallingIntent(Context context, String paramLoginParam,
                                          boolean launchPassGuideFragment, boolean launchSnsToSmsFragment) {
        Intent intent;
        if (CnUserLogin.getInstance().mAppreanceExtentions.getUserLoginActivity() != null) {
            intent = new Intent(context, CnUserLogin
                    .getInstance().mAppreanceExtentions.getUserLoginActivity());
        } else {
            intent = new Intent(context, CnUserLoginActivity.class);
        }
        intent.putExtra("launchPassGuideFragment", launchPassGuideFragment);
        intent.putExtra("PARAM_LOGIN_PARAM", paramLoginParam);
        intent.putExtra("launchSnsToSmsFragment", launchSnsToSmsFragment);
        return intent;
    }

    /**
     * Reads the stored login history and selects mHistoryAccount. It marks hadReadHistory true
     * even when no history exists.
     */
    public LoginHistory getLoginHistory(Intent intent) {
        String paramLoginParamString = null;
        LoginParam param = null;
        if (intent != null) {
            paramLoginParamString = intent.getStringExtra("PARAM_LOGIN_PARAM");
        }
        if (!TextUtils.isEmpty(paramLoginParamString)) {
            // The login param JSON is parsed only when present. Its havanaId picks a specific
            // stored account when positive.
            param = JSON.parseObject(paramLoginParamString, LoginParam.class);
        }

        LoginHistory loginHistory = SecurityGuardManagerWraper.getLoginHistory();
        hadReadHistory = true;

        if (null != loginHistory && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0) {
            //优先选中之前选中的用户信息
            if (param != null && param.havanaId > 0) {
                mHistoryAccount = SecurityGuardManagerWraper.findHistoryAccount(param.havanaId);
            } else {
                // An out-of-range stored index falls back to the first account. For example, index
                // 5 with three accounts, or index -1, both select entry 0.
                int index = loginHistory.index;
                if (index < 0 || index >= loginHistory.accountHistory.size()) {
                    index = 0;
                }
                mHistoryAccount = loginHistory.accountHistory.get(index);
            }
        } else {
            // Null or empty history clears the cached account, which sends later routing down the
            // no-history branch.
            mHistoryAccount = null;
        }
        return loginHistory;
    }

    /**
     * Defers to the number-auth service's checkAuth only when the named A/B test check passes and
     * the service is registered. In every other case it returns true.
     */
    public boolean getAuthCheck()
    {
        if (ConfigAdapter.isInABTestRegion("yunyingshang_cache2", -1) == true && ServiceFactory.getService(NumberAuthService.class) != null)
        {
            return ServiceFactory.getService(NumberAuthService.class).checkAuth();
        }
        else
        {
            return true;
        }

    }
}
