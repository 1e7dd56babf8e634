package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.cnloginsdk.R;
import com.milavan.netcom.Phone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gateway.GatewayServer;

/** The first start on the old login SDK (the default) with a login whose answer offers the account upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeStartTest {

    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() {
        System.setProperty("gateway.employeeAccountNeedUpgrade", "1");
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
    }

    @AfterClass
    public static void stopGateway() {
        System.clearProperty("gateway.employeeAccountNeedUpgrade");
        gateway.stop();
    }

    @Test
    public void theHomePageOpensOnceTheUpgradeIsPassedBy() {
        Phone phone = new Phone(System.out);
        phone.agreeAndSubmitLogin("13800000000", "station123");
        assertTrue(phone.waitFor(() -> phone.opened().contains("AccountUpgradeActivity")
                && phone.top().findViewById(R.id.cnloginsdk_account_upgrade_no) != null, 30000));
        phone.run(1000);
        assertFalse(phone.opened().contains("MainActivity"));

        phone.top().findViewById(R.id.cnloginsdk_account_upgrade_no).performClick();

        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        phone.run(1000);
        assertEquals(1, Collections.frequency(phone.opened(), "MainActivity"));
    }
}
