/*
 * Checks divideString: an exact quotient comes back as written, and a repeating one is rounded to
 * a fixed number of digits, so 1 divided by 3 gives a long run of threes.
 */
package com.milavan.commonlibrary.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemUtilTest {

    @Test
    public void divideStringKeepsExactQuotientsAndRoundsRepeatingOnes() {
        assertEquals("0.25", SystemUtil.divideString("1", "4"));
        assertEquals("0.3333333333333333333333333333333333", SystemUtil.divideString("1", "3"));
    }
}
