/*
 * Response model for the device info update, holding one Boolean result.
 */
package com.milavan.wenger_init.model.response;

public class UpdateDeviceInfoResponse {
    private Boolean result;
}
