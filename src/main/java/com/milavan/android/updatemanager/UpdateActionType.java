/*
 * Update actions that combine foreground or background download with installer or silent install,
 * plus pause and resume.
 */
package com.milavan.android.updatemanager;

public enum UpdateActionType {

    // 下载静默安装(前台下载,静默安装)
    ACTION_DOWNLOAD_INSTALL,

    // 下载并安装(后台下载,安装)
    ACTION_DOWNLOAD_SILENT,

    // 下载并安装(后台下载,静默安装)
    ACTION_DOWNLOAD_SILENT_INSTALL,

    // 安装apk(启动安装器安装)
    ACTION_INSTALL,

    // 安装apk(静默安装)
    ACTION_SILENT_INSTALL,

    // 仅仅下载（前台下载）
    ACTION_DOWNLOAD_COMLETE,

    // 暂停下载
    ACTION_SUSPEND,

    // 继续下载
    ACTION_RESUME,

}
