/*
 * Eager singleton that keeps the application context from init and, through registerWindVane,
 * registers three WindVane JS plugin classes: the share module under the literal name
 * TBSharedModule, and the download and title bar modules under their TAG constants, which are the
 * names pages use to call them.
 */
package com.milavan.station.foundation;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.milavan.station.foundation.download.FileDownload;
import com.milavan.station.foundation.share.TBSharedModule;
import com.milavan.station.foundation.titlebar.TitlebarModule;

/**
 * 驿站基础能力的入口：应用启动时初始化，并向WindVane注册分享、文件下载和标题栏的JS插件。
 */
public class StationFoundation {

    private static final StationFoundation INSTANCE = new StationFoundation();

    private Context mContext;

    private StationFoundation() {
    }

    public static StationFoundation getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerWindVane() {
        WVPluginManager.registerPlugin("TBSharedModule", TBSharedModule.class);
        WVPluginManager.registerPlugin(FileDownload.TAG, FileDownload.class);
        WVPluginManager.registerPlugin(TitlebarModule.TAG, TitlebarModule.class);
    }
}
