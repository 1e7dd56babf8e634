// Stand-in for the TLog SDK: its state; TLog here writes to android.util.Log, needs no set-up and keeps no files.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

public class TLogInitializer {

    /** The state that means "ready"; this stand-in is ready from the start. */
    private static final int STATE_READY = 2;

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    private volatile OnTrackTLogListener mTrackListener;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public int getInitState() {
        return STATE_READY;
    }

    /** Null: this stand-in keeps no log files. */
    public String getFileDir() {
        return null;
    }

    public String getProcessName() {
        return Application.getProcessName();
    }

    /** Null: nothing initialises TLog with a context. */
    public Context getContext() {
        return null;
    }

    public void setOnTrackTLogListener(OnTrackTLogListener listener) {
        mTrackListener = listener;
    }

    void track(LogLevel level, String module, String tag, String log) {
        OnTrackTLogListener l = mTrackListener;
        if (l != null) {
            l.onTrackTLog(level, module, tag, log);
        }
    }
}
