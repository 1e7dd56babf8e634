/*
 * Starts the app with the gateway rule set to loginSwitchHavana=false and logs in through Phone.
 * It hands the home page to LoginPluginTest, which checks that the page and its request headers
 * carry the current sid. It then sends both LoginAdapter account queries and stores their results
 * in atomic references. Both must succeed and report the logged-in account's id and mobile, plus
 * the employee id of its first company.
 */
package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.biz.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnlogin.biz.member.rpc.response.CnUserInfo;
import com.milavan.cnlogin.mix.LoginAdapter;
import com.milavan.netcom.Phone;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.windvane.module.LoginPluginTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayRule;

/** The first start with the new login SDK chosen by the gateway's gray config: the logged-in container's session
 *  and the login SDK's account data queries. */
@RunWith(RobolectricTestRunner.class)
public class NewSdkStartTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule("loginSwitchHavana=false");

    @Test
    public void thePageTheContainersCallsAndTheAccountQueriesGetTheNewSdksSession() {
        Phone phone = new Phone(System.out);
        phone.agreeAndLogIn();
        MainActivity main = (MainActivity) phone.top();
        LoginPluginTest.assertPageAndHeadersCarryTheSession(phone, main, LoginManager.getInstance().getCnSid());

        // and the login SDK's account data queries answer the logged-in account
        AtomicReference<ResponseResult<CnUserInfo>> user = new AtomicReference<>();
        // AtomicReference lets the lambda callbacks store a result, which they could not do by
        // assigning a local variable; the wait ends only when both queries have answered.
        AtomicReference<ResponseResult<CnFullInfo>> full = new AtomicReference<>();
        LoginAdapter.getInstance().queryUserInfo(user::set);
        LoginAdapter.getInstance().queryUserFullInfo(full::set);
        assertTrue(phone.waitFor(() -> user.get() != null && full.get() != null, 10000));
        // The error message is used as the assertion message, so a failed query reports the SDK's
        // reason.
        assertTrue(user.get().getErrorMessage(), user.get().isSuccess());
        assertTrue(full.get().getErrorMessage(), full.get().isSuccess());
        assertEquals(Long.valueOf(2088000000000001L), user.get().getData().getCnAccountId());
        assertEquals("13800000000", user.get().getData().getMobile());
        assertEquals(Long.valueOf(2088000000000001L), full.get().getData().getCnAccountId());
        assertEquals(Long.valueOf(3001L), full.get().getData().getCnCompanyInfos().get(0).getEmployeeId());
    }
}
