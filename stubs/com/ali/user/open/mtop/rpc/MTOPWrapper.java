// Stand-in for the member (OAuth/UCC) login SDK: its own MTOP settings (extra headers, the Mtop instance, a hook run before each request).
package com.ali.user.open.mtop.rpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTOPWrapper {

    public interface BeforeHandler {
        void handle(Object request);
    }

    private static final MTOPWrapper INSTANCE = new MTOPWrapper();

    private final Map<String, String> additionalHeaders = new HashMap<String, String>();
    private final List<BeforeHandler> beforeHandlers = new ArrayList<BeforeHandler>();
    private String rpcInstanceId;

    public static MTOPWrapper getInstance() {
        return INSTANCE;
    }

    public void setAdditionalHeaders(Map<String, String> headers) {
        additionalHeaders.clear();
        if (headers != null) {
            additionalHeaders.putAll(headers);
        }
    }

    public Map<String, String> getAdditionalHeaders() {
        return additionalHeaders;
    }

    public void setRpcInstanceId(String instanceId) {
        this.rpcInstanceId = instanceId;
    }

    public String getRpcInstanceId() {
        return rpcInstanceId;
    }

    public void addBeforeHandler(BeforeHandler handler) {
        beforeHandlers.add(handler);
    }

    public void handleBefore(Object request) {
        for (BeforeHandler handler : beforeHandlers) {
            handler.handle(request);
        }
    }
}
