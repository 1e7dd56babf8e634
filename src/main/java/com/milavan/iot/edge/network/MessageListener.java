/*
 * Business handler for one action, replying through the given callback.
 */
package com.milavan.iot.edge.network;

import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;

public interface MessageListener {

    void onReceiveMessage(Request request, Callback<Response> callback);
}
