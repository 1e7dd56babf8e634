/*
 * Builds a stack of activities under Robolectric to check Pop, which finishes the pages above a
 * target and hands a result down to it. Page records the last result it received and how many
 * arrived. It also names its key as its index for pop targets. Each lower page is paused before
 * the next opens, so only the top one is resumed, as in a real back stack.
 */
package com.milavan.phoenix.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PopTest {

    public static class Page extends Activity implements PopCallback {
        String key = "";
        Object received;
        int calls;

        @Override
        public void onReceivedResult(Object result) {
            received = result;
            calls++;
        }

        @Override
        public String indexKeyForPopTarget() {
            return key;
        }
    }

    /**
     * The key is set only after create, start and resume have run, so it is read later, when a pop
     * looks for its target.
     */
    private static ActivityController<Page> open(String key) {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).create().start().resume();
        controller.get().key = key;
        return controller;
    }

    @Test
    public void popToTargetFinishesThePagesAboveAndHandsTheResult() {
        ActivityController<Page> home = open("home");
        home.pause();
        ActivityController<Page> middle = open("middle");
        middle.pause();
        ActivityController<Page> top = open("top");

        // Popping from the top finishes it at once. A middle page finishes only once it is resumed
        // and gets no result. Only the target stays alive and receives the value.
        new Pop(top.get()).target("home").result("picked").start();
        assertTrue(top.get().isFinishing());

        middle.resume();
        assertTrue(middle.get().isFinishing());
        assertNull(middle.get().received);

        home.resume();
        assertFalse(home.get().isFinishing());
        assertEquals("picked", home.get().received);

        // A second pause and resume must not deliver the result again, so the call count stays at
        // one.
        home.pause();
        home.resume();
        assertEquals(1, home.get().calls);
    }

    @Test
    public void popByCountStopsAtThePageCountStepsDown() {
        ActivityController<Page> first = open("a");
        first.pause();
        ActivityController<Page> second = open("b");
        second.pause();
        ActivityController<Page> third = open("c");

        // A count of 1 stops one page below the top, so the second page keeps running with the
        // result and the first receives nothing.
        new Pop(third.get()).count(1).result(7).start();
        second.resume();
        assertFalse(second.get().isFinishing());
        assertEquals(7, second.get().received);
        assertNull(first.get().received);
    }
}
