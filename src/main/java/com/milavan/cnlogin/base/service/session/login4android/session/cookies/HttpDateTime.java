package com.milavan.cnlogin.base.service.session.login4android.session.cookies;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Locale;

/**
 * Reads and writes the dates of a cookie's Expires attribute (RFC 1123 and the old
 * dash-separated form).
 */
public class HttpDateTime {

    private static final DateTimeFormatter[] FORMATS = {
            DateTimeFormatter.RFC_1123_DATE_TIME,
            DateTimeFormatter.ofPattern("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US),
            new DateTimeFormatterBuilder()
                    .appendPattern("EEEE, dd-MMM-")
                    .appendValueReduced(ChronoField.YEAR, 2, 2, 1970)
                    .appendPattern(" HH:mm:ss zzz")
                    .toFormatter(Locale.US),
    };

    /**
     * Milliseconds since the epoch; throws IllegalArgumentException for a date in no known form.
     */
    public static long parse(String value) {
        for (DateTimeFormatter format : FORMATS) {
            try {
                return ZonedDateTime.parse(value.trim(), format).toInstant().toEpochMilli();
            } catch (DateTimeParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("illegal date: " + value);
    }

    public static String format(long millis) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
    }
}
