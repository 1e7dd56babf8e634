// Stand-in for the Motu crash reporter: one crash report (its text: header lines and the stack trace).
package com.alibaba.motu.crashreporter;

public class CrashReport {

    private final String mContent;

    CrashReport(String content) {
        mContent = content;
    }

    public String getReportContent() {
        return mContent;
    }
}
