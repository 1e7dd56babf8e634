/*
 * Describes one item to scan: its ID, kind and data, app and certificate details, and an optional
 * string map of extra values keyed by the EXTRA_ constants. The map is created lazily.
 * addExtraInfo, delExtraInfo and getExtraInfoValue each accept a null key or a missing map without
 * failing. clone is shallow, so a copy shares the same extraInfos map as the original.
 */
package com.alibaba.wlc.service.app.bean;

import com.alibaba.wlc.service.app.bean.ScanConstants.ScanItemType;

import java.util.HashMap;
import java.util.Map;

/**
 * App数据
 *
 */
public class ScanParameter implements Cloneable {


    public static final String EXTRA_SHA1 = "apksha1";
    public static final String EXTRA_MD5 = "apkmd5";
    public static final String EXTRA_DEX_SIZE = "dexsize";
    public static final String EXTRA_SYSTEM_APP = "systemapp";
    public static final String EXTRA_INSTALLED_APP = "installed";
    public static final String EXTRA_VIRUS_TARGET = "virustarget";
    public static final String EXTRA_PATTERN_VERSION = "patternversion";
    public static final String EXTRA_VIRUS_ID = "virusId";

    /**
     * A missing map counts as 0 entries; the parameter itself must not be null.
     */
    public static int getExtraInfoSize(ScanParameter parameter) {
        return parameter.extraInfos == null ? 0 : parameter.extraInfos.size();
    }

    /**
     * 服务端文件的唯一键
     */
    public String id;
    /**
     * 检测类型
     */
    public ScanItemType type;
    /**
     * 检测数据
     */
    public String data;
    /**
     * 文件名
     */
    public String appName;
    /**
     * 包名
     */
    public String pkgName;
    /**
     * 证书MD5
     */
    public String certMd5;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 是否系统应用: 不够精确
     */
    @Deprecated
    public boolean systemApk;
    /**
     * 扩展字段
     */
    public Map<String, String> extraInfos;

    /**
     * A null key or value is ignored, so this method never stores a null. The map is created on
     * the first stored pair, and a repeated key replaces the old value.
     */
    public void addExtraInfo(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (extraInfos == null) {
            extraInfos = new HashMap<String, String>();
        }
        extraInfos.put(key, value);
    }

    /**
     * Changing the clone's extraInfos also changes the original's, because both refer to the same
     * map.
     */
    @Override
    public ScanParameter clone() throws CloneNotSupportedException {
        // 浅拷贝
        return (ScanParameter) super.clone();
    }

    public void delExtraInfo(String key) {
        if (key == null || extraInfos == null) {
            return;
        }
        // The map stays in place even after its last entry is removed, so it can be non-null while
        // getExtraInfoSize returns 0.
        extraInfos.remove(key);
    }

    public String getExtraInfoValue(String key) {
        return extraInfos == null || key == null ? null : extraInfos.get(key);
    }

}
