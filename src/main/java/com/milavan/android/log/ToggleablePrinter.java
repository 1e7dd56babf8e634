/*
 * Lets an XLog printer be written against printlnOnEnable alone; println passes level, tag and
 * message through unchanged, with no filtering at this level.
 */
package com.milavan.android.log;

import com.elvishew.xlog.printer.Printer;

/**
 * CNLog的Printer基类：XLog交来的每条日志转给printlnOnEnable
 */
public abstract class ToggleablePrinter implements Printer {

    @Override
    public void println(int logLevel, String tag, String msg) {
        printlnOnEnable(logLevel, tag, msg);
    }

    public abstract void printlnOnEnable(int logLevel, String tag, String msg);
}
