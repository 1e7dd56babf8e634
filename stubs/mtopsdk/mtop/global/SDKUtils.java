// Stand-in for the MTOP client SDK: the clock corrected by the gateway's reply time.
package mtopsdk.mtop.global;

public class SDKUtils {

    private static volatile long offsetMillis;

    /** Local time plus the offset to the gateway's clock seen in the last reply's Date header. */
    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    /** Records the gateway's time of a reply (from its Date header). */
    public static void timeCalibrated(long serverTimeMillis) {
        offsetMillis = serverTimeMillis - System.currentTimeMillis();
    }
}
