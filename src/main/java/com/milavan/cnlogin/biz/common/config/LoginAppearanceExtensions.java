/*
 * Holds the look-and-behaviour settings of the login screens: texts, colours, drawables, toolbar
 * and orientation flags, the default region, and the UI helpers for toasts, alerts and loading.
 * Screens query it through getters; integrators either call the setters or subclass it and
 * override the methods that return fixed values. Some getters are plain fields, some are
 * constants, and some build new fragments. isNeedFindPassword also consults ConfigAdapter, and
 * getUserLoginActivity falls back to reflection when no class was set.
 */
package com.milavan.cnlogin.biz.common.config;

import android.content.pm.ActivityInfo;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.model.RegionInfo2;
import com.milavan.cnlogin.biz.common.widget.indicator.common.CommonAlertHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.common.CommonLoadingHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.common.CommonToastHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IAlertHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.service.ILoadingHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IToastHelper;
import com.milavan.cnlogin.biz.login.fragment.CNPwdLoginFragment;
import com.milavan.cnlogin.biz.login.fragment.CNSimLoginFragment;
import com.milavan.cnlogin.biz.login.fragment.CNSmsLoginFragment;
import com.milavan.cnlogin.biz.register.fragment.CNEmailRegisterFragment;
import com.milavan.cnlogin.biz.register.fragment.CNMobileRegisterFragment;
import com.milavan.cnlogin.biz.register.fragment.CNSimRegisterFragment;
import com.milavan.cnlogin.biz.scan.active.QrScanFragment;
import com.milavan.cnlogin.biz.scan.qrcode.QrcodeLoginFragment;

public class LoginAppearanceExtensions {
    /**
     * Primitive fields not set in the constructor start at Java defaults: false, 0 or null.
     */
    protected boolean enableElder;
    protected String loginPageTitle = "";
    protected boolean needLoginBackButton = true;
    protected Class<?> userLoginActivity;
    protected Class mNavHelper;
    protected Class mScaleHelper;
    protected int toolbarBack;
    protected int loginStyle;
    protected int orientation;
    protected Class<?> fullyCustomizedScanFragment;
    /**
     * The three helpers are created in the constructor and only replaced by the reflective
     * setters, so they are never null unless a subclass changes that.
     */
    @NonNull
    protected IToastHelper toastHelper;
    @NonNull
    protected IAlertHelper alertHelper;
    @NonNull
    protected ILoadingHelper loadingHelper;
    protected int btnDrawable;
    protected int cancelBtnDrawable;
    protected int btnTextColor;
    protected int cancelBtnTextColor;
    protected boolean showHeadCountry;
    private int mLogo;
    private int mLowerContainerBackground;
    private int mUpperContainerBackground;
    private String mUserNameInputHint;
    private String mPasswordInputHint;
    private String mMobileInputHint;
    private String mSnsCodeInputHint;

    private String mRegisterText;
    private int mRegisterTextColor;

    private String mLoginText;
    private int mLoginTextColor;

    private String mSnsLoginText;
    private int mSnsLoginTextColor;
    private int mLoginBtnBackgound;
    /**
     * Starts false, so the login back button is off until setHasLoginBackBtn(true).
     */
    private boolean isHasLoginBackBtn;

    private String userLoginText;
    private int userLoginTextColor;

    /**
     * Starts true and has no setter.
     */
    private boolean showLoginProtocol = true;
    private boolean isHasToolBar = true;
    /**
     * Created once in the constructor; there is no setter, so getCurrentRegion always returns this
     * same object.
     */
    private RegionInfo2 defaultRegion;
    private boolean isNeedFindPassword;

    public LoginAppearanceExtensions() {
        // toolbarBack, loginStyle and the four button fields start at -1 rather than 0, which sets
        // them apart from the int fields left at 0; orientation starts at 1.
        this.toolbarBack = -1;
        this.loginStyle = -1;
        this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        this.toastHelper = new CommonToastHelper();
        this.alertHelper = new CommonAlertHelper();
        this.loadingHelper = new CommonLoadingHelper();
        // The pattern accepts an optional "86" prefix followed by 1 and ten more digits:
        // "13800000000" and "8613800000000" match, while "1380000000" (ten digits) does not.
        this.defaultRegion = new RegionInfo2("中国大陆", "+86", "CN", "^(86){0,1}1\\d{10}$");
        this.isNeedFindPassword = true;
        this.btnDrawable = -1;
        this.cancelBtnDrawable = -1;
        this.btnTextColor = -1;
        this.cancelBtnTextColor = -1;
        this.showHeadCountry = true;
    }

    /**
     * Fixed to true here, as are the two toolbar checks below; a subclass can override them to
     * change the answer.
     */
    public boolean isShowProtocol() {
        return true;
    }

    public boolean isNeedToolbar() {
        return true;
    }

    public boolean isNeedLoginToolbar() {
        return true;
    }

    public String getLoginPageTitle() {
        return this.loginPageTitle;
    }

    public boolean needLoginBackButton() {
        return this.needLoginBackButton;
    }

    public Class<?> getUserLoginActivity() {
        // When no class was set, the reflective lookup runs again on every call because its result
        // is not stored; if the class is absent the result is null.
        return this.userLoginActivity != null ? this.userLoginActivity : reflectUserLoginActivity();
    }

    public void setUserLoginActivity(Class<?> activityClass) {
        this.userLoginActivity = activityClass;
    }

    private static Class<?> reflectUserLoginActivity() {
        Class clazz = null;

        try {
            // Any Throwable, including ClassNotFoundException, is printed and swallowed, leaving
            // clazz null.
            clazz = Class.forName("com.ali.user.biz.login.ui.UserLoginActivity");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return clazz;
    }

    public void setNavHelper(Class helper) {
        this.mNavHelper = helper;
    }

    public Class getNavHelper() {
        return this.mNavHelper;
    }

    public Class getScaleHelper() {
        return this.mScaleHelper;
    }

    public void setScaleHelper(Class helper) {
        this.mScaleHelper = helper;
    }

    public int getActivityEnterAnimation() {
        return 0;
    }

    public int getActivityExitAnimation() {
        return 0;
    }

    @NonNull
    public Fragment getPwdLoginFragment() {
        // Every fragment getter builds a new instance on each call, so callers get a fresh
        // fragment each time rather than a shared one.
        return new CNPwdLoginFragment();
    }

    @NonNull
    public Fragment getSmsLoginFragment() {
        return new CNSmsLoginFragment();
    }

    @NonNull
    public Fragment getOneKeyLoginFragment() {
        return new CNSimLoginFragment();
    }

    @NonNull
    public Fragment getSimRegisterFragment() {
        return new CNSimRegisterFragment();
    }

    @NonNull
    public Fragment getSmsRegisterFragment() {
        return new CNMobileRegisterFragment();
    }

    @NonNull
    public Fragment getEmailRegisterFragment() {
        return new CNEmailRegisterFragment();
    }

    @NonNull
    public Fragment getQrLoginFragment() {
        return new QrcodeLoginFragment();
    }

    @NonNull
    public Fragment getGuideFragment() {
        // The default guide fragment is a bare Fragment with no content of its own.
        return new Fragment();
    }

    @NonNull
    public Fragment getFullyCustomiedScanFragment() {
        return new QrScanFragment();
    }

    public int getLogo() {
        return this.mLogo;
    }

    public void setLogo(int logo) {
        this.mLogo = logo;
    }

    /**
     * Returns a fixed drawable from the module's resources rather than a field; override to change
     * it.
     */
    @DrawableRes
    public int getDefaultAvaterDrawable() {
        return R.drawable.cnuser_logo;
    }

    public int getUpperContainerBackground() {
        return this.mUpperContainerBackground;
    }

    public void setUpperContainerBackground(int upperBg) {
        this.mUpperContainerBackground = upperBg;
    }

    public int getLowerContainerBackground() {
        return this.mLowerContainerBackground;
    }

    public void setLowerContainerBackground(int lowerContainerBg) {
        this.mLowerContainerBackground = lowerContainerBg;
    }

    /**
     * Fixed to false; this and the next two flags change only by overriding.
     */
    public boolean isEnableMobilePwdLogin() {
        return false;
    }

    public boolean needCountryModule() {
        return true;
    }

    public boolean isNeedDarkStatusBarMode() {
        return true;
    }

    public String getUserNameInputHint() {
        return this.mUserNameInputHint;
    }

    public void setUserNameInputHint(String hintStr) {
        this.mUserNameInputHint = hintStr;
    }

    public String getPasswordInputHint() {
        return this.mPasswordInputHint;
    }

    public void setPasswordInputHint(String hintStr) {
        this.mPasswordInputHint = hintStr;
    }

    public int getLoginBtnBackgound() {
        return this.mLoginBtnBackgound;
    }

    public void setLoginBtnBackgound(int drawable) {
        this.mLoginBtnBackgound = drawable;
    }

    public String getLoginText() {
        return this.mLoginText;
    }

    public void setLoginText(String buttonStr) {
        this.mLoginText = buttonStr;
    }

    public int getLoginTextColor() {
        return this.mLoginTextColor;
    }

    public void setLoginTextColor(int color) {
        this.mLoginTextColor = color;
    }

    public int getRegisterTextColor() {
        return this.mRegisterTextColor;
    }

    public void setRegisterTextColor(int color) {
        this.mRegisterTextColor = color;
    }

    public String getRegisterText() {
        return this.mRegisterText;
    }

    public void setRegisterText(String buttonStr) {
        this.mRegisterText = buttonStr;
    }

    public String getSnsLoginText() {
        return this.mSnsLoginText;
    }

    public void setSnsLoginText(String buttonStr) {
        this.mSnsLoginText = buttonStr;
    }

    public int getSnsLoginTextColor() {
        return this.mSnsLoginTextColor;
    }

    public void setSnsLoginTextColor(int color) {
        this.mSnsLoginTextColor = color;
    }

    public String getMobileInputHint() {
        return this.mMobileInputHint;
    }

    public void setMobileInputHint(String hintStr) {
        this.mMobileInputHint = hintStr;
    }

    public String getSnsCodeInputHint() {
        return this.mSnsCodeInputHint;
    }

    public void setSnsCodeInputHint(String hintStr) {
        this.mSnsCodeInputHint = hintStr;
    }

    public boolean isHasLoginBackBtn() {
        return this.isHasLoginBackBtn;
    }

    public void setHasLoginBackBtn(boolean hasBack) {
        this.isHasLoginBackBtn = hasBack;
    }

    public String getUserLoginText() {
        return this.userLoginText;
    }

    public void setUserLoginText(String userLoginText) {
        this.userLoginText = userLoginText;
    }

    public int getUserLoginTextColor() {
        return this.userLoginTextColor;
    }

    public void setUserLoginTextColor(int color) {
        this.userLoginTextColor = color;
    }

    public boolean isHasToolBar() {
        return this.isHasToolBar;
    }

    public void setHasToolBar(boolean hasToolBar) {
        this.isHasToolBar = hasToolBar;
    }

    public int getCheckBoxDrawable() {
        return R.drawable.cnuser_selector_checkbox;
    }

    /**
     * Returns -1 until setToolbarBack is called.
     */
    public int getToolbarBackIcon() {
        return this.toolbarBack;
    }

    public void setToolbarBack(int toolbarBack) {
        this.toolbarBack = toolbarBack;
    }

    public int getLoginStyle() {
        return this.loginStyle;
    }

    public void setLoginStyle(int loginStyle) {
        this.loginStyle = loginStyle;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The class must have an accessible no-arg constructor. Access or instantiation failures are
     * rethrown as RuntimeException, and in that case the current helper stays in place. A null
     * class throws NullPointerException. The alert and loading setters below follow the same
     * rules.
     */
    public void setToastHelper(Class<? extends IToastHelper> cls) {
        try {
            this.toastHelper = cls.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setAlertHelper(Class<? extends IAlertHelper> cls) {
        try {
            this.alertHelper = cls.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setLoadingHelper(Class<? extends ILoadingHelper> cls) {
        try {
            this.loadingHelper = cls.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public IToastHelper getToastHelper() {
        return this.toastHelper;
    }

    @NonNull
    public IAlertHelper getAlertHelper() {
        return this.alertHelper;
    }

    @NonNull
    public ILoadingHelper getLoadingHelper() {
        return this.loadingHelper;
    }

    /**
     * Always the region built in the constructor, since nothing reassigns defaultRegion.
     */
    public RegionInfo2 getCurrentRegion() {
        return this.defaultRegion;
    }

    public boolean isNeedFindPassword() {
        // Passes the local flag, true by default, as the default argument to the
        // "enable_find_password" switch, so the switch can override what setNeedFindPassword
        // stored.
        return ConfigAdapter.getSwitch("enable_find_password", this.isNeedFindPassword);
    }

    public void setNeedFindPassword(boolean needFindPassword) {
        this.isNeedFindPassword = needFindPassword;
    }

    /**
     * The button drawable and colour getters return -1 until their setters are called.
     */
    public int getBtnDrawable() {
        return this.btnDrawable;
    }

    public void setBtnDrawable(int btnDrawable) {
        this.btnDrawable = btnDrawable;
    }

    public int getBtnTextColor() {
        return this.btnTextColor;
    }

    public void setBtnTextColor(int btnTextColor) {
        this.btnTextColor = btnTextColor;
    }

    public int getCancelBtnDrawable() {
        return this.cancelBtnDrawable;
    }

    public void setCancelBtnDrawable(int cancelBtnDrawable) {
        this.cancelBtnDrawable = cancelBtnDrawable;
    }

    public int getCancelBtnTextColor() {
        return this.cancelBtnTextColor;
    }

    public void setCancelBtnTextColor(int cancelBtnTextColor) {
        this.cancelBtnTextColor = cancelBtnTextColor;
    }

    /**
     * False until setEnableElder(true), since the constructor leaves it at its default.
     */
    public boolean enableElder() {
        return this.enableElder;
    }

    public void setEnableElder(boolean enableElder) {
        this.enableElder = enableElder;
    }

    /**
     * True by default, set in the constructor.
     */
    public boolean showHeadCountry() {
        return this.showHeadCountry;
    }

    public void setShowHeadCountry(boolean showHeadCountry) {
        this.showHeadCountry = showHeadCountry;
    }
}
