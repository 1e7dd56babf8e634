// Stand-in for the ACCS network layer (awcn): hosts whose dispatch strategy the app asks for; only stored here.
package anet.channel.strategy.dispatch;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HttpDispatcher {

    private static final HttpDispatcher INSTANCE = new HttpDispatcher();

    private final Set<String> hosts = new CopyOnWriteArraySet<String>();

    public static HttpDispatcher getInstance() {
        return INSTANCE;
    }

    public void addHosts(List<String> list) {
        if (list != null) {
            for (String host : list) {
                if (host != null) {
                    hosts.add(host);
                }
            }
        }
    }
}
