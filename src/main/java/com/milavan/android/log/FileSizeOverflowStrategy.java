package com.milavan.android.log;

/**
 * 文件大小超出阈值时的处理办法。
 */
enum FileSizeOverflowStrategy {
    DELETE, //删除
    EXPAND //扩张
}
