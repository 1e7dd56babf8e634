/*
 * Exercises two dialogs on a Robolectric activity. PhoneCallConfirmDialog's OK button starts a
 * CALL intent for the number and its cancel button starts nothing, and each button reports to the
 * callback. CommonLibProgressDialog is taken through show, dismiss and destroy. The test sees the
 * results through ShadowDialog.getLatestDialog and the activity shadow's queue of started intents.
 */
package com.milavan.wireless.uikit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.milavan.commonlibrary.view.CommonLibProgressDialog;
import com.milavan.wireless.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallConfirmDialogTest {

    @Test
    public void confirmDialsTheNumberAndCancelDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().resume().get();
        final List<String> calls = new ArrayList<>();
        // Records each callback as 'ok N' or 'cancel N', so one ordered assertion at the end
        // covers both buttons.
        PhoneCallConfirmDialog.Callback callback = new PhoneCallConfirmDialog.Callback() {
            @Override
            public void onCallOK(String phoneNumber) {
                calls.add("ok " + phoneNumber);
            }

            @Override
            public void onCallCancle(String phoneNumber) {
                calls.add("cancel " + phoneNumber);
            }
        };

        PhoneCallConfirmDialog.showDialog(activity, "13800000000", callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The subtitle ends with the number passed to showDialog followed by a question mark.
        assertTrue(((TextView) dialog.findViewById(R.id.phone_call_confirm_subtitle)).getText().toString()
                .endsWith("13800000000?"));
        dialog.findViewById(R.id.phone_call_confirm_button_ok).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later null check sees
        // only what the cancel click started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", started.getAction());
        assertEquals("tel:13800000000", started.getDataString());
        // Clicking OK also dismisses the dialog.
        assertFalse(dialog.isShowing());

        PhoneCallConfirmDialog.showDialog(activity, "13900000000", callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.phone_call_confirm_button_cancel).performClick();
        // Cancel starts no activity; it only reports the number to the callback.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[ok 13800000000, cancel 13900000000]", calls.toString());
    }

    @Test
    public void progressDialogShowsOnceAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().resume().get();
        CommonLibProgressDialog progress = new CommonLibProgressDialog(activity);
        progress.showDialog();
        assertTrue(progress.isShowing());
        progress.dismissDialog();
        assertFalse(progress.isShowing());
        // After destroy, showDialog no longer shows the dialog.
        progress.destroy();
        progress.showDialog();
        assertFalse(progress.isShowing());
    }
}
