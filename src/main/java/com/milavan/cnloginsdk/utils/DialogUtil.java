/*
 * Builds three custom-layout dialogs for one Activity: a text prompt, an SMS-code check and a
 * name-confirmation prompt. Each show method first dismisses the current dialog. It then inflates,
 * builds and shows the new one inside runOnUiThread, keeping it in mAlertDialog so that
 * dismissAlertDialog and the button handlers can close it. Buttons close the dialog before calling
 * the caller's listener, except the SMS confirm button, which waits for the server to accept the
 * code. The back key cannot cancel these dialogs, while closing on an outside touch is set by the
 * caller.
 */
package com.milavan.cnloginsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;
import com.milavan.cnloginsdk.ui.widget.CNCheckSmsCodeInput;

import mtopsdk.common.util.TBSdkLog;

public class DialogUtil {
    private static final String TAG = "CnLoginSDK.DialogUtil";
    private Activity mActivity;
    /**
     * The single dialog this helper tracks. Each show method replaces it, and dismissAlertDialog
     * sets it back to null.
     */
    private AlertDialog mAlertDialog;
    /**
     * Result of the last successful SMS send. The SMS confirm button needs its security code, and
     * no show method clears it.
     */
    private CnSnsCode mCnSnsCode;

    public DialogUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * When called on the UI thread, runOnUiThread runs the block at once, so the earlier dismiss
     * finishes before the new dialog is assigned. From other threads both blocks are queued in
     * call order.
     */
    public void showAlertTextDialog(String title, String desc, String positiveBtn, String negativeBtn, boolean canceledOnTouchOutside, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        dismissAlertDialog();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.cnloginsdk_dialog_text_layout, null);
                TextView mTvTitle = view.findViewById(R.id.cnloginsdk_dialog_text_title);
                TextView mTvDesc = view.findViewById(R.id.cnloginsdk_dialog_text_desc);
                TextView mPositiveBtn = view.findViewById(R.id.cnloginsdk_dialog_text_positiveBtn);
                TextView mNegativeBtn = view.findViewById(R.id.cnloginsdk_dialog_text_negativeBtn);
                mTvTitle.setText(title);
                mTvDesc.setText(desc);
                // A button is only ever made visible here. An empty label leaves it at whatever
                // visibility the layout gives it.
                if (!TextUtils.isEmpty(positiveBtn)) {
                    mPositiveBtn.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(negativeBtn)) {
                    mNegativeBtn.setVisibility(View.VISIBLE);
                }
                mPositiveBtn.setText(positiveBtn);
                mNegativeBtn.setText(negativeBtn);
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog through this helper does not have it closed straight away.
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        if (positiveListener != null) {
                            positiveListener.onClick(view);
                        }
                    }
                });
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        if (negativeListener != null) {
                            negativeListener.onClick(view);
                        }
                    }
                });

                // Any failure while creating or showing the dialog is swallowed, so the call then
                // shows nothing and reports nothing.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setView(view);
                    builder.setCancelable(false);
                    mAlertDialog = builder.create();
                    // A transparent window background lets only the inflated layout's own drawing
                    // show.
                    mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    mAlertDialog.show();

                    // Width is set after show() to 80% of the display width, for example 1080 px
                    // gives 864 px.
                    Display display = mActivity.getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
                    lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
                    mAlertDialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The error texts are read from resources before the UI block runs, so the click handlers can
     * use them without touching resources again.
     */
    public void showAlertSmsDialog(String title, String mobile, String positiveBtn, String negativeBtn, boolean canceledOnTouchOutside, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        dismissAlertDialog();
        final String mobileEmpty = mActivity.getResources().getString(R.string.cnloginsdk_mobile_empty);
        final String captchaError = mActivity.getResources().getString(R.string.cnloginsdk_captcha_error);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.cnloginsdk_dialog_sms_layout, null);
                TextView mTvTitle = view.findViewById(R.id.cnloginsdk_dialog_text_title);
                TextView mTvDesc = view.findViewById(R.id.cnloginsdk_dialog_text_desc);
                TextView mPositiveBtn = view.findViewById(R.id.cnloginsdk_dialog_text_positiveBtn);
                TextView mNegativeBtn = view.findViewById(R.id.cnloginsdk_dialog_text_negativeBtn);
                final CNCheckSmsCodeInput mSmsCodeInput = view.findViewById(R.id.cnloginsdk_dialog_sms_code_input);
                // A successful send stores the code descriptor that verification needs. A failed
                // send leaves mCnSnsCode as it was, so confirming later shows the captcha error
                // unless an earlier send succeeded.
                mSmsCodeInput.setSendSnsCodeListener(mobile, new CNCheckSmsCodeInput.sendSnsCodeListener() {
                    @Override
                    public void onSendSuccess(CnSnsCode cnSnsCode) {
                        mCnSnsCode = cnSnsCode;
                    }

                    @Override
                    public void onSendFail(int code, String msg) {
                        // Do Nothing
                    }
                });
                mTvTitle.setText(title);
                mTvDesc.setText(mobile);
                mPositiveBtn.setText(positiveBtn);
                mNegativeBtn.setText(negativeBtn);
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // An empty entry shows the cnloginsdk_mobile_empty text and leaves the
                        // dialog open.
                        String smsCode = mSmsCodeInput.getSnsCode();
                        if (TextUtils.isEmpty(smsCode)) {
                            ToastUtil.Show2UI(mActivity, mobileEmpty);
                            return;
                        }
                        // Verifies the entered code with the server using the stored security
                        // code. On failure the server's message is shown and the dialog stays
                        // open. On success the dialog closes and the listener receives only the
                        // clicked view, not the returned token.
                        if (mCnSnsCode != null) {
                            MtopCNRequest.checkSnsCode(mCnSnsCode.getSecurityCode(), smsCode, new CNCommonCallBack<String>() {
                                @Override
                                public void onSuccess(String ssoToken) {
                                    dismissAlertDialog();
                                    if (positiveListener != null) {
                                        positiveListener.onClick(view);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ToastUtil.Show2UI(mActivity, msg);
                                }
                            });
                        } else {
                            ToastUtil.Show2UI(mActivity, captchaError);
                        }
                    }
                });
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        if (negativeListener != null) {
                            negativeListener.onClick(view);
                        }
                    }
                });

                // Unlike the other two dialogs, this block has no try/catch, so an exception from
                // create or show is thrown on the UI thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setView(view);
                builder.setCancelable(false);
                mAlertDialog = builder.create();
                mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                mAlertDialog.show();

                Display display = mActivity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
                // Width is 85% of the display width, for example 1080 px gives 918 px.
                lp.width = (int) (display.getWidth() * 0.85); // 设置宽度
                mAlertDialog.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Same flow as the text dialog, with two extra lines showing each name after its resource
     * prefix.
     */
    public void showAlertChcekDialog(String title, String desc, String positiveBtn, String negativeBtn, final String currentName, final String realName, boolean canceledOnTouchOutside, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        dismissAlertDialog();
        final String currentNamePrefix = mActivity.getResources().getString(R.string.cnloginsdk_current_name);
        final String upgradeNamePrefix = mActivity.getResources().getString(R.string.cnloginsdk_upgrade_name);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.cnloginsdk_dialog_check_name_layout, null);
                TextView mTvTitle = view.findViewById(R.id.cnloginsdk_dialog_text_title);
                TextView mTvDesc = view.findViewById(R.id.cnloginsdk_dialog_text_desc);
                TextView mTvCurrentName = view.findViewById(R.id.cnloginsdk_dialog_check_name_current);
                TextView mTvRealName = view.findViewById(R.id.cnloginsdk_dialog_check_name_real);
                TextView mPositiveBtn = view.findViewById(R.id.cnloginsdk_dialog_text_positiveBtn);
                TextView mNegativeBtn = view.findViewById(R.id.cnloginsdk_dialog_text_negativeBtn);
                mTvTitle.setText(title);
                mTvDesc.setText(desc);
                if (!TextUtils.isEmpty(positiveBtn)) {
                    mPositiveBtn.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(negativeBtn)) {
                    mNegativeBtn.setVisibility(View.VISIBLE);
                }
                mPositiveBtn.setText(positiveBtn);
                mNegativeBtn.setText(negativeBtn);
                // Because these use string concatenation, a null name is shown as "null".
                mTvCurrentName.setText(currentNamePrefix + currentName);
                mTvRealName.setText(upgradeNamePrefix + realName);
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        if (positiveListener != null) {
                            positiveListener.onClick(view);
                        }
                    }
                });
                mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAlertDialog();
                        if (negativeListener != null) {
                            negativeListener.onClick(view);
                        }
                    }
                });

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setView(view);
                    builder.setCancelable(false);
                    mAlertDialog = builder.create();
                    mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    mAlertDialog.show();

                    Display display = mActivity.getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = mAlertDialog.getWindow().getAttributes();
                    lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
                    mAlertDialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The outer check avoids posting when nothing is showing. The inner check repeats it because
     * the field can change before the queued block runs. The finally block clears the reference
     * even if dismiss throws.
     */
    public void dismissAlertDialog() {
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                    return;
                }
                try {
                    mAlertDialog.dismiss();
                } catch (Exception e) {
                    TBSdkLog.d("login.DialogHelper", e.getMessage());
                } finally {
                    mAlertDialog = null;
                }
            }
        });
    }
}
