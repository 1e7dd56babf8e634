// Stand-in for the SNS sign-in SDK's platform settings.
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String pid;
    public String sign_type;
    public String target_id;
}
