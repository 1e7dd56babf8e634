// Stand-in for the AliUser login SDK's base of the login screen's fragments: layout, views, protocol gate, loading and toasts.
package com.ali.user.mobile.login.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.ui.R;

public abstract class BaseLoginFragment extends Fragment {
    protected UserLoginActivity mAttachedActivity;
    protected UserLoginActivity mUserLoginActivity;
    protected TextView mProtocolTV;
    protected TextView mRegionTV;
    protected CheckBox mProtocolCB;
    protected boolean mCheckBoxSwitch;
    protected boolean needAdaptElder;
    protected boolean isHistoryMode;
    protected boolean isDegrade;

    protected abstract int getLayoutContent();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof UserLoginActivity) {
            mAttachedActivity = (UserLoginActivity) context;
            mUserLoginActivity = mAttachedActivity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
        mProtocolTV = (TextView) view.findViewById(R.id.aliuser_protocol_tv);
        mProtocolCB = (CheckBox) view.findViewById(R.id.aliuser_protocol_cb);
        mRegionTV = (TextView) view.findViewById(R.id.aliuser_region_tv);
        mCheckBoxSwitch = mProtocolCB != null;
    }

    public BaseActivity getBaseActivity() {
        return mAttachedActivity;
    }

    public String getPageName() {
        return "Page_Login";
    }

    public String getPageSpm() {
        return null;
    }

    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    public void addControl(String control) {
    }

    public void uiShown(String control) {
    }

    /** Runs the action once the protocol box (when the screen has one) is ticked. */
    protected void onCheckLogin(int action) {
        if (mCheckBoxSwitch && mProtocolCB != null && !mProtocolCB.isChecked()) {
            toast(getString(R.string.aliuser_protocol_not_agreed), Toast.LENGTH_SHORT);
            return;
        }
        doRealAction(action);
    }

    protected void addCheckAction(int action) {
        onCheckLogin(action);
    }

    protected abstract void doRealAction(int action);

    public void toast(String message, int duration) {
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity(), message, duration).show();
        }
    }

    public void showLoading() {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress("");
        }
    }

    public void dismissLoading() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgressDialog();
        }
    }

    protected boolean isMobileValid(String mobile) {
        return mobile != null && mobile.matches("\\d{6,15}");
    }

    protected String text(TextView view) {
        return view == null ? "" : view.getText().toString().trim();
    }
}
