/*
 * Checks that CNLog writes a log line to a daily .txt file. After init and one info line, the test
 * checks the logger's directory every 50 ms for up to ten seconds, because writing happens on
 * other threads.
 */
package com.milavan.android.log;

import static org.junit.Assert.assertTrue;

import com.milavan.wenger_base.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CNLogTest {

    @Test
    public void logLinesAreWrittenToTheDailyFile() throws InterruptedException {
        CNLog.init(RuntimeEnvironment.getApplication(), "netcom");
        CNLog.i("CNLogTest", "hello file");
        long end = System.nanoTime() + 10_000_000_000L;
        // The expected line format is "[INFO] tag: message".
        while (!written("[INFO] CNLogTest: hello file")) {
            assertTrue("not written", System.nanoTime() < end);
            Thread.sleep(50);
        }
    }

    /** Whether a .txt file in the log directory holds the line; files are written on the logger's own threads. */
    private static boolean written(String line) {
        // listFiles returns null when the directory does not exist yet, which counts as not
        // written.
        File[] files = new File(CNLog.filePrinter.dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".txt") && FileUtils.readFromFile(file.getPath()).contains(line)) {
                    return true;
                }
            }
        }
        return false;
    }
}
