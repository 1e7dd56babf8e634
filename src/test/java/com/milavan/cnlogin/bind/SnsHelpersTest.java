/*
 * Checks that LoginSdkApi's init, given a DefaultAppProvider for the online environment, leaves
 * SNSProviderFactory holding a provider for both the Alipay and Taobao platforms.
 */
package com.milavan.cnlogin.bind;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.init.CNSite;
import com.milavan.cnlogin.base.service.sns.SNSPlatform;
import com.milavan.cnlogin.bind.helper.SNSProviderFactory;
import com.milavan.cnlogin.biz.init.DefaultAppProvider;
import com.milavan.cnlogin.biz.init.LoginSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's start installs the third-party sign-in helpers that Alipay and Taobao login look up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnsHelpersTest {

    @Test
    public void sdkInitInstallsTheSignInHelpers() {
        Application app = RuntimeEnvironment.getApplication();
        // The test registers no provider itself, so any non-null provider found below was
        // installed by init.
        LoginSdkApi.getInstance().init(new DefaultAppProvider(app, CNEnv.ONLINE, CNSite.MILAVAN_B, "ttid"));
        assertNotNull(SNSProviderFactory.getInstance().getProvider(SNSPlatform.PLATFORM_ALIPAY));
        assertNotNull(SNSProviderFactory.getInstance().getProvider(SNSPlatform.PLATFORM_TAOBAO));
    }
}
