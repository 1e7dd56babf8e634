/*
 * Checks the healthy-code permission, then either finishes at once or shows the Alipay authorize
 * dialog. The server check runs first, and the authorize URL is fetched and handed to the dialog
 * only when that check does not report permission. Every failure, and the case where permission is
 * already granted, goes through finishWith, which reports to the static callback and closes the
 * activity.
 */
package com.milavan.cnloginsdk.ui.activity;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.AlipayAuthorizeCallBack;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnCheckHealthyCodeInfo;
import com.milavan.cnloginsdk.ui.fragment.AlipayAuthorizeDialog;

/**
 * Healthy-code permission: when the account has not granted it yet, the Alipay authorize dialog is shown with the
 * authorize URL from the server; the result goes to the callback that the caller set.
 */
public class AlipayAuthorizeActivity extends BaseActivity {
    /**
     * Static so that a caller can set it before starting the activity; the last value set is used
     * by every instance, and it may be null.
     */
    private static AlipayAuthorizeCallBack callBack;

    public static void setCallBack(AlipayAuthorizeCallBack alipayCallBack) {
        callBack = alipayCallBack;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_alipay_authorize;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Defaults to true when the extra is missing, and is passed on to the dialog.
        final boolean showCloseBtn = getIntent().getBooleanExtra("isShowCloseBtn", true);
        MtopCNRequest.checkHealthyCodePerm(0, 0, new CNCommonCallBack<CnCheckHealthyCodeInfo>() {
            @Override
            public void onSuccess(CnCheckHealthyCodeInfo info) {
                // A null info counts as no permission, so the URL is still requested.
                if (info != null && info.isHasPermission()) {
                    finishWith(true, 0, "");
                    return;
                }
                MtopCNRequest.requestHealthyCodeUrl(0, 0, new CNCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String url) {
                        // The activity may have been closed while the request ran; no dialog is
                        // shown on a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        AlipayAuthorizeDialog.newInstance(null, null, getString(R.string.cnloginsdk_auth_health_code), null,
                                callBack, AlipayAuthorizeActivity.this, showCloseBtn, url)
                                .show(getFragmentManager(), "alipay_authorize");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        finishWith(false, errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                finishWith(false, errorCode, errorMessage);
            }
        });
    }

    /**
     * Reports first and then finishes; a null callback only skips the report.
     */
    private void finishWith(boolean success, int errorCode, String errorMessage) {
        if (callBack != null) {
            callBack.onResult(success, errorCode, errorMessage);
        }
        finish();
    }
}
