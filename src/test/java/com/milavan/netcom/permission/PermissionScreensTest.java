/*
 * Checks the permission request screen and the permission overview screen under a plain
 * Application. The request helper starts a camera request from a bare host activity and waits for
 * PermissionActivity. It answers the recorded system request through onRequestPermissionsResult
 * and returns what the listener heard. When denied with the tip shown, the denial is reported only
 * once the settings button is tapped. When granted, it is reported at once, and in both cases no
 * screen is left on top. The overview test grants location and camera, then reads the four rows'
 * state labels.
 */
package com.milavan.netcom.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.milavan.netcom.Phone;
import com.milavan.station.netcom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The permission request screen that PermissionsUtil starts, and the permission overview screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionScreensTest {

    private final Phone phone = new Phone(System.out);

    /** Starts a request from a screen and answers the system's permission prompt; what the listener heard. */
    private List<String> request(boolean showTip, int answer) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PermissionsUtil.requestPermission(host, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                heard.add("granted " + permissions[0]);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                heard.add("denied " + permissions[0]);
            }
        }, new String[] {Manifest.permission.CAMERA}, showTip, new PermissionsUtil.TipInfo(null, "扫描面单需要相机权限", null, null));
        assertTrue(phone.waitFor(() -> phone.top() instanceof PermissionActivity, 5000));
        PermissionActivity screen = (PermissionActivity) phone.top();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // A granted answer also grants CAMERA to the application in Robolectric, so a later
        // permission check agrees with the result passed in.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
        // Running for 50 ms lets the result handling finish before the heard list is returned.
        phone.run(50);
        return heard;
    }

    @Test
    public void deniedRequestShowsTheTipThatLeadsToTheAppSettings() {
        List<String> heard = request(true, PackageManager.PERMISSION_DENIED);
        // On a denial with the tip, the listener hears nothing until the settings button is
        // tapped, and then it hears the denial.
        assertTrue(heard.isEmpty());
        assertTrue(phone.screenText().contains("扫描面单需要相机权限"));
        phone.tap("去设置");
        assertEquals("[denied android.permission.CAMERA]", heard.toString());
        Intent settings = phone.otherIntents().get(phone.otherIntents().size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package in a package: URI.
        assertEquals("package:com.milavan.station.netcom", settings.getDataString());
        assertNull(phone.top());
    }

    @Test
    public void grantedRequestTellsTheListenerAndCloses() {
        assertEquals("[granted android.permission.CAMERA]", request(false, PackageManager.PERMISSION_GRANTED).toString());
        assertNull(phone.top());
    }

    @Test
    public void overviewShowsEachPermissionsStateAndOpensTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PermissionManagementAct screen = Robolectric.buildActivity(PermissionManagementAct.class).setup().get();
        phone.run(50);
        RecyclerView rows = screen.findViewById(R.id.rv_list_permission);
        assertEquals(4, rows.getChildCount());
        String[] states = new String[4];
        for (int i = 0; i < 4; i++) {
            states[i] = ((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_access)).getText().toString();
        }
        // location without background access, device info, storage, camera
        assertEquals("[使用期间允许, 禁止, 禁止, 总是允许]", java.util.Arrays.toString(states));

        // The fourth row is camera; clicking it starts the app details settings screen, which is
        // read back from the shadow's queue of started activities.
        rows.getChildAt(3).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.milavan.station.netcom", settings.getDataString());
    }
}
