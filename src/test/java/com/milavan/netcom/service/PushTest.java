/*
 * Drives the two push entry points under Robolectric and checks what each one hands on. An Agoo
 * message delivered to NetcomAgooService must post a notification whose title, text and tap intent
 * come from the message's JSON body. A vendor-channel message given to ThirdNotifyClickedActivity
 * must start SplashActivity with the body's url and then finish the activity. Both tests idle the
 * main looper after the call, because the work they check may be posted there rather than done
 * inline.
 */
package com.milavan.netcom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.activity.SplashActivity;
import com.milavan.netcom.activity.ThirdNotifyClickedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: the Agoo channel's notification and the vendor channel's click. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void agooMessageShowsANotificationThatOpensTheContainerOnItsUrl() {
        // create() runs the service's onCreate, so the service is set up before a message arrives;
        // the service then passes itself to onMessage as the Context.
        NetcomAgooService service = Robolectric.buildService(NetcomAgooService.class).create().get();
        Intent message = new Intent().putExtra("id", "m1")
                .putExtra("body", "{\"title\":\"新包裹\",\"text\":\"3 件待入库\",\"url\":\"https://h5.example/inbound\"}");
        service.onMessage(service, message);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 3; if the service posts under any other id, this
        // returns null and the next assertion fails.
        Notification notification = shadowOf(nm).getNotification(3);
        assertNotNull(notification);
        assertEquals("新包裹", shadowOf(notification).getContentTitle().toString());
        assertEquals("3 件待入库", shadowOf(notification).getContentText().toString());
        // getSavedIntent returns the Intent the PendingIntent was built from, so its target and
        // extras can be read without firing it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://h5.example/inbound", open.getStringExtra("url"));
    }

    @Test
    public void vendorPushClickOpensTheSplashWithThePushUrl() {
        ThirdNotifyClickedActivity activity = Robolectric.buildActivity(ThirdNotifyClickedActivity.class).setup().get();
        activity.onMessage(new Intent().putExtra("body", "{\"url\":\"https://h5.example/order/9\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The body's url field arrives under the extra url_for_push, which is not the url key used
        // on the notification path.
        assertEquals("https://h5.example/order/9", splash.getStringExtra("url_for_push"));
        assertTrue(activity.isFinishing());
    }
}
