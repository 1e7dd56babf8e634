/*
 * Logs in an account with two companies and waits until the company switch list holds both. It
 * checks that the home page stays closed meanwhile, then picks the second company and confirms.
 * After that it expects exactly one MainActivity and a session that holds that company's account
 * and employee ids.
 */
package com.milavan.netcom.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.netcom.Phone;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import gateway.GatewayRule;

/** The first start on the old login SDK (the default) with an account of two companies and none chosen yet. */
@RunWith(RobolectricTestRunner.class)
public class CompanyChoiceStartTest {

    @ClassRule
    public static final GatewayRule gateway = new GatewayRule();

    /**
     * Returns null until the list exists and has an adapter, so the wait condition can poll it
     * safely before the screen has loaded its data.
     */
    private static ListView companies(Phone phone) {
        ListView list = phone.top().findViewById(R.id.cnloginsdk_switchcompany_list);
        return list == null || list.getAdapter() == null ? null : list;
    }

    @Test
    public void theHomePageOpensOnceAfterTheCompanyIsPickedWithItsEmployeeInTheSession() {
        Phone phone = new Phone(System.out);
        phone.agreeAndSubmitLogin("13800000002", "station789");
        assertTrue(phone.waitFor(() -> phone.opened().contains("SwitchCompanyActivity") && companies(phone) != null
                && companies(phone).getCount() == 2, 30000));
        phone.run(1000);
        assertFalse(phone.opened().contains("MainActivity"));

        assertEquals("驿站二号", ((CnCompanyInfo) companies(phone).getAdapter().getItem(1)).getEnterpriseName());
        // Position 1 is the second company, whose name was just checked; performItemClick with a
        // null view still calls the list's item click listener.
        companies(phone).performItemClick(null, 1, 1);
        phone.tap("确定");

        assertTrue(phone.waitFor(() -> phone.opened().contains("MainActivity"), 30000));
        phone.run(1000);
        // Collections.frequency counts every MainActivity start in the opened list, so a second
        // start after the pick fails the test.
        assertEquals(1, Collections.frequency(phone.opened(), "MainActivity"));
        // the switch went out with the login's session, which now holds the picked company's employee
        assertNotNull(LoginManager.getInstance().getCnSid());
        assertEquals(Long.valueOf(2088000000000003L), LoginManager.getInstance().getCnAccountId());
        assertEquals(Long.valueOf(3002L), LoginManager.getInstance().getCnEmployeeId());
    }
}
