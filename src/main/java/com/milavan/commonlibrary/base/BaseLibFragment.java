/*
 * Base fragment that backs the BaseLibView toast and progress-mask calls and reports page views to
 * analytics. The progress dialog is built in onCreate and destroyed in onDestroy, so
 * showProgressMask does nothing after destruction. Toasts are cancelled on pause and on destroy.
 * Page tracking runs only when a subclass has set a page name before onResume, or an SPM value
 * before onStart.
 */
package com.milavan.commonlibrary.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.milavan.commonlibrary.utils.MilavanLibStatistics;
import com.milavan.commonlibrary.view.CommonLibProgressDialog;
import com.milavan.commonlibrary.view.ToastLibUtil;
import com.ut.mini.UTAnalytics;

public abstract class BaseLibFragment extends Fragment implements BaseLibView {
    protected CommonLibProgressDialog mProgressDialog;
    private String mSpmCntValue;
    private String mPageName = null;

    /**
     * Taken from getActivity() in onCreate, so it stays null until then.
     */
    protected Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new CommonLibProgressDialog(getActivity());
        activity = getActivity();

    }

    @Override
    public void onPause() {
        super.onPause();
        ToastLibUtil.cancelToast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, and is skipped entirely
        // while no page name is set.
        if (getPageName() != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), getPageName());
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(getActivity(), getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastLibUtil.cancelToast();
        // Released here and not with the view: onCreate, which builds it, does not run again
        // when the view is rebuilt from the back stack.
        if (mProgressDialog != null) {
            mProgressDialog.destroy();
            mProgressDialog = null;
        }
    }


    @Override
    public void showToast(String msg) {
        ToastLibUtil.show(getActivity(), msg);
    }

    @Override
    public void showToast(int resId) {
        ToastLibUtil.show(getActivity(), getString(resId));
    }

    @Override
    public void showProgressMask(boolean bShowProgress) {
        if (mProgressDialog != null) {
            if (bShowProgress) {
                mProgressDialog.showDialog();
            } else {
                mProgressDialog.dismissDialog();
            }
        }
    }


    /**
     * Searches the host activity's whole view tree, not just this fragment's view, so the id must
     * be unique across the activity.
     */
    protected View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mSpmCntValue)) {
            MilavanLibStatistics.updateSpmPage(getActivity(), mSpmCntValue);
        }
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String mPageName) {
        this.mPageName = mPageName;
    }

    protected void setSpmCntValue(String spmCntValue) {
        this.mSpmCntValue = spmCntValue;
    }
}
