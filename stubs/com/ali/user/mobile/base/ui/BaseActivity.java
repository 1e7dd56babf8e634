// Stand-in for the AliUser login SDK's base screen: an AppCompat activity with a toolbar and a progress dialog.
package com.ali.user.mobile.base.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ali.user.mobile.helper.ActivityUIHelper;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar mToolbar;
    protected FrameLayout mContainer;
    protected ActivityUIHelper mDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogHelper = new ActivityUIHelper(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolbar = new Toolbar(this);
        root.addView(mToolbar);
        mContainer = new FrameLayout(this);
        mContainer.setId(com.ali.user.mobile.ui.R.id.aliuser_content_frame);
        root.addView(mContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void showProgress(String message) {
        mDialogHelper.showProgressDialog(this, message, false);
    }

    public void dismissProgressDialog() {
        mDialogHelper.dismissProgressDialog();
    }

    public void toast(String message, int duration) {
        mDialogHelper.toast(this, message, duration);
    }
}
