// Stand-in for the TLog SDK: its log levels.
package com.taobao.tao.log;

public enum LogLevel {
    ALL, V, D, I, W, E;

    public String getName() {
        return name();
    }
}
