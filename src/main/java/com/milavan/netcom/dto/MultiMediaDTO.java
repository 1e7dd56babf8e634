/*
 * Row data for MultiMediaDialog, which skips entries whose actionCode is 0.
 */
package com.milavan.netcom.dto;

public class MultiMediaDTO {
    public int actionCode;
    public String actionName;
}
