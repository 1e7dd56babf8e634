/*
 * Receives a completed Response in a single call.
 */
package com.milavan.iot.edge.network;

import com.milavan.iot.edge.network.model.Response;

public interface ResponseCallback {
        void onResponsed(Response response);

    }
