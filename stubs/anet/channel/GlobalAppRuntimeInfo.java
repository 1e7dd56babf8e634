// Stand-in for the ACCS network layer (awcn): process-wide runtime values; only stored here.
package anet.channel;

public class GlobalAppRuntimeInfo {

    private static volatile String ttid;
    private static volatile String currentProcess;

    public static void setTtid(String value) {
        ttid = value;
    }

    public static void setCurrentProcess(String process) {
        currentProcess = process;
    }
}
