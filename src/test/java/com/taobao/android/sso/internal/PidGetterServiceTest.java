/*
 * Starts PidGetterService through Robolectric and talks to its binder with raw transaction codes.
 * REPORT_PID with an int token records the caller's pid, its uid and an expiry time for that token
 * in the static sTokenArray. FETCH_ADDACCOUNT_PIDSTATE writes the static sIsAddAccountHasPid flag
 * as a boolean array, and an unknown code makes transact return false.
 */
package com.taobao.android.sso.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PidGetterServiceTest {

    @Test
    public void boundServiceRecordsReportedTokensAndAnswersPidStates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(context, PidGetterService.class.getName());
        // resolveService finds the service only if it is declared in the merged manifest, so this
        // checks the declaration before any binding.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));

        IBinder binder = Robolectric.buildService(PidGetterService.class, intent).create().get().onBind(intent);
        // Taken before the call, so the stored expiry must be at least this time plus
        // PID_INVALIDATE_TIME.
        long before = System.currentTimeMillis();
        Parcel data = Parcel.obtain();
        data.writeInt(42);
        // Rewinds the parcel so the service reads the token 42 from the start.
        data.setDataPosition(0);
        assertTrue(binder.transact(PidGetterService.REPORT_PID, data, Parcel.obtain(), 0));

        TokenInfo info = PidGetterService.sTokenArray.get(Process.myPid());
        assertEquals(Process.myPid(), info.mPid);
        assertEquals(Process.myUid(), info.mUid);
        assertTrue(info.mTokens.get(42) >= before + PidGetterService.PID_INVALIDATE_TIME);

        // The flag is static, so it is set here before the read to make the expected reply known.
        PidGetterService.sIsAddAccountHasPid = false;
        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(PidGetterService.FETCH_ADDACCOUNT_PIDSTATE, Parcel.obtain(), reply, 0));
        reply.setDataPosition(0);
        boolean[] state = new boolean[1];
        // The array has length one to match the single boolean the service writes.
        reply.readBooleanArray(state);
        assertFalse(state[0]);
        PidGetterService.sIsAddAccountHasPid = true;
        // Code 99 is not handled, so transact returns false.
        assertFalse(binder.transact(99, Parcel.obtain(), Parcel.obtain(), 0));
    }
}
