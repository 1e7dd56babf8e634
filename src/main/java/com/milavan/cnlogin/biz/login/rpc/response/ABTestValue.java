/*
 * A serializable @Keep holder for a single boolean test flag, isRegOpen.
 */
package com.milavan.cnlogin.biz.login.rpc.response;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 *
 * isRegOpen    boolean    true表示流媒体灰度，false表示走的小手机号灰度
 */
@Keep
public class ABTestValue implements Serializable{
    public boolean isRegOpen;
}
