// Stand-in for the real-person verification SDK: hears how a check ended.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String message);
}
