/*
 * Extends ScanParameter with extra data, install and uninstall times, and a version, all stored as
 * strings. Its clone returns an AppParameter and is shallow like the parent's, so extraInfos stays
 * shared.
 */
package com.alibaba.wlc.service.kgb.bean;

import com.alibaba.wlc.service.app.bean.ScanParameter;

public class AppParameter extends ScanParameter {
    /**
     * 扩展数据
     */
    public String extraData;
    /**
     * 安装时间
     */
    public String installTime;
    /**
     * 卸载时间
     */
    public String uninstallTime;
    /**
     * 版本号
     */
    public String version;

    @Override
    public AppParameter clone() throws CloneNotSupportedException {
        return (AppParameter) super.clone();
    }
}
