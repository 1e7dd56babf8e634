/*
 * Checks that launch tracing sends app-start and page events to the APM reporter. The test starts
 * tracing with one link from SplashPage to HomePage and marks the end of onCreate. It then
 * initialises XoneBLM, launches each page and waits until the expected node names appear in the
 * "AppMonitor" log tag. Events can be posted to the main looper, so awaitReported runs that looper
 * between checks of the captured log.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.milavan.wenger_apm.XoneBLM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Launch tracing as NetcomApplication starts it: the events reach the APM reporter through XoneBLM. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTraceReporterTest {

    /**
     * A bare TextView as content gives the page a view hierarchy to show.
     */
    public static class SplashPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    /**
     * HomePage inherits SplashPage's content; only its distinct class matters, since the TraceLink
     * names it as the link's target.
     */
    public static class HomePage extends SplashPage {
    }

    /** The APM events reported so far, as AppMonitor logs them. */
    private static String reported() {
        StringBuilder sb = new StringBuilder();
        // Messages are joined with newlines, so contains checks see the whole log in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMonitor")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /**
     * Loops until every part is in the log, or fails once 10 seconds (10_000_000_000 ns) have
     * passed, listing the parts and the whole log in the failure message.
     */
    private static void awaitReported(String... parts) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idling first runs any work queued on the main looper before each check.
            shadowOf(Looper.getMainLooper()).idle();
            String log = reported();
            boolean all = true;
            for (String part : parts) {
                // The &= keeps all false as soon as one part is missing, so the loop returns only
                // when every part is found.
                all &= log.contains(part);
            }
            if (all) {
                return;
            }
            assertTrue("not reported: " + String.join(", ", parts) + "\n" + log, System.nanoTime() < end);
            // A short pause lets work on other threads catch up before the next check.
            Thread.sleep(20);
        }
    }

    @Test
    public void appStartAndPagesAreReportedThroughXoneBlm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tracing is set up and onCreateFinish is called before XoneBLM.init and before the first
        // activity is built.
        AppLaunchTraceReporter.traceApp(app, System.currentTimeMillis(), new AppLaunchTraceReporter.TraceLink[]{
                new AppLaunchTraceReporter.TraceLink("GO_HOME_PAGE", SplashPage.class, HomePage.class)}).onCreateFinish();
        XoneBLM.init(app);
        Robolectric.buildActivity(SplashPage.class).setup();
        awaitReported("wenger_apm/BLMDataModel", "NODE_APP_ON_CREATE", "NODE_APP_COLD_START", "NODE_NODE_LAUNCHING",
                "NODE_NATIVE_PAGE_LAUNCHING", "SplashPage");

        Robolectric.buildActivity(HomePage.class).setup();
        // idleFor advances the main looper's clock by 30 seconds, so tasks posted with a delay run
        // before the log is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitReported("NODE_NODE_VISIBLE", "NODE_NATIVE_PAGE_VISIBLE", "NODE_NATIVE_PAGE_INTERACTIVE",
                "NODE_HOME_PAGE_INTERACTIVE", "HomePage");
    }
}
