// Stand-in for the ACCS network layer (awcn): describes one host to keep a session to.
package anet.channel;

import anet.channel.heartbeat.IHeartbeat;

public class SessionInfo {

    private final String host;
    private final boolean keepAlive;
    private final boolean accs;

    private SessionInfo(String host, boolean keepAlive, boolean accs) {
        this.host = host;
        this.keepAlive = keepAlive;
        this.accs = accs;
    }

    public static SessionInfo create(String host, boolean keepAlive, boolean accs, IAuth auth,
                                     IHeartbeat heartbeat, DataFrameCb dataFrameCb) {
        // Drops the auth, heartbeat and frame callback, which awcn's SessionInfo keeps.
        return new SessionInfo(host, keepAlive, accs);
    }

    @Override
    public String toString() {
        return "SessionInfo[host=" + host + ", keepAlive=" + keepAlive + ", accs=" + accs + "]";
    }
}
