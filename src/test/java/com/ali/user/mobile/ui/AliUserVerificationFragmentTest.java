/*
 * Covers the slide-check fragment in two ways: by synthesized touch drags on the ball view, and by
 * posting a message straight into the fragment's handler. Each test installs a recording
 * CommonDataCallback in the static LoginContext.sVerifyCallback before the fragment is attached;
 * the fragment reports through it, clears it and finishes the activity. The helpers drag and find
 * are shared by the first test.
 */
package com.ali.user.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ali.user.mobile.app.LoginContext;
import com.ali.user.mobile.base.ui.BaseActivity;
import com.ali.user.mobile.model.CommonDataCallback;
import com.ali.user.mobile.ui.widget.AppleView;
import com.ali.user.mobile.ui.widget.CartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The slide check: the ball dragged into the frame starts the check, whose result goes back to the waiting login. */
@RunWith(RobolectricTestRunner.class)
public class AliUserVerificationFragmentTest {

    @Test
    public void dragIntoTheFrameRunsTheCheckAndHandsItsResultBack() {
        // Results are kept as strings so the whole sequence can be compared with a single
        // toString().
        final List<String> results = new ArrayList<>();
        // Static, so it must be set before the fragment is added; the first test shows it is null
        // again after the result is delivered.
        LoginContext.sVerifyCallback = new CommonDataCallback() {
            public void onSuccess(Map<String, String> data) {
                results.add("ok " + data);
            }

            public void onFail(int code, String message) {
                results.add("fail " + code + " " + message);
            }
        };
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously; the idle that follows runs whatever its
        // setup posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliuser_content_frame, new AliUserVerificationFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.aliuser_verify_root);
        // find looks only at direct children of the root, so both views must sit right under
        // aliuser_verify_root or it returns null.
        AppleView ball = find(root, AppleView.class);
        CartView frame = find(root, CartView.class);
        // Only the ball is checked here; a missing frame would surface as a NullPointerException
        // at the second drag.
        assertNotNull("the check area was never set up", ball);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aliuser_verify_tips).getVisibility());

        // The drag starts from the center of the ball's initial bounds.
        float x = (ball.getInitLeft() + ball.getInitRight()) / 2;
        float y = (ball.getInitTop() + ball.getInitBottom()) / 2;
        // dropped beside the frame: the ball goes back and nothing is checked
        drag(ball, x, y, x + 2 * ball.getRadiusTouch(), y);
        // Advancing the clock by 1 s lets any delayed return movement or posted work finish before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(results.isEmpty());
        // A drop that misses the frame must leave the activity running as well as report nothing.
        assertFalse(activity.isFinishing());

        // Dropping on the frame's center is the case that starts the check.
        drag(ball, x, y, frame.getCenterX(), frame.getCenterY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the stand-in check service answers error code 1
        assertEquals("[fail -1 1]", results.toString());
        // The fragment clears the static callback after using it, so a later result has nowhere to
        // go.
        assertNull(LoginContext.sVerifyCallback);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkPassedRightAtInitHandsTheTokenBack() {
        final List<String> results = new ArrayList<>();
        LoginContext.sVerifyCallback = new CommonDataCallback() {
            public void onSuccess(Map<String, String> data) {
                results.add("ok " + data.get("token") + " " + data.get("sid"));
            }

            public void onFail(int code, String message) {
                results.add("fail " + code + " " + message);
            }
        };
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Kept in a local so the test can reach its package-visible handler.
        AliUserVerificationFragment fragment = new AliUserVerificationFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliuser_content_frame, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the check service answers its init with a check already passed (status 104)
        Bundle data = new Bundle();
        data.putInt("status", 104);
        data.putString("token", "t-1");
        data.putString("sig", "s-1");
        data.putString("sessionId", "sid-1");
        // Message what 1 carries the init answer; its data bundle holds the status and the token
        // fields.
        Message m = fragment.handler.obtainMessage(1);
        m.setData(data);
        fragment.handler.sendMessage(m);
        shadowOf(Looper.getMainLooper()).idle();

        // The token arrives under "token" and the bundle's sessionId under "sid"; the sig value is
        // not checked.
        assertEquals("[ok t-1 sid-1]", results.toString());
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends down, one move and up, all with the same down time and 10 ms apart, so the view sees a
     * single jump from start to end; coordinates are in the view's own space because events go to
     * the view directly.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Returns the first direct child of the given type, or null; it does not search nested groups.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }
}
