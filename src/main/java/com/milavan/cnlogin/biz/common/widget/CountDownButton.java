/*
 * A button that, once started, disables itself and shows a per-second countdown label, then
 * restores its idle label when the timer ends. The inner CountDownTimer subclass posts each tick
 * and the finish onto the view's message queue, where the label, the counting flag and the
 * optional listeners are handled. The isCountDowning flag is shared by startCountDown, setEnabled
 * and the finish step: while it is true every setEnabled call is ignored, so the button cannot be
 * re-enabled mid-count.
 */
package com.milavan.cnlogin.biz.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;

public class CountDownButton extends AppCompatButton {

    /**
     * Resource ids for the idle and tick labels; 0 means the built-in default strings are used
     * instead.
     */
    protected int mGetCodeTitleRes;
    protected int mTickTitleRes;

    private TimeCountDown mTimeCountDown;
    private boolean isCountDowning = false;
    protected CountListener mCountListener;
    protected CountFinishListener finishListener;

    private class TimeCountDown extends CountDownTimer {

        TimeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division plus one rounds the remaining time up, so 59,400 ms shows 59 + 1 =
            // 60 and anything under 1,000 ms shows 1, never 0.
            long finalSeconds = millisUntilFinished / 1000 + 1;
            // post queues the label change and the listener call to run later on the view's UI
            // thread rather than inside the timer callback.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTickTitleRes != 0) {
                        CountDownButton.this.setText(ResourceUtil.getString(mTickTitleRes,
                                finalSeconds));
                    } else {
                        CountDownButton.this.setText(ResourceUtil.getString(R.string.cnUserBiz_getSmsCountDown, finalSeconds));
                    }
                    if (mCountListener != null) {
                        mCountListener.onTick(millisUntilFinished);
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGetCodeTitleRes != 0) {
                        CountDownButton.this.setText(ResourceUtil.getString(mGetCodeTitleRes));
                    } else {
                        CountDownButton.this.setText(ResourceUtil.getString(R.string.cnUserBiz_getSms));
                    }

                    // The flag must be cleared before setEnabled(true), because the override below
                    // drops that call while counting. When a finish listener is set, re-enabling
                    // the button is left to it.
                    isCountDowning = false;
                    if (null != finishListener) {
                        finishListener.onFinish();
                    } else {
                        CountDownButton.this.setEnabled(true);
                    }
                }
            });
        }
    }

    public CountDownButton(Context context) {
        super(context);
        isCountDowning = false;
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCountDowning = false;
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Any enable or disable request made during a countdown is discarded, whoever makes it.
        if (isCountDowning) {
            return;
        }
        super.setEnabled(enabled);
    }

    /**
     * 开始倒计时
     *
     * @param millisInFuture    倒计时总时间(单位毫秒). 例如1分钟, 则为60 * 1000
     * @param countDownInterval 倒计时的间隔. 例如每一秒减一, 则填1 * 1000
     */
    public void startCountDown(long millisInFuture, long countDownInterval) {
        mTimeCountDown = new TimeCountDown(millisInFuture, countDownInterval);
        mTimeCountDown.start();
        // Disabling has to come before the flag is set; with the order reversed this
        // setEnabled(false) would be swallowed by the override and the button would stay
        // clickable.
        setEnabled(false);
        isCountDowning = true;
    }

    public void setTickListener(CountListener countDown) {
        this.mCountListener = countDown;
    }

    public void setFinishListener(CountFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        // Does nothing if no countdown was ever started. Cancelling a CountDownTimer does not call
        // onFinish, so the tick label and disabled state stay as they are; only the flag is
        // cleared so setEnabled works again.
        if (mTimeCountDown != null) {
            isCountDowning = false;
            mTimeCountDown.cancel();
        }
    }

    /**
     * 设置发验证码文案的res id
     */
    public void setGetCodeTitle(int getCodeTitleRes) {
        mGetCodeTitleRes = getCodeTitleRes;
    }

    /**
     * 设置发验证码倒计时文案,要求string 只能包含一个参数占位
     */
    public void setTickTitleRes(int tickTitleRes) {
        mTickTitleRes = tickTitleRes;
    }

    public boolean isCountDowning() {
        return isCountDowning;
    }

    public interface CountListener {
        void onTick(long millisUntilFinished);
    }

    public interface CountFinishListener {
        void onFinish();
    }

}
