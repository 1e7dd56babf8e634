/*
 * Loads a bitmap for a URL off the main thread and hands it to a listener on the Activity's UI
 * thread. start queues this Runnable on the global dispatch queue at default priority. run calls
 * ImageLoaderCompat.getBitmapSync and posts success, or posts fail with the exception message when
 * loading throws. Nothing is loaded or delivered once the Activity is finishing.
 */
package com.milavan.netcom.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.milavan.netcom.image.ImageLoaderCompat;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

/**
 * 在后台线程加载图片，并在界面线程回调结果
 */
public class DownloadImageThread implements Runnable {

    private final Activity mActivity;

    private final String mUrl;

    @Nullable
    private final OnDownloadSuccess mOnDownloadSuccess;

    public DownloadImageThread(Activity activity, String url, @Nullable OnDownloadSuccess downloadSuccess) {
        this.mActivity = activity;
        this.mUrl = url;
        this.mOnDownloadSuccess = downloadSuccess;
    }

    @Override
    public void run() {
        try {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            Bitmap bitmapSync = ImageLoaderCompat.getBitmapSync(mUrl);
            // The synchronous load can take long, so the Activity is checked again before posting
            // to avoid calling back into a closing screen.
            if (mActivity.isFinishing()) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                if (mOnDownloadSuccess != null) {
                    mOnDownloadSuccess.success(bitmapSync);
                }
            });
        } catch (Exception e) {
            if (!mActivity.isFinishing()) {
                mActivity.runOnUiThread(() -> {
                    if (mOnDownloadSuccess != null) {
                        // getMessage returns null for exceptions created without a message, so
                        // fail can receive null.
                        mOnDownloadSuccess.fail(e.getMessage());
                    }
                });
            }
            e.printStackTrace();
        }
    }

    public void start() {
        DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(this);
    }

    public interface OnDownloadSuccess {
        void success(Bitmap bitmapSync);

        void fail(String message);
    }


}
