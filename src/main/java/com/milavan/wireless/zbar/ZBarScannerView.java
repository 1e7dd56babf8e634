package com.milavan.wireless.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

/**
 * ZBar scanner view whose decoding can be paused while the camera keeps running, and whose
 * viewfinder frame can be hidden.
 */
public class ZBarScannerView extends me.dm7.barcodescanner.zbar.ZBarScannerView {

    private volatile boolean mScanning = true;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void startScan() {
        mScanning = true;
    }

    public void stopScan() {
        mScanning = false;
    }

    public void removeResultHandler() {
        setResultHandler(null);
    }

    public void setShowFrame(boolean show) {
        setLaserEnabled(show);
        setBorderAlpha(show ? 1f : 0f);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mScanning) {
            super.onPreviewFrame(data, camera);
        } else {
            try {
                camera.setOneShotPreviewCallback(this);
            } catch (RuntimeException e) {
                // the camera may have been released by stopCamera while this frame was delivered
            }
        }
    }
}
