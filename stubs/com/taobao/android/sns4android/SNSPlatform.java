// Stand-in for the SNS sign-in SDK's platform enum.
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY3, PLATFORM_TAOBAO, PLATFORM_WEIXIN, PLATFORM_QQ, PLATFORM_WEIBO, PLATFORM_FACEBOOK, PLATFORM_GOOGLE
}
