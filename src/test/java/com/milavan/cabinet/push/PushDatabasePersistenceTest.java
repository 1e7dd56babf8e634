/*
 * Checks PushDatabasePersistence, a store of MqttRequest replies keyed by request id, through the
 * PushPersistence interface: its map-like put, get, putIfAbsent, remove and clear, and its pruning
 * by response time. Each test gets a store that open() has opened and close() closes afterwards.
 * Both tests assume the store holds none of the keys they use when they start.
 */
package com.milavan.cabinet.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavan.cabinet.mqtt.MqttRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PushDatabasePersistenceTest {

    /**
     * Typed as the interface, so the tests hold only to the PushPersistence contract.
     */
    private PushPersistence persistence;

    @Before
    public void open() throws PushPersistenceException {
        // The store has to be opened before any read or write.
        persistence = new PushDatabasePersistence(RuntimeEnvironment.getApplication(), "push_message_cache.db");
        persistence.open();
    }

    @After
    public void close() throws PushPersistenceException {
        persistence.close();
    }

    /**
     * Every reply is a success with the single param door=1; only the error code, which tells
     * versions of a record apart, and the response time, which the clearing methods read, vary.
     */
    private static MqttRequest reply(String errCode, long respTime) {
        return MqttRequest.newBuilder().setSuccess(true).setErrCode(errCode).setRespTime(respTime)
                .setParams(Collections.<String, Object>singletonMap("door", 1)).build();
    }

    @Test
    public void keepsOneRecordPerRequestId() {
        long now = System.currentTimeMillis();
        assertNull(persistence.put("r1", reply("0", now)));
        // Like Map.put, a second put for the same id replaces the record and returns the reply it
        // replaced.
        MqttRequest previous = persistence.put("r1", reply("1", now));
        assertEquals("0", previous.getErrCode());
        assertEquals(1, persistence.size());
        assertEquals("1", persistence.get("r1").getErrCode());
        // The param map survives the round trip through the store with an Integer value, so it
        // equals 1.
        assertEquals(1, persistence.get("r1").getParams().get("door"));

        // putIfAbsent keeps the first reply
        assertEquals("1", persistence.putIfAbsent("r1", reply("2", now)).getErrCode());
        assertEquals("1", persistence.get("r1").getErrCode());
        // For a new id, putIfAbsent stores the reply and returns null.
        assertNull(persistence.putIfAbsent("r2", reply("2", now)));
        assertEquals(new HashSet<>(java.util.Arrays.asList("r1", "r2")), persistence.keys());
        assertTrue(persistence.containsKey("r2"));

        persistence.remove("r1");
        assertFalse(persistence.containsKey("r1"));
        assertNull(persistence.get("r1"));
        // empty ids and null replies are not stored
        assertNull(persistence.put("", reply("0", now)));
        assertNull(persistence.put("r3", null));
        // Only r2 is left: r1 was removed and neither "" nor r3 was stored.
        assertEquals(1, persistence.size());
        persistence.clear();
        assertEquals(0, persistence.size());
    }

    @Test
    public void clearsByTime() {
        long now = System.currentTimeMillis();
        // The response times are 60 s and 120 s in the past, so the cutoff below falls between
        // them.
        persistence.put("old", reply("0", now - 60000));
        persistence.put("older", reply("0", now - 120000));
        persistence.put("new", reply("0", now));

        // The result shows that 100000 ms is applied as an age: "older" (120000 ms old) goes,
        // while "old" (60000) and "new" (0) stay.
        persistence.clearBefore(100000);
        assertEquals(new HashSet<>(java.util.Arrays.asList("old", "new")), persistence.keys());

        // With two records left, a count of 1 leaves only the newest, "new".
        persistence.clearEarliest(1);
        assertEquals(Collections.singleton("new"), persistence.keys());
    }
}
