/*
 * Keeps the radio readings from the latest onSignalStrengthsChanged callback and turns them into a
 * single dBm value. parseSignalStrength fills the per-technology fields, reading
 * SignalStrength.toString() by position when it has the expected shape and the public getters
 * otherwise. getDbm later reads those fields to choose LTE, TD-SCDMA or GSM on GSM phones, or
 * between CDMA and EVDO otherwise. Only the most recent parse is held, so getDbm reflects whatever
 * was parsed last.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.milavan.wenger_base.log.WLog;

public class MyPhoneStateListener extends PhoneStateListener {

    private static final String TAG = "MyPhoneStateListener";
    /**
     * The level constants 0 to 4 index SIGNAL_STRENGTH_NAMES, so SIGNAL_STRENGTH_GOOD (3) maps to
     * "good"; NUM_SIGNAL_STRENGTH_BINS counts them.
     */
    public static final int NUM_SIGNAL_STRENGTH_BINS = 5;

    public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
    public static final int SIGNAL_STRENGTH_POOR = 1;
    public static final int SIGNAL_STRENGTH_MODERATE = 2;
    public static final int SIGNAL_STRENGTH_GOOD = 3;
    public static final int SIGNAL_STRENGTH_GREAT = 4;

    /**
     * Marks an absent reading: LTE RSRP and TD-SCDMA RSCP are set to it when the text parse is
     * skipped, and getDbm and getTdScdmaLevel test for it.
     */
    public static final int INVALID = Integer.MAX_VALUE;

    public static final String[] SIGNAL_STRENGTH_NAMES = { "none", "poor",
            "moderate", "good", "great" };

    private boolean isGsm;
    /* GSM */
    private int mGsmSignalStrength;
    private int mGsmBitErrorRate;
    /* CDMA */
    private int mCdmaDbm;
    private int mCdmaEcio;
    /* EVDO */
    private int mEvdoSnr;
    private int mEvdoDbm;
    private int mEvdoEcio;
    /* LTE */
    private int mLteRsrp;
    private int mLteRsrq;
    private int mLteRssnr;
    private int mLteCqi;
    private int mLteSignalStrength;
    private int mTdScdmaRscp;
    private Context mContext;
    private SignalStrength mSignalStrength;

    public MyPhoneStateListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // Errors such as a NumberFormatException from a non-numeric field are logged and
        // swallowed; fields assigned before the failure keep their new values and the rest keep
        // their old ones.
        try {
            parseSignalStrength(signalStrength);
        } catch (Exception e) {
            WLog.e(TAG, "parseSignalStrength error: " + e.getMessage());
        }
    }

    public int getDbm() {
        int dbm = 0;
        // On GSM phones LTE RSRP wins unless it is INVALID; then TD-SCDMA is used when it rates
        // above none, otherwise the dBm converted from GSM ASU.
        if (isGsm()) {
            int lte = getLteDbm();
            if (lte != INVALID) {
                dbm = lte;
            } else {
                if (getTdScdmaLevel() == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                    dbm = getGsmDbm();
                } else {
                    dbm = getTdScdmaDbm();
                }
            }
        } else {
            int cdma = getCdmaDbm();
            int evdo = getEvdoDbm();
            // CDMA is taken when EVDO is -120, or when CDMA is not -120 and is lower than EVDO;
            // for example CDMA -90 with EVDO -80 gives -90.
            if (evdo == -120 || (cdma != -120 && cdma < evdo)) {
                dbm = cdma;
            } else {
                dbm = evdo;
            }
        }
        return dbm;
    }

    public boolean isGsm() {
        return isGsm;
    }

    public int getLteDbm() {
        return mLteRsrp;
    }

    /**
     * Bins RSCP: -49 to -25 is great, -73 to -50 good, -97 to -74 moderate and -110 to -98 poor;
     * values above -25, below -110 or INVALID stay none. Example: -80 fails the -73 test and
     * passes -97, so it is moderate.
     */
    public int getTdScdmaLevel() {
        int level = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
        int ss = getTdScdmaDbm();
        if (ss != INVALID && ss <= -25) {
            if (ss >= -49) {
                level = SIGNAL_STRENGTH_GREAT;
            } else if (ss >= -73) {
                level = SIGNAL_STRENGTH_GOOD;
            } else if (ss >= -97) {
                level = SIGNAL_STRENGTH_MODERATE;
            } else if (ss >= -110) {
                level = SIGNAL_STRENGTH_POOR;
            }
        }
        return level;
    }

    public int getTdScdmaDbm() {
        return mTdScdmaRscp;
    }

    /**
     * Converts ASU with dBm = -113 + 2*asu, treating 99 as no reading and returning -1; asu 20
     * gives -73.
     */
    public int getGsmDbm() {
        int gsmSignalStrength = getGsmSignalStrength();
        int asu = gsmSignalStrength == 99 ? -1 : gsmSignalStrength;
        int dbm = asu != -1 ? -113+2*asu : -1;
        return dbm;
    }

    public int getGsmSignalStrength() {
        return mGsmSignalStrength;
    }

    public int getCdmaDbm() {
        return mCdmaDbm;
    }

    public int getEvdoDbm() {
        return mEvdoDbm;
    }


    private void parseSignalStrength(SignalStrength signalStrength) {
        isGsm = signalStrength.isGsm();
        String str = signalStrength.toString();

        WLog.d(TAG, "signal:" + str);

        // Space-separated fields of SignalStrength.toString(), values start at index 1
        String[] parts = str.split(" ");
        // Only a 14- or 15-token string is read by position. With 14 tokens TD-SCDMA is not
        // assigned and keeps its previous value (0 before the first parse), and in both cases the
        // last token is never read.
        if (parts.length == 14 || parts.length == 15) {
            int idx = 1;
            mGsmSignalStrength = Integer.parseInt(parts[idx++]);
            mGsmBitErrorRate = Integer.parseInt(parts[idx++]);
            mCdmaDbm = Integer.parseInt(parts[idx++]);
            mCdmaEcio = Integer.parseInt(parts[idx++]);
            mEvdoDbm = Integer.parseInt(parts[idx++]);
            mEvdoEcio = Integer.parseInt(parts[idx++]);
            mEvdoSnr = Integer.parseInt(parts[idx++]);
            mLteSignalStrength = Integer.parseInt(parts[idx++]);
            mLteRsrp = Integer.parseInt(parts[idx++]);
            mLteRsrq = Integer.parseInt(parts[idx++]);
            mLteRssnr = Integer.parseInt(parts[idx++]);
            mLteCqi = Integer.parseInt(parts[idx++]);
            if (parts.length == 15) {
                mTdScdmaRscp = Integer.parseInt(parts[idx++]);
            }
        } else {
            // Other shapes fall back to the public getters; LTE and TD-SCDMA are set to INVALID so
            // that getDbm uses GSM on GSM phones.
            mGsmSignalStrength = signalStrength.getGsmSignalStrength();
            mCdmaDbm = signalStrength.getCdmaDbm();
            mEvdoDbm = signalStrength.getEvdoDbm();
            mLteRsrp = INVALID;
            mTdScdmaRscp = INVALID;
        }
    }
}
