package com.milavan.cnlogin.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.milavan.netcom.Phone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayServer;

/** The new SDK's account data queries, after a login from the app's start with the new SDK chosen. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoQueryTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void grayConfigChoosesTheNewSdk() {
        System.setProperty("gateway.loginSwitchHavana", "false");
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("gateway.loginSwitchHavana");
        gateway.stop();
    }

    @Test
    public void userInfoAndFullInfoAnswerTheLoggedInAccount() {
        Phone phone = new Phone(System.out);
        phone.launchApp();
        // as a user: agree to the notice when it shows, then log in on the new SDK's login screen
        assertTrue(phone.waitFor(() -> Arrays.asList(phone.screenText().split("\n")).contains("同意"), 10000));
        phone.tap("同意");
        assertTrue(phone.waitFor(() -> phone.top() instanceof CnUserLoginActivity, 20000));
        phone.type("账号", "13800000000");
        phone.type("密码", "station123");
        phone.tickAll();
        phone.tap("登录");
        assertTrue(phone.waitFor(() -> LoginAdapter.getInstance().checkSessionValid(), 30000));

        AtomicReference<ResponseResult<CnUserInfo>> user = new AtomicReference<>();
        AtomicReference<ResponseResult<CnFullInfo>> full = new AtomicReference<>();
        LoginAdapter.getInstance().queryUserInfo(user::set);
        LoginAdapter.getInstance().queryUserFullInfo(full::set);
        assertTrue(phone.waitFor(() -> user.get() != null && full.get() != null, 10000));
        assertTrue(user.get().getErrorMessage(), user.get().isSuccess());
        assertTrue(full.get().getErrorMessage(), full.get().isSuccess());
        // the session's account, as the gateway holds it
        assertEquals(LoginAdapter.getInstance().getCnAccountId(), user.get().getData().getCnAccountId());
        assertEquals(Long.valueOf(2088000000000001L), user.get().getData().getCnAccountId());
        assertEquals("13800000000", user.get().getData().getMobile());
        assertEquals("驿站测试", user.get().getData().getNick());
        assertEquals(Long.valueOf(2088000000000001L), full.get().getData().getCnAccountId());
        assertEquals("13800000000", full.get().getData().getCnUserInfo().getMobile());
        assertEquals(Long.valueOf(3001L), full.get().getData().getCnCompanyInfos().get(0).getEmployeeId());
    }
}
