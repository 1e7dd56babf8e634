// Stand-in for the SNS sign-in SDK's page bridge: holds the listener of a WeChat sign-in that a page started.
package com.taobao.android.sns4android.jsbridge;

import com.taobao.android.sns4android.SNSSignInListener;

public class SNSJsbridge {
    public static SNSSignInListener mWeixinListener;
}
