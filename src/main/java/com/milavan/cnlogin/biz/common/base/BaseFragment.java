/*
 * Base fragment for the login pages. It wraps the subclass layout from getLayoutContent in a
 * shared container with a loading view, owns a dialog helper, and reports page views that follow
 * both resume/pause and hide/show. On online, non-debug builds it marks the host window as secure
 * against screenshots. Loading calls go to the host BaseActivity when there is one, so a single
 * loading view covers the screen. Order matters: initArguments runs in onCreate, initViews in
 * onCreateView, and the dialog helper lives from onCreateView until onDetach.
 */
package com.milavan.cnlogin.biz.common.base;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milavan.cnlogin.base.basic.BaseViewer;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.Debuggable;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.IBaseTrack;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.model.RegionInfo;
import com.milavan.cnlogin.biz.common.widget.indicator.util.DialogHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.util.LoadingView;
import com.milavan.cnlogin.biz.login.viewer.CountryCodeViewer;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements onBackPressedListener,
        IBaseTrack, BaseViewer, CountryCodeViewer {

    protected DialogHelper dialogHelper;
    protected LoadingView loadingView;

    /**
     * 是否需要适配老年模式
     */
    public boolean needAdaptElder = CnUserLogin.getInstance().mAppreanceExtentions.enableElder();

    // 当前页面是否已经执行过pageView，注意，pageLeave可能被多次触发，这里需要增加这个标志位避免重复触发pageLeave
    protected boolean pageView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // 线上非调试环境禁止截屏
        if (getActivity() != null) {
            // FLAG_SECURE is added to the host activity's window and never cleared here, so it
            // stays on for that activity after this fragment is gone. Debug builds and non-ONLINE
            // environments are left alone.
            if (!Debuggable.isDebug() && DataProviderFactory.getDataProvider().getEnv() == CNEnv.ONLINE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // Runs after the window flag is set, and receives getArguments(), which may be null.
        initArguments(getArguments());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent, and the content goes into containerFL.
        // dialogHelper is created here, so alert works only after onCreateView has run.
        View contentView = inflater.inflate(R.layout.cnuser_fragment_container, null);
        View view = inflater.inflate(getLayoutContent(), null);
        FrameLayout contentFL = (FrameLayout) contentView.findViewById(R.id.containerFL);
        contentFL.addView(view);
        loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
        dialogHelper = new DialogHelper(getContext(), getChildFragmentManager());
        // initViews receives the outer container view, so subclasses find their own views through
        // it.
        initViews(contentView);
        return contentView;
    }

    protected abstract int getLayoutContent();

    protected void initArguments(@Nullable Bundle arguments) {

    }

    protected void initViews(View contentView) {

    }

    @Override
    public void onUpdateRegionInfo(RegionInfo regionInfo) {

    }

    @Override
    public void onResume() {
        super.onResume();
        onPageView();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageLeave();
    }

    protected void onPageView() {
        // The pageView flag blocks a second view while one is open, and a hidden fragment reports
        // nothing. For example, when BaseActivity.addFragment hides fragment A to show B, A gets
        // onHiddenChanged(true) and reports its leave, and B reports its view on resume or when
        // shown.
        if (enablePageTrack() && !pageView) {
            if (!isHidden()) {
                Map<String, String> extraMap = new HashMap<>();
                extraPageParam(extraMap);
                TrackUtil.pageView(BaseFragment.this, extraMap);
                pageView = true;
            }
        }
    }

    protected void onPageLeave() {
        if (enablePageTrack() && pageView) {
            TrackUtil.pageLeave();
            pageView = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For tracking, hide and show act like pause and resume.
        if (hidden) {
            onPageLeave();
        } else {
            onPageView();
        }
    }

    @Override
    public void onDetach() {
        dialogHelper.onDestroy();
        super.onDetach();
    }

    protected ActionBar getSupportActionBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            return ((AppCompatActivity) activity).getSupportActionBar();
        }
        return null;
    }

    /**
     * Active means the fragment is added to a host activity that is not finishing and, from API 17
     * where isDestroyed exists, not destroyed.
     */
    public boolean isActive() {
        boolean active = true;
        FragmentActivity activity = getActivity();
        int version = Build.VERSION.SDK_INT;
        if (activity != null) {
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                active = active && !activity.isFinishing();
            } else {
                active = active && !activity.isFinishing() && !activity.isDestroyed();
            }
        } else {
            active = false;
        }
        return active && isAdded();
    }

    @Override
    public void alert(String title, String msg, String positiveMsg, DialogInterface.OnClickListener positiveListener, String negativeMsg, DialogInterface.OnClickListener negativeListener) {
        String tag = "empty_dialog_name";
        alert(tag, title, msg, positiveMsg, positiveListener, negativeMsg, negativeListener);
    }

    @Override
    public void alert(String tag, String title, String msg, String positiveMsg, DialogInterface.OnClickListener positiveListener, String negativeMsg, DialogInterface.OnClickListener negativeListener) {
        dialogHelper.alert(tag, title, msg, positiveMsg, positiveListener, negativeMsg, negativeListener);
    }

    public void alertList(String[] items, DialogInterface.OnClickListener itemsClickListener, boolean showIcon) {
    }

    @Override
    public boolean onBackPress() {
        // Records the close-page click and returns false; subclasses override this for other
        // handling.
        TrackUtil.trackClick(ResourceUtil.getString(R.string.utElement_closePage));
        return false;
    }

    @Override
    public void showLoading() {
        // With a BaseActivity host, the activity's loading view is used and this fragment's own
        // one stays hidden. Otherwise the fragment's own view is shown with an empty hint.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).showLoading();
        } else {
            showLoading(null);
        }
    }

    public void showLoading(@Nullable String msg) {
        if (loadingView != null) {
            // A null msg becomes an empty hint.
            loadingView.setHintMsg(msg == null ? "" : msg);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endLoading() {
        // Mirrors showLoading by hiding whichever loading view showLoading would have shown.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).endLoading();
        } else if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes this fragment in its own transaction, then pops the top back-stack entry. Without a
     * fragment manager it does nothing, and an IllegalStateException is only printed.
     */
    protected void dismiss() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
            fragmentManager.popBackStack();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }


    protected boolean enablePageTrack() {
        return true;
    }

    /**
     * @param map set extra page param
     */
    protected void extraPageParam(@NonNull Map<String, String> map) {

    }
}
