/*
 * Robolectric tests for the network business classes, each talking to a local gateway server set
 * through the mtop.gateway system property. Results come back as Messages to a Handler on the main
 * looper, which copies each one into a queue, and next polls that queue while idling the looper.
 * The message codes checked are 80026 for a price, 80024 for a submitted order, 80027 for a failed
 * price query and 80022 for the record list. The student flag test instead watches a shared
 * preference.
 */
package com.milavan.commonlibrary.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.net.domain.SendRecordListDTO;
import com.milavan.commonlibrary.net.domain.SentPackageEvent;
import com.milavan.commonlibrary.net.dto.GetSentPriceDTO;
import com.milavan.commonlibrary.net.dto.SentPackageInfo;
import com.milavan.commonlibrary.net.request.sent.SentPackageBusiness;
import com.milavan.commonlibrary.net.request.sentrecord.SendOrderListBusiness;
import com.milavan.commonlibrary.net.request.user.UserTypeBusiness;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(application = SentPackageBusinessTest.App.class)
public class SentPackageBusinessTest {

    public static class App extends CommonLibraryApplication {
    }

    private GatewayServer gateway;
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private Handler handler;

    @Before
    public void setUp() {
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        mtopsdk.mtop.intf.Mtop.instance(null, org.robolectric.RuntimeEnvironment.getApplication()).logout();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles msg after
                // this method returns and its fields would then be cleared.
                messages.add(Message.obtain(msg));
            }
        };
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.gateway");
        gateway.stop();
    }

    private Message next() throws InterruptedException {
        // Waits up to about 30 seconds for a message. If none arrives, poll returns null and the
        // caller fails on reading what, rather than hanging.
        for (int i = 0; i < 3000 && messages.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages.poll();
    }

    @Test
    public void priceQueryAndOrderReachTheForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SentPackageBusiness business = new SentPackageBusiness(handler, context);

        // The arguments are the station id and then the area id.
        business.getSendPrice(1001L, "330106");
        Message price = next();
        assertEquals(80026, price.what);
        GetSentPriceDTO dto = (GetSentPriceDTO) price.obj;
        assertTrue(dto.isSuccess());
        assertEquals("10", dto.getStartPrice());

        SentPackageInfo info = new SentPackageInfo();
        info.setStationId(1001L);
        info.setReceiverName("收件人");
        business.sumbitSentPackage(info);
        Message order = next();
        assertEquals(80024, order.what);
        SentPackageEvent event = (SentPackageEvent) order.obj;
        assertEquals("SO0000000001", event.getModel().getStationOrderCode());
    }

    @Test
    public void aFailedCallReportsTheCallersFailureCode() throws Exception {
        // Stopping the server makes the price request fail, so the caller's failure code is
        // delivered instead of the price code.
        gateway.stop();
        new SentPackageBusiness(handler, RuntimeEnvironment.getApplication()).getSendPrice(1001L, "330106");
        assertEquals(80027, next().what);
        // Restarts the server so that tearDown has a running server to stop.
        gateway = GatewayServer.start(0);
    }

    @Test
    public void recordListAndStudentFlagArrive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SendOrderListBusiness(handler, context).reset();
        Message records = next();
        assertEquals(80022, records.what);
        @SuppressWarnings("unchecked")
        List<SendRecordListDTO> list = (List<SendRecordListDTO>) records.obj;
        assertEquals("SO0000000001", list.get(0).getStationOrderCode());

        // Seeds is_student as true, so the loop below can only end once the user type query writes
        // false.
        context.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putBoolean("is_student", true).commit();
        new UserTypeBusiness(context).getStationUserType();
        // The default of true keeps the loop waiting while the key is absent.
        for (int i = 0; i < 3000 && context.getSharedPreferences("userdata", Context.MODE_PRIVATE).getBoolean("is_student", true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(context.getSharedPreferences("userdata", Context.MODE_PRIVATE).getBoolean("is_student", true));
    }
}
