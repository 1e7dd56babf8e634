/*
 * Checks silent install and uninstall through Android's PackageInstaller under Robolectric. The
 * install test writes a small apk file, registers a listener that records success and message,
 * turns silent mode on, and installs. It then marks the one created session as succeeded in the
 * shadow installer and idles the main looper so the result reaches the listener.
 */
package com.milavan.android.updatemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidOInstallerTest {

    @Test
    public void silentInstallCommitsASessionAndHandsTheResultToTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "netcom-1.0.1.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        final List<String> results = new ArrayList<>();
        // Each result is stored as "success message", for example "true INSTALL_SUCCEEDED".
        UpdateManager.getInstance().setOnInstallCompleteListener((success, code, message) -> results.add(success + " " + message));
        UpdateManager.getInstance().switchSilentOn(app, true);

        assertTrue(AndroidOInstaller.install(app, apk.getPath()));

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        // Exactly one session shows that the install opened a single PackageInstaller session.
        assertEquals(1, sessions.size());
        // setSessionSucceeds makes the shadow deliver a success status for that session, and
        // idling runs the callback on the main looper.
        shadowOf(installer).setSessionSucceeds(sessions.get(0).getSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.contains("true INSTALL_SUCCEEDED"));
    }

    @Test
    public void silentUninstallGoesToThePackageInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // A successful uninstall leaves a status receiver recorded for that package name in the
        // shadow installer.
        assertTrue(AndroidOInstaller.uninstall(app, "com.milavan.other"));
        assertNotNull(shadowOf(app.getPackageManager().getPackageInstaller())
                .getLastUninstalledStatusReceiver("com.milavan.other"));
    }
}
