/*
 * Combines an SMS-code entry field with a send button that asks MtopCNRequest for a code. A tap
 * resolves the mobile number, preferring a linked EditText over a stored string, and stops with a
 * toast when the number is empty. It then locks the button for one minute and forwards the network
 * outcome to sendSnsCodeListener. The inner TimeCount owns the button's appearance during and
 * after the lockout.
 */
package com.milavan.cnloginsdk.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.responseData.CnSnsCode;

public class CNCheckSnsCodeInput extends RelativeLayout {

    private TimeCount mTimeCount;
    private TextView sendSnsCodeBtn;
    private EditText snsCodeInput;
    private String mMobile;
    /**
     * When linked, this field is read on every tap, so the number always reflects the current
     * text.
     */
    private EditText mMobileInput;
    private sendSnsCodeListener mSendSnsCodeListener;



    public CNCheckSnsCodeInput(Context context) {
        super(context);
    }


    public CNCheckSnsCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation, view lookup and timer creation happen only here outside the layout editor;
        // instances from the other constructors have null views, so getSnsCode and cancelCountDown
        // would fail on them.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.cnloginsdk_widget_check_snscode_input, this, true);
            sendSnsCodeBtn = (TextView) findViewById(R.id.cnloginsdk_send_sns_code_btn);
            snsCodeInput = (EditText) findViewById(R.id.cnloginsdk_send_sns_code_input);
            mTimeCount = new TimeCount(60000, 1000);
            sendSnsCodeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSnsCode();
                }
            });
        }
    }

    public CNCheckSnsCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; an EditText linked earlier still overrides this number.
     */
    public void setSendSnsCodeListener(String mobile, sendSnsCodeListener listener){
        mMobile = mobile;
        mSendSnsCodeListener = listener;
    }

    public void setSendSnsCodeListener( EditText mobileInput, sendSnsCodeListener listener){
        mMobileInput = mobileInput;
        mSendSnsCodeListener = listener;
    }

    public String getSnsCode(){
        return snsCodeInput.getText().toString();
    }

    private void sendSnsCode() {
        if(mMobileInput != null){
            mMobile = mMobileInput.getText().toString();
        }

        // Empty covers both null and "", so a number that was never set is rejected the same way.
        if(TextUtils.isEmpty(mMobile)){
            String noMobileHint = getResources().getString(R.string.cnloginsdk_mobile_empty);
            Toast.makeText(getContext(), noMobileHint, Toast.LENGTH_SHORT).show();
            return;
        }

        // Started before the request, so the button is locked whether or not the send succeeds.
        mTimeCount.start();

        MtopCNRequest.sendSnsCode(mMobile, new CNCommonCallBack<CnSnsCode>() {
            @Override
            public void onSuccess(CnSnsCode result) {
                if(mSendSnsCodeListener != null) mSendSnsCodeListener.onSendSuccess(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                if(mSendSnsCodeListener != null) mSendSnsCodeListener.onSendFail(code, msg);
            }
        });
    }


    /**
     * Cancelling skips onFinish, leaving the button disabled until the timer is started again.
     */
    public void  cancelCountDown(){
        mTimeCount.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendSnsCodeBtn.setClickable(false);
            sendSnsCodeBtn.setBackground(null);
            String reCaptureHit = getResources().getString(R.string.cnloginsdk_recapture);
            // Seconds are truncated: with 30,400 ms left the label shows 30 followed by the
            // recapture text.
            sendSnsCodeBtn.setText(millisUntilFinished / 1000 + reCaptureHit);
        }

        @Override
        public void onFinish() {
            // Clickability and the drawable are reset here because onTick cleared both.
            sendSnsCodeBtn.setClickable(true);
            sendSnsCodeBtn.setBackgroundResource(R.drawable.cnloginsdk_view_sns_code_bg);
            String fetchCaptcha = getResources().getString(R.string.cnloginsdk_fetch_captcha);
            sendSnsCodeBtn.setText(fetchCaptcha);
        }
    }

    public  interface sendSnsCodeListener{
        void onSendSuccess(CnSnsCode cnSnsCode);
        void onSendFail(int errorCode, String errorMsg);
    }
}
