/*
 * Mutable settings for one SNS platform. Only the platform is fixed at construction; the other
 * fields are filled in afterwards and read by helpers such as Alipay3SignInHelper.create.
 */
package com.milavan.cnlogin.bind.entity;

import android.support.annotation.NonNull;

import com.milavan.cnlogin.base.service.sns.SNSPlatform;

public class SNSConfig {
    @NonNull public final  SNSPlatform platform;

    public  String app_id;
    public  String pid;
    public  String sign_type;
    /**
     * Defaults to an empty string rather than null, and create copies it into the credential's
     * targetId.
     */
    public  String target_id = "";
    public String appsecret;
    public String callback = "";
    public String scope;

    public SNSConfig(@NonNull SNSPlatform platform) {
        this.platform = platform;
    }

}
