/*
 * Runs the first start against a gateway rule set with employeeAccountNeedUpgrade=1, so the login
 * lands on the account upgrade screen. The test checks that the home page stays closed while that
 * screen waits. It then declines the upgrade with its no button and expects MainActivity to open
 * exactly once.
 */
package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.cnloginsdk.R;
import com.milavan.netcom.Phone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gateway.GatewayRule;

/** The first start on the old login SDK (the default) with a login whose answer offers the account upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeStartTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule("employeeAccountNeedUpgrade=1");

    @Test
    public void theHomePageOpensOnceTheUpgradeIsPassedBy() {
        Phone phone = new Phone(System.out);
        phone.agreeAndSubmitLogin("13800000000", "station123");
        assertTrue(phone.waitFor(() -> phone.opened().contains("AccountUpgradeActivity")
                && phone.top().findViewById(R.id.cnloginsdk_account_upgrade_no) != null, 30000));
        // An extra second of running gives any early MainActivity start time to show up before the
        // check that none happened.
        phone.run(1000);
        assertFalse(phone.opened().contains("MainActivity"));

        phone.top().findViewById(R.id.cnloginsdk_account_upgrade_no).performClick();

        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        phone.run(1000);
        assertEquals(1, Collections.frequency(phone.opened(), "MainActivity"));
    }
}
