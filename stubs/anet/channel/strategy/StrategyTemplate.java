// Stand-in for the ACCS network layer (awcn): the protocol registered per host; only stored here.
package anet.channel.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyTemplate {

    private static final StrategyTemplate INSTANCE = new StrategyTemplate();

    private final Map<String, ConnProtocol> protocols = new ConcurrentHashMap<String, ConnProtocol>();

    public static StrategyTemplate getInstance() {
        return INSTANCE;
    }

    public void registerConnProtocol(String host, ConnProtocol protocol) {
        if (host != null && protocol != null) {
            protocols.put(host, protocol);
        }
    }
}
