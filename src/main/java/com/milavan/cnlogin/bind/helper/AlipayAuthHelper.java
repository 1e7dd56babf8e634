/*
 * Reuses the Alipay sign-in flow unchanged, but runs it and looks up its credential under the
 * Alipay auth platform name.
 */
package com.milavan.cnlogin.bind.helper;

import com.milavan.cnlogin.base.service.sns.SNSPlatform;

public class AlipayAuthHelper extends Alipay3SignInHelper {
    @Override
    public String getSnsType() {
        return SNSPlatform.PLATFORM_ALIPAY_AUTH.name;
    }
}
