/*
 * Callback that receives an extra name-to-value map alongside a request's result.
 */
package com.dalsania.milavan.request.listener;

import java.util.Map;

public interface OnResponseExtListener {
    public void onExt(Map<String, Object> paramsMap);
}
