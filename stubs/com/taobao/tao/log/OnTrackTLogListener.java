// Stand-in for the TLog SDK: listener told of every line written through TLog.
package com.taobao.tao.log;

public interface OnTrackTLogListener {

    void onTrackTLog(LogLevel logLevel, String module, String tag, String log);
}
