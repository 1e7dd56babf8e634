/*
 * Drives the PushManager singleton from init, through an observer registered for one action, to
 * dispatch of incoming MqttResponse messages. The observer gets the JSON params decoded into Door
 * and records each door number. It answers with a PushMapRequest, or with null when the number is
 * negative. dispatch returns the answer as an MqttRequest. The test also checks that an action
 * with no observer gets null, and that a request left unanswered is handled again when it repeats.
 */
package com.milavan.cabinet.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.milavan.cabinet.mqtt.MqttRequest;
import com.milavan.cabinet.mqtt.MqttResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * Target type for the decoded params; its field name matches the "door" key in the JSON.
     */
    public static class Door {
        public int door;
    }

    @Test
    public void paramsReachTheObserverAsItsTypeAndOnlyAnsweredRequestsAreKept() {
        PushManager manager = PushManager.getInstance();
        // Uses its own database file name, apart from the one the persistence test opens.
        manager.init(RuntimeEnvironment.getApplication(), "push_test.db");
        final List<Integer> doors = new ArrayList<>();
        manager.addObserver("OPEN_DOOR", Door.class, new PushActionObserver<Door>() {
            @Override
            public PushActionRequest onReceiveMessage(PushActionResponse<Door> message) {
                doors.add(message.getData().door);
                // A negative door gives a null answer, which is how the test makes an unanswered
                // request.
                return message.getData().door < 0 ? null : PushMapRequest.newBuilder().setSuccess(true)
                        .setParams(Collections.<String, Object>singletonMap("door", message.getData().door)).build();
            }
        });

        MqttRequest reply = manager.dispatch(message("a", "OPEN_DOOR", "{\"door\":3}"));
        assertEquals(3, reply.getParams().get("door"));
        assertEquals(Collections.singletonList(3), doors);

        // an action nobody observes gets no reply
        assertNull(manager.dispatch(message("b", "UNKNOWN", "{}")));

        // a request without an answer is not kept, so its repeat is handled again
        assertNull(manager.dispatch(message("c", "OPEN_DOOR", "{\"door\":-1}")));
        assertNull(manager.dispatch(message("c", "OPEN_DOOR", "{\"door\":-1}")));
        // The doors seen are 3, -1 and -1: both copies of "c" reached the observer.
        assertEquals(3, doors.size());
    }

    /**
     * The message id comes from the request id, so "a" becomes "m-a" and each request has its own
     * message id.
     */
    private static MqttResponse message(String requestId, String action, String params) {
        return MqttResponse.newBuilder().setMessageId("m-" + requestId).setRequestId(requestId)
                .setAction(action).setParams(params).build();
    }
}
