package com.milavan.cnloginsdk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.cnloginsdk.ui.activity.BaseActivity;

/** Base of the account-upgrade steps: shows its layout and reports the user's choice to the hosting screen as an event. */
public abstract class CnBaseFragment extends Fragment {

    /** The screen that moves between the steps. */
    public interface FragmentListener {
        void onEventHandler(int eventType);
    }

    protected FragmentListener mFragmentListener;

    public void setFragmentListener(FragmentListener listener) {
        mFragmentListener = listener;
    }

    protected abstract int getLayoutContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View containerView) {
    }

    protected void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress("");
        }
    }

    protected void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }
}
