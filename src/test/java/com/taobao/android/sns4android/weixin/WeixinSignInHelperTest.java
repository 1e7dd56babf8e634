/*
 * Drives WeixinSignInHelper.handleMM with hand-built SendAuth.Resp replies under Robolectric and
 * checks what reaches the sign-in listener stored in the static SNSJsbridge.mWeixinListener. Each
 * listener callback appends one string to events, so the assertions check both the order and the
 * text of the callbacks. The listener is a static field, so it is installed before every test and
 * set back to null after it.
 */
package com.taobao.android.sns4android.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ali.user.mobile.model.SNSSignInAccount;
import com.taobao.android.sns4android.SNSSignInListener;
import com.taobao.android.sns4android.jsbridge.SNSJsbridge;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeixinSignInHelperTest {
    /**
     * Ordered log of listener callbacks. JUnit makes a new test instance for each test, so index 0
     * is always the first callback of the current test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void listenToWechat() {
        SNSJsbridge.mWeixinListener = new SNSSignInListener() {
            public void onSucceed(SNSSignInAccount account) { events.add("ok " + account.token); }
            public void onCancel(String snsType) { events.add("cancel " + snsType); }
            public void onError(String snsType, int errorCode, String errorMsg) { events.add("error " + errorCode + " " + errorMsg); }
        };
    }

    @After
    public void tearDown() {
        SNSJsbridge.mWeixinListener = null;
    }

    @Test
    public void wechatReplyWithForeignStateIsRejectedAndCancelIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The result code is ERR_OK, yet the expected callback is error 702, so the state value
        // alone leads to the rejection here.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code1";
        resp.state = "not-ours";
        WeixinSignInHelper.handleMM(activity, resp, "wxapp");
        assertEquals("error 702 授权失败", events.get(0));
        // handleMM finishes the activity it is given even when it rejects the reply.
        assertTrue(activity.isFinishing());

        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        SendAuth.Resp cancel = new SendAuth.Resp();
        // A cancel reply sets no state and goes to onCancel with the type Weixin rather than to
        // onError. It lands at index 1, after the entry from the first case.
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeixinSignInHelper.handleMM(second, cancel, "wxapp");
        assertEquals("cancel Weixin", events.get(1));
    }

    @Test
    public void failedWechatReplyIsHandedOnAsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // A failed send produces the same error code and message as a foreign state.
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        WeixinSignInHelper.handleMM(activity, resp, "wxapp");
        assertEquals("error 702 授权失败", events.get(0));
    }
}
