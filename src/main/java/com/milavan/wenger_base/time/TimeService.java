/*
 * Keeps a server-aligned clock. updateTime fetches the server time and stores it together with the
 * boot-time counter at that moment; currentTimeMillis later adds the boot time elapsed since then.
 * All state is static and shared: a lock guards the stored pair, while count, the number of
 * accepted syncs, switches currentTimeMillis from the device clock to the derived one.
 * getSyncTimeGap tells a caller how long to wait before calling updateTime again.
 */
package com.milavan.wenger_base.time;

import android.os.SystemClock;

import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TimeService {

    private static final String TAG = "Operation|TimeService";

    /**
     * 保护服务器时间与校准时刻的锁
     */
    private static Lock lock = new ReentrantLock();

    /**
     * 服务器真实时间
     */
    private static long serverTime;

    /**
     * 校准时的开机时间计数
     */
    private static long syncBootTime;

    /**
     * Number of accepted syncs; read without the lock as the calibrated switch.
     */
    private static long count = 0;

    public static long getCount() {
        return count;
    }

    /**
     * 递增梯度因子
     */
    private static long timeGapFactor = 0;

    /**
     * 请求更新服务器时间间隔
     */
    public static long getSyncTimeGap() {
        // After any accepted sync, resync hourly and reset the backoff.
        if (count > 0) {
            timeGapFactor = 0;
            return 3600000L;
        }
        // Before the first accepted sync, each call adds 2 s and the gap is capped at 2 min: 2 s,
        // 4 s, 6 s, up to 120 s on the 60th call, which then holds.
        timeGapFactor += 1;
        return 2 * 1000 * timeGapFactor <= 2 * 60 * 1000 ? 2 * 1000 * timeGapFactor : 2 * 60 * 1000;
    }

    /**
     * 更新服务器时间
     */
    public static boolean updateTime() {

        /** 请求前获取时间计数器 **/
        long beforeBootTime = SystemClock.elapsedRealtime();

        // The boot counter is read before this blocking request so the round trip can be measured;
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        HttpResponse<ServerTime> result = HttpHelper.syncRequest(new SyncTimeRequest(), ServerTime.class);

        if (result.isSuccess) {
            try {
                lock.lock();
                /** 请求后获取时间计数器 **/
                long afterBootTime = SystemClock.elapsedRealtime();

                /** 服务器当前时间 **/
                long serverCurrentTime = result.data.result;
                /** 系统开机到当前时间总时间 **/
                long elapsedRealtime = SystemClock.elapsedRealtime();
                /** 网络请求时间差 **/
                long timeGap = afterBootTime - beforeBootTime;

                WLog.i(TAG, "第" + (count + 1) + "次校准服务器时间: " + serverCurrentTime + "，系统开机时间:" + elapsedRealtime + "时间差：" + timeGap + "ms");

                /** 校准时间 **/
                long currentServerTime = result.data.result;

                /** 网络延时未超限 **/
                if (timeGap / 2 < 5 * 1000) {
                    // Half the round trip is added as the estimated one-way delay: a server value
                    // of 1,000,000 with a 300 ms round trip is stored as 1,000,150. A reply whose
                    // half trip is 5 s or more is rejected, and the previous calibration and count
                    // are kept.
                    serverTime = result.data.result + timeGap / 2;
                    // Taken after the estimate is made, so currentTimeMillis measures elapsed time
                    // from this point.
                    syncBootTime = SystemClock.elapsedRealtime();
                    count += 1;
                } else {
                    WLog.w(TAG, "校准时间失败，请求时间过长");
                }
            } finally {
                lock.unlock();
            }
        } else {
            WLog.w(TAG, "校准服务器时间失败: " + result.msg);
        }

        // True means the request succeeded, not that the clock was updated; a reply rejected as
        // too slow also returns true.
        return result.isSuccess;
    }

    /**
     * 服务器时间<br/>
     * serverTime + 时间差(当前时间计数-起始时间计数)
     */
    public static long currentTimeMillis() {
        if (count > 0) {
            lock.lock();
            long currentTime = 0;
            try {
                // Example: a stored time of 1,000,150 with 2,000 ms of boot time since the sync
                // gives 1,002,150.
                currentTime = serverTime + SystemClock.elapsedRealtime() - syncBootTime;
            } finally {
                lock.unlock();
            }
            return currentTime;
        } else {
            /** 服务器未校准时间，采用系统默认时间 **/
            WLog.w(TAG, "服务器未校准时间，采用系统默认时间");
            // The device wall clock is used until the first accepted sync.
            return System.currentTimeMillis();
        }
    }
}
