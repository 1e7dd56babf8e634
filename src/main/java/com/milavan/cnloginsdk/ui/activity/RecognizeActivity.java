/*
 * Starts the identity check from CnMemberRpAuth as soon as the views are set up and shows a
 * progress dialog with empty text while it runs. On success the dialog is closed and the activity
 * finishes on the UI thread. On failure the dialog is closed and a toast shows the reason and
 * code, and the activity stays open.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.os.Bundle;

import com.alibaba.security.rp.RPSDK;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.core.CnMemberRpAuth;
import com.milavan.cnloginsdk.model.CnMemberRpAuthCallback;
import com.milavan.cnloginsdk.utils.ToastUtil;

/**
 * 人脸识别
 */
public class RecognizeActivity extends BaseActivity
{
    private static final String TAG = "CnLoginSDK.RecognizeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent()
    {
        return R.layout.cnloginsdk_activity_recognize;
    }

    @Override
    protected void initViews()
    {
        initDatas();
    }

    @Override
    protected void initDatas()
    {
        showProgress("");

        CnMemberRpAuth.doAuth(getApplicationContext(), new CnMemberRpAuthCallback()
        {
            @Override
            public void onSuccess(RPSDK.AUDIT audit)
            {
                // runOnUiThread lets the dialog and finish calls run on the UI thread even if the
                // callback arrives on another thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissProgressDialog();
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(final String failedCode, final String reasonMessage)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissProgressDialog();
                    }
                });

                // Toast text is the reason followed by the code in parentheses, as "reason(code)";
                // it is sent outside the runnable.
                ToastUtil.Show2UI(RecognizeActivity.this, reasonMessage + "(" + failedCode + ")");
            }
        });
    }
}
