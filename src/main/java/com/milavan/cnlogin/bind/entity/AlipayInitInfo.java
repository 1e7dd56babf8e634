/*
 * Immutable holder for the four values an Alipay credential needs: app key, pid, sign type and
 * target id.
 */
package com.milavan.cnlogin.bind.entity;

public class AlipayInitInfo {
    private final String appKey;
    private final String pid;
    private final String signType;
    private final String targetId;

    /**
     * All four values are set only here and there are no setters, so changing any of them needs a
     * new instance.
     */
    public AlipayInitInfo(String appKey, String pid, String signType, String targetId) {
        this.appKey = appKey;
        this.pid = pid;
        this.signType = signType;
        this.targetId = targetId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPid() {
        return pid;
    }

    public String getSignType() {
        return signType;
    }

    public String getTargetId() {
        return targetId;
    }
}
