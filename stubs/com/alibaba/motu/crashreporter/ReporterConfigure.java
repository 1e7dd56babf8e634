// Stand-in for the Motu crash reporter: its switches (kept; this stand-in only reports Java crashes).
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {

    public boolean enableDeduplication = true;

    private boolean mDebug;
    private boolean mDumpSysLog;
    private boolean mDumpRadioLog;
    private boolean mDumpEventsLog;
    private boolean mCatchANR;
    private boolean mANRMainThreadOnly;
    private boolean mDumpAllThread;

    public void setEnableDebug(boolean enable) {
        mDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        mDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        mDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        mDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        mCatchANR = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        mANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        mDumpAllThread = enable;
    }
}
