/*
 * Checks the parser that turns a JSON object of named targets into a map of Target values and
 * back. targetJson builds a one-entry document under the key "home" with a normal and a limited
 * destination and a time window. Each test parses that document, or a broken string, through a
 * fresh parser.
 */
package com.milavan.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TargetMapParserTest {

    /**
     * Start and end are in milliseconds, so callers can place the window relative to the current
     * clock.
     */
    private static String targetJson(long start, long end) throws Exception {
        JSONObject target = new JSONObject()
                .put("handle_name", "station://home")
                .put("page_url", "http://127.0.0.1/normal")
                .put("tab_name", "send")
                .put("limited_handle_name", "station://sale")
                .put("limited_page_url", "http://127.0.0.1/sale")
                .put("start_time", start)
                .put("end_time", end);
        return new JSONObject().put("home", target).toString();
    }

    @Test
    public void targetUrlFollowsTheTimeWindow() throws Exception {
        long now = System.currentTimeMillis();
        TargetMapParser parser = new TargetMapParser();

        // The window runs one minute either side of now, so the limited handle and page are
        // expected. In the second case the window ended a minute ago, so the normal pair with its
        // tab applies. In both cases the page address is percent-encoded into the url parameter.
        Target inWindow = parser.fromJson(targetJson(now - 60_000, now + 60_000)).get("home");
        assertEquals("station://sale?url=http%3A%2F%2F127.0.0.1%2Fsale", inWindow.toTargetUrl());

        Target afterWindow = parser.fromJson(targetJson(now - 120_000, now - 60_000)).get("home");
        assertEquals("station://home?url=http%3A%2F%2F127.0.0.1%2Fnormal&tab=send", afterWindow.toTargetUrl());
    }

    @Test
    public void mapSurvivesARoundTrip() throws Exception {
        TargetMapParser parser = new TargetMapParser();
        Map<String, Target> map = parser.fromJson(targetJson(10, 20));
        // Whatever toJson writes must parse back into an equal map, and a null input is expected
        // to give an empty map.
        assertEquals(map, parser.fromJson(parser.toJson(map)));
        assertEquals(0, parser.fromJson(null).size());
    }

    @Test
    public void brokenJsonIsRejectedWithItsText() {
        try {
            // The expected exception must carry the rejected text; any other exception, or none at
            // all, fails the test.
            new TargetMapParser().fromJson("{not json");
            fail();
        } catch (InvalidJsonException e) {
            assertEquals("{not json", e.getJson());
        } catch (Exception e) {
            fail(e.toString());
        }
    }
}
