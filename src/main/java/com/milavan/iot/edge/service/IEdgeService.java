/*
 * Contract for the handler of one action: it names the action, gives the class of request bodies,
 * and answers each request through the callback.
 */
package com.milavan.iot.edge.service;

import android.content.Context;

import com.milavan.iot.edge.network.Callback;
import com.milavan.iot.edge.network.model.Request;
import com.milavan.iot.edge.network.model.Response;

public interface IEdgeService<T> {

    String getActionName();

    Class getRequestBodyClass();

    void onService(Context context, String topic, Request<T> request, Callback<Response> callback);
}
