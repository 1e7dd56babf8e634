// Stand-in for the AliUser login SDK's base fragment: layout, views, host activity, toasts and dialogs.
package com.ali.user.mobile.base.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ali.user.mobile.helper.ActivityUIHelper;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mAttachedActivity;
    protected ActivityUIHelper mActivityHelper;

    protected abstract int getLayoutContent();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mAttachedActivity = (BaseActivity) activity;
        }
        mActivityHelper = new ActivityUIHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
    }

    /** Back press handed on by the host; true when the fragment took it. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isActivityAvaiable() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void toast(String message, int duration) {
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity(), message, duration).show();
        }
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        if (mActivityHelper != null) {
            mActivityHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
        }
    }
}
