// Stand-in for the ACCS network layer (awcn): global switches; only stored here.
package anet.channel;

public class AwcnConfig {

    private static volatile boolean networkDetectEnable;
    private static volatile boolean http3Enable;

    public static void setNetworkDetectEnable(boolean enable) {
        networkDetectEnable = enable;
    }

    public static void setHttp3Enable(boolean enable) {
        http3Enable = enable;
    }
}
