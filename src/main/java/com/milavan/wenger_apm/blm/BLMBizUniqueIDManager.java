/*
 * Keeps, per chain code, a business unique ID string and a chain sequence number that all node
 * records of that chain share. start creates both values, end discards them, and the two getters
 * return the stored value or, when start was not called first, log an error and then create, store
 * and return a new one. Every public method is synchronized on the class, so the two maps are read
 * and written by one thread at a time.
 */
package com.milavan.wenger_apm.blm;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DateUtils;
import com.milavan.wenger_base.utils.StringUtil;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class BLMBizUniqueIDManager {

    public static final String TAG = "BLMBizUniqueIDManager";

    private static Map<String, Long> mChainSequenceIdDatas = new HashMap<>(); // chainCode 维度的 sequenceId
    private static Map<String, String> mChainBizUniqueDatas = new HashMap<>(); // chainCode 维度的 bizUniqueID

    public static synchronized void start(String chainCode) {
        try {
            // The ID is the device unique ID followed by the current time in base 36. Calling
            // start again for the same chain replaces both stored values.
            String uniqueId = WBasic.getUniqueId() + timeStamp();
            Long sequenceId = BLMSequenceIDGenerator.nextChain();
            mChainBizUniqueDatas.put(chainCode, uniqueId);
            mChainSequenceIdDatas .put(chainCode, sequenceId);
            WLog.d(TAG, "start chainCode: " + chainCode + "  uniqueId: " + uniqueId  + " sequenceId: " + sequenceId);
        } catch (Exception e) {
            WLog.e(TAG, "start error: " + e.getMessage());
        }
    }

    public static synchronized void end(String chainCode) {
        try {
            mChainBizUniqueDatas.remove(chainCode);
            mChainSequenceIdDatas.remove(chainCode);
            WLog.d(TAG, "end chainCode: " + chainCode);
        } catch (Exception e) {
            WLog.e(TAG, "end error: " + e.getMessage());
        }
    }

    public static synchronized String getBizUniqueId(String chainCode) {
        try {
            String uniqueId = mChainBizUniqueDatas.get(chainCode);
            // An empty stored string also counts as missing, so a fresh ID is made and kept for
            // later calls on this chain.
            if (uniqueId == null || StringUtil.isNull(uniqueId)) {
                WLog.e(TAG, "getBizUniqueId error: chainCode: " + chainCode + " not start");
                uniqueId = WBasic.getUniqueId() + timeStamp();
                mChainBizUniqueDatas.put(chainCode, uniqueId);
            }
            WLog.d(TAG, "getBizUniqueId chainCode: " + chainCode + "  uniqueId: " + uniqueId);
            return uniqueId;
        } catch (Exception e) {
            WLog.e(TAG, "getBizUniqueId error: " + e.getMessage());
            // On any failure the caller gets an empty string instead of an exception.
            return "";
        }
    }

    public static synchronized long getBizSequenceId(String chainCode) {
        try {
            Long sequenceId = mChainSequenceIdDatas.get(chainCode);
            // A chain without start gets its number here, and later calls for it return the same
            // number until end removes it.
            if (sequenceId == null) {
                WLog.e(TAG, "getBizSequenceId error: chainCode: " + chainCode + " not start");
                sequenceId = BLMSequenceIDGenerator.nextChain();
                mChainSequenceIdDatas.put(chainCode, sequenceId);
            }
            WLog.d(TAG, "getBizSequenceId chainCode: " + chainCode + "  sequenceId: " + sequenceId);
            return sequenceId;
        } catch (Exception e) {
            WLog.e(TAG, "getBizSequenceId error: " + e.getMessage());
            // 0 signals failure, since numbers from nextChain start at 1.
            return 0;
        }
    }

    /**
     * Renders the DateUtils current time in base 36 to shorten it; for example, a value of 1000000
     * becomes "lfls".
     */
    private static String timeStamp() {
        BigInteger currentDateToLong = new BigInteger(String.valueOf(DateUtils.getCurrentDateToLong()));
        return currentDateToLong.toString(36);
    }
}
