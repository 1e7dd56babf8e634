/*
 * Callbacks a caller sets through AbsPrinter.setPrintListener; AbsPrinter itself only stores the
 * listener.
 */
package com.milavan.btlibrary.ble.listener;

/**
 * 打印结果回调；onGetMessage 带打印任务号、结果码与打印机上报的 JSON 详情
 */
public interface PrintListener {
    void onPrintSuccess();

    void onPrintFail(int code);

    void onGetMessage(int id, int code, String message);
}
