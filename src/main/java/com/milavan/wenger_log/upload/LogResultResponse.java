/*
 * Response payload for the report call; result is boxed and may be null.
 */
package com.milavan.wenger_log.upload;

public class LogResultResponse {
    public Boolean result;
}
