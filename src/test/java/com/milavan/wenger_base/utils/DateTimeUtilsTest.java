/*
 * Checks that the AM/PM formatters treat the 12 o'clock hour as afternoon. at builds a time of day
 * on a fixed date in the default time zone.
 */
package com.milavan.wenger_base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateTimeUtilsTest {

    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 20, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void noonHourIsAfternoon() {
        assertEquals("上午  11:59", DateTimeUtils.PmOrAm(at(11, 59), "yyyy-MM-dd HH:mm"));
        assertEquals("下午  12:30", DateTimeUtils.PmOrAm(at(12, 30), "yyyy-MM-dd HH:mm"));
        // The output is the period word, two spaces, then a zero-padded 12-hour time, so 15:30
        // becomes 03:30.
        assertEquals("下午  03:30", DateTimeUtils.PmOrAm(at(15, 30), "yyyy-MM-dd HH:mm"));
        assertEquals("下午  12:30", DateTimeUtils.PmOrAm24(at(12, 30), "yyyy-MM-dd HH:mm"));
    }
}
