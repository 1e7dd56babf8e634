/*
 * Observer that handles a push message with a typed payload and returns a PushActionRequest as its
 * result.
 */
package com.milavan.cabinet.push;

public interface PushActionObserver<Response> {
    PushActionRequest onReceiveMessage(PushActionResponse<Response> message);
}
