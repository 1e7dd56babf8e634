// Stand-in for the SecurityGuard SDK (classic API): the slide check ("no captcha") that reports to a Handler.
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public interface INoCaptchaComponent {

    void initNoCaptcha(String appKey, String tag, int width, int height, int size, Handler handler);

    void putNoCaptchaTraceRecord(MotionEvent event);

    void noCaptchaVerification(String appKey);
}
