/*
 * Starts a login from the SDK and waits for the login activity and its password page. It fills in
 * an account and clicks forgot password. It then finds the WebView in the next WebViewerActivity
 * and checks the suffix of the URL it last loaded.
 */
package com.milavan.cnlogin.biz.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;
import com.milavan.cnlogin.biz.register.RegisterTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password on the password login page opens the account center's page that the gateway names. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest extends RegisterTestBase {

    @Test
    public void forgotPasswordOpensTheAccountCenterPage() throws Exception {
        // openNext below waits for the login activity that this call starts.
        api.login();
        CnUserLoginActivity login = openNext(CnUserLoginActivity.class);
        // The password page is looked up by name, and the test waits until it is present before
        // using it.
        waitFor(() -> page(login, "cnuser_pwd_login") != null);
        View pwd = page(login, "cnuser_pwd_login");
        ((EditText) pwd.findViewById(R.id.cnuser_login_account_et)).setText("13800000000");
        pwd.findViewById(R.id.cnuser_login_forgot_password_tv).performClick();

        WebViewerActivity web = openNext(WebViewerActivity.class);
        // The WebView is found by walking the activity's view tree, and the shadow reports the
        // last URL it loaded.
        String url = shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/account/foundpassword.html"));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
