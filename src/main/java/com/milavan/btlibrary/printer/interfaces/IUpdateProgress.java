/*
 * Callbacks for firmware upgrade progress values and for a failure.
 */
package com.milavan.btlibrary.printer.interfaces;

/**
 * 固件升级进度回调
 */
public interface IUpdateProgress {
    void onProgress(int progress);

    void onFail();
}
