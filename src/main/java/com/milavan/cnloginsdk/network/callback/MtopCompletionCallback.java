/*
 * Receives code, message and data text; CnJsBridgeMtopSendService passes all three null for
 * unusable params.
 */
package com.milavan.cnloginsdk.network.callback;

public interface MtopCompletionCallback {
    void onCompletion(String code, String msg, String data);
}
