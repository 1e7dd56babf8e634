/*
 * Base activity for the login screens. It builds a container layout with an optional toolbar,
 * swaps fragments into a content frame, shows dialogs and a loading view, reports page views
 * around resume and pause, and reacts to login broadcasts. onCreate fixes the order: orientation
 * and theme before super.onCreate, then the optional login receiver, layout, toolbar or hidden
 * action bar, status bar, loading view, dialog helper and initViews, and last the
 * CNLoginPresenter. A SUCCESS broadcast hands the one-time token to the presenter, and the viewer
 * callbacks onCNLoginSuccess and onCNLoginFailed end the loading state. Appearance choices come
 * from CnUserLogin's appearance extensions.
 */
package com.milavan.cnlogin.biz.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;

import com.milavan.cnlogin.base.basic.BaseViewer;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.util.KeyboardUtil;
import com.milavan.cnlogin.biz.common.util.StatusBarHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.util.DialogHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.util.LoadingView;
import com.milavan.cnlogin.biz.login.Login;
import com.milavan.cnlogin.biz.login.presenter.CNLoginPresenter;
import com.milavan.cnlogin.biz.login.viewer.CNLoginViewer;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements BaseViewer, IBaseTrack, CNLoginViewer {

    private static final String TAG = "BaseActivity";

    public boolean supportTaobaoOrAlipay = false;
    protected FragmentManager fragmentManager;
    /**
     * The last fragment passed to addFragment, with its tag kept in mCurrentFragmentTag. Both are
     * set before the transaction commits, so they change even if the commit then fails.
     */
    @Nullable
    protected Fragment currentFragment;
    protected String mCurrentFragmentTag;

    @Nullable
    protected Toolbar mToolbar;
    protected DialogHelper dialogHelper;

    protected BroadcastReceiver mLoginReceiver;
    protected ViewGroup mViewGroup;
    protected ViewGroup mContentView;

    // 是否是透明的activity
    protected boolean activityIsTranslucent;

    /**
     * Read only in onCreate to decide whether mLoginReceiver is registered, so a subclass must set
     * it before onCreate runs, e.g. in a field initializer. activityIsTranslucent is likewise read
     * during onCreate for orientation, theme, background and toolbar.
     */
    protected boolean isLoginObserver;
    // 当前页是否已经执行过pageView
    protected boolean pageView = false;

    public @Nullable
    Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Looked up by id in the container layout and may be null; showLoading and endLoading both
     * check for that.
     */
    protected LoadingView loadingView;

    protected CNLoginPresenter cnLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and theme are applied before super.onCreate so the window is created with
        // them. The layout direction follows the locale.
        fragmentManager = getSupportFragmentManager();
        setOrientation();
        setDefaultTheme();
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        super.onCreate(savedInstanceState);
        try {
            // Turns autofill off for the whole decor view tree on API 26 and up. Any failure is
            // only printed, so creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // add your other Observers here
        if (isLoginObserver) {
            // SUCCESS starts the token login instead of finishing, while CLOSE finishes at once.
            // No other action arrives, because the filter lists only these two.
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogAdapter.d(TAG, "onReceive action=" + intent.getAction());
                    if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                        finishWhenLoginSuccess();
                    } else if ("com.ali.user.sdk.login.CLOSE".equals(intent.getAction())) {
                        finish();
                    }

                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ali.user.sdk.login.SUCCESS");
            filter.addAction("com.ali.user.sdk.login.CLOSE");
            // Registered with the in-process LocalBroadcastManager, so only broadcasts sent
            // through it arrive here. onDestroy unregisters it.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, filter);
        }

        setupViews();
        try {
            // Errors during toolbar setup are printed and swallowed, which may leave mToolbar
            // null; setNavigationBackIcon checks for that.
            if (needToolbar()) {
                initToolBar();
            } else {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        setStatusBarMode();
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        dialogHelper = new DialogHelper(this, getSupportFragmentManager());
        initViews();

        // Created last, after initViews, so code in a subclass's initViews cannot use
        // cnLoginPresenter yet.
        cnLoginPresenter  = new CNLoginPresenter(this);
    }

    @CallSuper
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a page view and each pause reports the leave, keeping the two
        // paired.
        onPageView();
    }

    protected void onPageView() {
        // Unlike BaseFragment, this does not check pageView first: every resume reports a view and
        // sets the flag that onPageLeave needs.
        if (enablePageTrack()) {
            Map<String, String> extraMap = new HashMap<>();
            extraPageParam(extraMap);
            TrackUtil.pageView(BaseActivity.this, extraMap);
            pageView = true;
        }
    }

    protected void onPageLeave() {
        // The pageView flag makes sure a leave is reported only after a reported view, and only
        // once for it.
        if (enablePageTrack() && pageView) {
            TrackUtil.pageLeave();
            pageView = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPageLeave();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoginReceiver != null) {
            // Non-null only when onCreate ran with isLoginObserver true.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }

        cnLoginPresenter.cancel();

        dialogHelper.onDestroy();
    }

    protected void setStatusBarMode() {
        try {
            StatusBarHelper.setStatusBarMode(this, CnUserLogin.getInstance().mAppreanceExtentions.isNeedDarkStatusBarMode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not finish on its own; the activity finishes only through onCNLoginSuccess or the CLOSE
     * broadcast. The token from Login goes to cnTokenLogin as it is, with no empty or null check.
     */
    protected void finishWhenLoginSuccess() {
        LogAdapter.i(TAG, "setLoginFilter|onLoginSuccess");
        String oneTimeToken = Login.getOneTimeToken();
        LogAdapter.i("cnm_login", "loginWithHavanaSsoToken");

        cnLoginPresenter.cnTokenLogin(oneTimeToken);
    }

    protected boolean enablePageTrack() {
        return true;
    }

    protected void extraPageParam(@NonNull Map<String, String> map) {

    }

    protected boolean isShowNavIcon() {
        return true;
    }

    protected boolean needToolbar() {
        // A translucent activity never gets a toolbar, whatever the appearance setting says.
        return !activityIsTranslucent && CnUserLogin.getInstance().mAppreanceExtentions.isNeedToolbar();
    }

    protected void setOrientation() {
        // 安卓8.0比较特殊，增加Activity是否是透明的判断
        if (activityIsTranslucent && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // A translucent activity on exactly API 26 keeps its default orientation and never
            // gets the fullscreen flag; other API levels continue.
            return;
        }
        // Landscape also makes the window fullscreen. Any value other than landscape or portrait
        // leaves the requested orientation unchanged.
        if (CnUserLogin.getInstance().mAppreanceExtentions.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (CnUserLogin.getInstance().mAppreanceExtentions.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //vertical
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void setDefaultTheme() {
        // A positive loginStyle is used as a style resource id. Otherwise an opaque activity gets
        // CnUserAppThemeBase and a translucent one keeps its current theme; for example, a
        // loginStyle of 0 on a translucent activity calls setTheme not at all.
        if (CnUserLogin.getInstance().mAppreanceExtentions.getLoginStyle() > 0) {
            setTheme(CnUserLogin.getInstance().mAppreanceExtentions.getLoginStyle());
        } else {
            if (!activityIsTranslucent) {
                setTheme(R.style.CnUserAppThemeBase);
            }
        }
    }

    protected void setupViews() {
        setContentView(R.layout.cnuser_activity_container);
        mViewGroup = (ViewGroup) findViewById(R.id.cnuser_main_content);
        if (null != mViewGroup) {
            if (activityIsTranslucent) {
                mViewGroup.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        mContentView = (ViewGroup) findViewById(R.id.cnuser_content);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with mViewGroup as parent only to build its layout params, then attached to
        // mContentView. Subclasses choose the layout through getLayoutContent.
        View contentView = inflater.inflate(getLayoutContent(), mViewGroup, false);
        mContentView.addView(contentView);
    }

    protected int getLayoutContent() {
        return R.layout.cnuser_activity_parent_default_content;
    }

    protected int getToolbarLayout() {
        return R.layout.cnuser_toolbar;
    }

    protected void inflateToolBar() {
        // The toolbar sits in a ViewStub, and a ViewStub can be inflated only once, so initToolBar
        // must not run twice.
        ViewStub stub = (ViewStub) findViewById(R.id.cnuser_toolbar);
        stub.setLayoutResource(getToolbarLayout());
        mToolbar = (Toolbar) stub.inflate();
    }

    protected void initToolBar() {
        this.inflateToolBar();
        setSupportActionBar(mToolbar);
        if (isShowNavIcon()) {
            if (isNavIconLeftBack()) {
                // A non-positive custom back icon falls back to cnuser_icon_back; for example,
                // getToolbarBackIcon returning 0 gives the default drawable.
                int backIcon = CnUserLogin.getInstance().mAppreanceExtentions.getToolbarBackIcon();
                if (backIcon <= 0) {
                    backIcon = R.drawable.cnuser_icon_back;
                }
                setNavigationBackIcon(backIcon);
            } else {
                setNavigationBackIcon(R.drawable.cnuser_icon_close);
            }
        } else {
            //only title
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // A navigation tap hides the soft keyboard and then runs the back handling, whichever icon
        // is shown.
        mToolbar.setNavigationOnClickListener(v -> {
            KeyboardUtil.hide(v);
            onBackPressed();
        });
        mToolbar.setNavigationContentDescription(R.string.cnUserBiz_back);
    }

    public boolean isNavIconLeftBack() {
        return true;
    }

    public void setNavigationBackIcon() {
        setNavigationBackIcon(R.drawable.cnuser_icon_back);
    }

    public void setNavigationCloseIcon() {
        setNavigationBackIcon(R.drawable.cnuser_icon_close);
    }

    public void setNavigationBackIcon(@DrawableRes int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is rebuilt with the configuration of ResourceUtil's resources, so this
        // activity resolves resources against that configuration rather than the incoming one.
        super.attachBaseContext(newBase.createConfigurationContext(ResourceUtil.getResource().getConfiguration()));
    }

    @Override
    public void alert(String title, String msg, String positiveMsg, DialogInterface.OnClickListener positiveListener, String negativeMsg, DialogInterface.OnClickListener negativeListener) {
        // Delegates to the tagged form with an empty tag.
        alert("", title, msg, positiveMsg, positiveListener, negativeMsg, negativeListener);
    }

    @Override
    public void alert(String tag, String title, String msg, String positiveMsg, DialogInterface.OnClickListener positiveListener, String negativeMsg, DialogInterface.OnClickListener negativeListener) {
        dialogHelper.alert(tag, title, msg, positiveMsg, positiveListener, negativeMsg, negativeListener);
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Makes fragment the only visible one: every fragment in the manager is hidden, any fragment
     * already holding tag is removed, and the new one is added into cnuser_content_frame. Nothing
     * goes on the back stack. commitAllowingStateLoss avoids the exception a commit throws after
     * state is saved, and any other exception is only logged.
     */
    public void addFragment(@NonNull Fragment fragment, @NonNull String tag) {
        try {
            LogAdapter.i(TAG, "addFragment with tag:" + tag + " and fragment:" + fragment.getClass());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideAllFragment(ft);
            Fragment itemFragment = fragmentManager.findFragmentByTag(tag);
            if (itemFragment != null) {
                LogAdapter.i(TAG, "remove fragment:" + fragment.getClass());
                ft.remove(itemFragment);
            }
            currentFragment = fragment;
            mCurrentFragmentTag = tag;
            ft.add(R.id.cnuser_content_frame, fragment, tag);
            ft.show(fragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            LogAdapter.e(TAG, "addFragment error with tag:" + tag + " and fragment:" + fragment.getClass(), e);
        }
    }


    private void hideAllFragment(@NonNull FragmentTransaction transaction) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            LogAdapter.i(TAG, "hide fragment:" + fragment.getClass());
            transaction.hide(fragment);
        }
    }

    @Override
    public void onCNLoginSuccess() {
        LogAdapter.i(TAG, "onCNLoginSuccess");
        endLoading();
        // Login success closes this activity, while failure only hides the loading view and leaves
        // the screen open.
        finish();
    }

    @Override
    public void onCNLoginFailed() {
        LogAdapter.i(TAG, "onCNLoginFailed");
        endLoading();
    }
}
