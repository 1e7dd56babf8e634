/*
 * Final result callback with an ok flag, typed data and an error message.
 */
package com.dalsania.milavan.request.listener;

public interface OnResponseListener<DTO> {
    public void onResponse(boolean ok, DTO data, String errorMsg);
}
