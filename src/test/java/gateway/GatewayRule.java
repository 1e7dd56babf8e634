package gateway;

import org.junit.rules.ExternalResource;

/**
 * The gateway stand-in for a test class that starts the app: started on 127.0.0.1 with the given answers.json vars
 * (name=value, as -Dgateway.NAME), the app's MTOP gateway setting and the login SDK's app key pointed at it; stopped
 * and the vars cleared after the class.
 */
public class GatewayRule extends ExternalResource {

    private final String[] vars;
    private GatewayServer gateway;

    public GatewayRule(String... vars) {
        this.vars = vars;
    }

    @Override
    protected void before() {
        for (String var : vars) {
            String[] nameValue = var.split("=", 2);
            System.setProperty("gateway." + nameValue[0], nameValue[1]);
        }
        gateway = GatewayServer.start(0);
        System.setProperty("mtop.gateway", gateway.url());
        System.setProperty("securityguard.appkey.0", "12345678");
    }

    @Override
    protected void after() {
        for (String var : vars) {
            System.clearProperty("gateway." + var.split("=", 2)[0]);
        }
        gateway.stop();
    }

    public String url() {
        return gateway.url();
    }
}
