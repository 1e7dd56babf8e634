/*
 * Sends each printlnOnEnable call to xlog's AndroidPrinter, which writes it to Android logcat.
 */
package com.milavan.android.log;

import com.elvishew.xlog.printer.AndroidPrinter;

public class LogcatPrinter extends ToggleablePrinter {
    final AndroidPrinter printer = new AndroidPrinter();


    /**
     * Package-private, so only this package creates it.
     */
    LogcatPrinter() {
    }

    @Override
    public void printlnOnEnable(int logLevel, String tag, String msg) {
        printer.println(logLevel, tag, msg);
    }

}
