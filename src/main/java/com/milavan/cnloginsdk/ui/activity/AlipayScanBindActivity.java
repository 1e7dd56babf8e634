/*
 * Shows an Alipay authorization QR code, polls its scan status and reports the binding result
 * through a static callback. initViews requests a code, and the result is posted to a main-thread
 * Handler, which draws the image and starts a count-down timer whose ticks poll the status with
 * that code's token. Each status reply or request failure comes back as a handler message, and the
 * handler switches the mask, description text, refresh prompt and success view to match. Failures
 * set qrCodScanFailed and cancel the timer, after which tapping the container fetches a fresh
 * code. A successful authorization reports true to the callback and finishes after a short delay,
 * and the timer is paused, resumed and cancelled with the activity lifecycle.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.component.AdvancedCountDownTimer;
import com.milavan.cnloginsdk.constant.QRCodeStatusEnum;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.AlipayScanBindCallBack;
import com.milavan.cnloginsdk.network.callback.CommonCallBack;
import com.milavan.cnloginsdk.network.responseData.AlipayAuthorizeQRCodeDTO;
import com.milavan.cnloginsdk.network.responseData.AlipayQRCodeStatusDTO;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;
import com.milavan.cnloginsdk.utils.SimpleImageLoader;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AlipayScanBindActivity extends BaseActivity {

    /**
     * Message codes for the handler below; network callbacks and the timer post one of these
     * instead of touching views themselves.
     */
    protected static final int DRAW_ALIPAY_QR_CODE = 100;
    protected static final int QR_CODE_FETCH_FAILED = 101;
    protected static final int DRAW_QR_CODE_STATUS = 102;
    protected static final int QR_CODE_INVALID = 103;
    protected static final int AUTH_SUCCESS_FINISH = 104;
    /**
     * Size passed to SimpleImageLoader.displayImage for the QR code image.
     */
    protected static final int QRCODE_IMAGE_WIDTH = 185;
    /**
     * Static so it can be set through setCallBack before the activity starts; every instance
     * shares it, and it is read by the cancel paths and by AUTH_SUCCESS_FINISH.
     */
    protected static volatile AlipayScanBindCallBack callBack;
    protected static final long TIMER_TOTAL_TIME = 180000; // 每次二维码有效期是3分钟
    /**
     * Against the 180000 ms lifetime this gives 180000 / 1500 = 120 intervals, so one code is
     * polled roughly 120 times before the timer's finish marks it expired.
     */
    protected static final long TIMER_INTERVAL_TIME = 1500; // 用这个时间间隔来定查询二维码状态
    /**
     * Set by markQRCodeFailed and cleared when a new code is drawn; while it is true, a tap on the
     * container requests a new code.
     */
    protected volatile boolean qrCodScanFailed = false;
    /**
     * Fair lock held for the length of one QR code request; fetchAlipayAuthorizeQRCode uses
     * tryLock, so it sends nothing while another thread holds the lock.
     */
    protected Lock requestLock = new ReentrantLock(true);

    protected ImageView mQrCodeImageView;
    protected TextView mCodeDescTextView;
    protected FrameLayout mAlipayContainer;
    protected ProgressBar mLoadProgressBar;
    protected LinearLayout mMaskContainer;
    protected TextView mRefreshTextView;
    protected View mSuccessView;
    protected CNTitleBar mTitleBar;

    protected AdvancedCountDownTimer timer ;

    protected Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets the layout and calls initViews, so the view fields are bound
        // by the time the handler below handles any message.
        super.onCreate(savedInstanceState);

        // Created on the main thread, so every message, including those posted from network
        // callbacks and timer ticks, is handled on the UI thread and may update views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    // A new code arrived: hide the refresh prompt, success view and mask, load the
                    // image, swap the spinner for the container and start a fresh poll timer bound
                    // to this code's token.
                    case DRAW_ALIPAY_QR_CODE: {
                        mRefreshTextView.setVisibility(View.GONE);
                        mSuccessView.setVisibility(View.GONE);
                        mMaskContainer.setVisibility(View.INVISIBLE);
                        AlipayAuthorizeQRCodeDTO model = (AlipayAuthorizeQRCodeDTO)msg.obj;

                        SimpleImageLoader.getInstance(getApplicationContext())
                                .displayImage(model.getImgUrl(), mQrCodeImageView, QRCODE_IMAGE_WIDTH);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mAlipayContainer.setVisibility(View.VISIBLE);
                        qrCodScanFailed = false;

                        //adjust timer, set to new obtain token
                        timer = generateAdvancedCountDownTimer(model.getToken());
                        timer.start();
                        break;
                    }

                    // Fetch failed: show the container with the failure text, mask and refresh
                    // prompt, and mark the code failed so a tap retries. msg.obj carries the error
                    // string, but it is not displayed.
                    case QR_CODE_FETCH_FAILED: {
                        mLoadProgressBar.setVisibility(View.GONE);
                        mAlipayContainer.setVisibility(View.VISIBLE);
                        mRefreshTextView.setVisibility(View.VISIBLE);
                        mSuccessView.setVisibility(View.GONE);
                        mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_failed));
                        mMaskContainer.setVisibility(View.VISIBLE);
                        markQRCodeFailed();
                        break;
                    }

                    // Status poll result. CREATED leaves the UI unchanged; any other known status
                    // shows the mask first, and the inner switch then picks the text and which of
                    // the success view or refresh prompt is visible.
                    case DRAW_QR_CODE_STATUS: {
                        AlipayQRCodeStatusDTO model = (AlipayQRCodeStatusDTO) msg.obj;
                        Integer status = model.getStatus();
                        if(QRCodeStatusEnum.CREATED.getCode().equals(status)) {//created, do nothing
                        } else {
                            QRCodeStatusEnum statusEnum = QRCodeStatusEnum.getQRCodeStatusEnum(status);
                            if(statusEnum != null) {
                                mMaskContainer.setVisibility(View.VISIBLE);
                                switch (statusEnum) {
                                    case SCAN: {//scaned
                                        mRefreshTextView.setVisibility(View.GONE);
                                        mSuccessView.setVisibility(View.VISIBLE);
                                        mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_scaned));
                                        break;
                                    }
                                    // Authorized: stop polling and post AUTH_SUCCESS_FINISH after
                                    // 800 ms so the success text stays visible briefly. Removing
                                    // pending copies first keeps at most one queued if several
                                    // AUTH replies arrive.
                                    case AUTH: {//auth success
                                        mRefreshTextView.setVisibility(View.GONE);
                                        mSuccessView.setVisibility(View.VISIBLE);
                                        mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_authed));
                                        if(timer != null) {
                                            timer.cancel();
                                        }
                                        //定时回调
                                        handler.removeMessages(AUTH_SUCCESS_FINISH);
                                        handler.sendEmptyMessageDelayed(AUTH_SUCCESS_FINISH, 800);
                                        break;
                                    }
                                    // Both end this code: the refresh prompt is shown and
                                    // markQRCodeFailed cancels polling, so the next tap on the
                                    // container fetches a new code.
                                    case INVALID:
                                    case AUTH_FAILED: {
                                        mSuccessView.setVisibility(View.GONE);
                                        mRefreshTextView.setVisibility(View.VISIBLE);
                                        mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_invalid));
                                        markQRCodeFailed();
                                        break;
                                    }
                                    default: break;
                                }
                            } else {//invalid code
                                // A status that getQRCodeStatusEnum cannot map is handled the same
                                // way as an invalid code.
                                markQRCodeFailed();
                                mRefreshTextView.setVisibility(View.VISIBLE);
                                mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_invalid));
                                mMaskContainer.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    }

                    // Posted when a status poll fails or when the timer runs out; shows the same
                    // display as an invalid code.
                    case QR_CODE_INVALID: {
                        mCodeDescTextView.setText(AlipayScanBindActivity.this.getResourceString(R.string.cnloginsdk_alipay_qrcode_invalid));
                        mSuccessView.setVisibility(View.GONE);
                        mRefreshTextView.setVisibility(View.VISIBLE);
                        mMaskContainer.setVisibility(View.VISIBLE);
                        markQRCodeFailed();
                        break;
                    }

                    // Posted only from the AUTH branch; reports success through the static
                    // callback and closes the screen. onDestroy drops this message if the activity
                    // is destroyed first.
                    case AUTH_SUCCESS_FINISH: {
                        callBack.onResult(true, null, null);
                        finish();
                        break;
                    }
                }
            }
        };
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The reply comes back through the handler, which uses the views looked up below.
        fetchAlipayAuthorizeQRCode();

        mQrCodeImageView = (ImageView)findViewById(R.id.alipay_authorize_qr_code);
        mCodeDescTextView = (TextView)findViewById(R.id.alipay_authorize_desc);
        mAlipayContainer = (FrameLayout)findViewById(R.id.alipay_authorize_container);
        mLoadProgressBar = (ProgressBar)findViewById(R.id.cnloginsdk_load_progress_bar);
        mMaskContainer = (LinearLayout)findViewById(R.id.alipay_authorize_mask);
        mRefreshTextView = (TextView)findViewById(R.id.alipay_authorize_refresh);
        mSuccessView = findViewById(R.id.alipay_authorize_success);
        mTitleBar = (CNTitleBar)findViewById(R.id.cnloginsdk_alipay_scan_bind_title);

        // The title bar's back action cancels polling and reports a cancellation with the same
        // code and message as onBackPressed.
        mTitleBar.setOnBackLisstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timer != null) {
                    timer.cancel(); // 及时停止定时器
                }
                if(callBack != null) {
                    callBack.onResult(false, "ALIPAY_SCAN_CANCEL_CODE", "用户取消支付宝扫码绑定");
                }
            }
        });

        mAlipayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed or expired code reacts to taps: show the spinner, hide the
                // container and request a new code. The DRAW_ALIPAY_QR_CODE or
                // QR_CODE_FETCH_FAILED message shows the container again.
                if (qrCodScanFailed) {//二维码已失效，重新获取
                    mLoadProgressBar.setVisibility(View.VISIBLE);
                    mAlipayContainer.setVisibility(View.GONE);
                    fetchAlipayAuthorizeQRCode();
                }
            }
        });

    }

    /**
     * Pausing the timer stops status polling while the screen is not in the foreground; onResume
     * continues it.
     */
    @Override protected void onPause() {
        super.onPause();
        if(timer != null) {
            timer.pause();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if(timer != null)
            timer.resume();
    }

    /**
     * Cancels polling and drops every message already queued, including a pending delayed
     * AUTH_SUCCESS_FINISH.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(timer != null)
            timer.cancel();
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels polling and reports ALIPAY_SCAN_CANCEL_CODE to the callback if one is set, then lets
     * the default back handling close the activity.
     */
    @Override
    public void onBackPressed() {
        if(timer != null) {
            timer.cancel(); // 及时停止定时器
        }
        if(callBack != null) {
            callBack.onResult(false, "ALIPAY_SCAN_CANCEL_CODE", "用户取消支付宝扫码绑定");
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_alipay_scan_bind;
    }

    /**
     * Must be set before a successful authorization can be delivered, because AUTH_SUCCESS_FINISH
     * calls the callback without a null check.
     */
    public static void setCallBack(AlipayScanBindCallBack callBack) {
        AlipayScanBindActivity.callBack = callBack;
    }

    /**
     * 拿到二维码，需要加锁，防止并发情况下产生多个请求
     */
    protected void fetchAlipayAuthorizeQRCode() {
        // tryLock returns at once and sends no request when the lock is held by another thread.
        // Each callback branch unlocks before posting its message.
        if(requestLock.tryLock()) {
            MtopCNRequest.fetchAlipayAuthorizeQRCode(new CommonCallBack<AlipayAuthorizeQRCodeDTO>() {
                @Override public void onSuccess(AlipayAuthorizeQRCodeDTO data) {
                    requestLock.unlock();
                    Message msg = handler.obtainMessage(AlipayScanBindActivity.DRAW_ALIPAY_QR_CODE, data);
                    handler.sendMessage(msg);
                }

                @Override public void onFailure(String code, String error) {
                    requestLock.unlock();
                    Message msg = handler.obtainMessage(AlipayScanBindActivity.QR_CODE_FETCH_FAILED, error);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Polls once for the token's status: a reply becomes DRAW_QR_CODE_STATUS, and any failure
     * becomes QR_CODE_INVALID, which ends this code.
     */
    protected void checkAlilayQRCodeStatus(String token) {
        MtopCNRequest.checkAlipayQRCodeStatus(token, new CommonCallBack<AlipayQRCodeStatusDTO>() {
            @Override public void onSuccess(AlipayQRCodeStatusDTO data) {
                Message msg = handler.obtainMessage(AlipayScanBindActivity.DRAW_QR_CODE_STATUS, data);
                handler.sendMessage(msg);
            }

            @Override public void onFailure(String code, String error) {
                Message msg = handler.obtainMessage(AlipayScanBindActivity.QR_CODE_INVALID, error);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Sets the flag that enables tap-to-refresh and stops polling; the handler calls it for fetch
     * failures, poll errors, expiry, and invalid, failed or unrecognized statuses.
     */
    protected synchronized void markQRCodeFailed() {
        qrCodScanFailed = true;
        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds the poll timer for one code; a subclass can override this to change the timing or the
     * polling.
     */
    protected AdvancedCountDownTimer generateAdvancedCountDownTimer(String token) {
        return new QRCodeStatusCheckTimer(
                TIMER_TOTAL_TIME, TIMER_INTERVAL_TIME, token
        );
    }

    /**
     * Count-down bound to one token: onTick polls that token's status, and finish posts
     * QR_CODE_INVALID once the total time has run out.
     */
    class QRCodeStatusCheckTimer extends AdvancedCountDownTimer {
        private String token;

        public QRCodeStatusCheckTimer(long totalTime, long intervalTime, String token) {
            super(totalTime, intervalTime);
            this.token = token;
        }

        @Override public void onTick() {
            checkAlilayQRCodeStatus(token);
        }

        /**
         * Expiry: the posted message marks the code failed on the UI thread, and cancel then acts
         * on the activity's current timer field.
         */
        @Override public void finish() {
            //发送定时过期的消息
            Message msg = handler.obtainMessage(AlipayScanBindActivity.QR_CODE_INVALID,
                    getResourceString(R.string.cnloginsdk_alipay_qrcode_invalid));
            handler.sendMessage(msg);
            //取消定时器
            timer.cancel();
        }
    }

    /**
     * Resolves the string with the activity's current resources, so the text follows the locale
     * that BaseActivity applies.
     */
    private String getResourceString(int resId) {
        return getResources().getString(resId);
    }

}
