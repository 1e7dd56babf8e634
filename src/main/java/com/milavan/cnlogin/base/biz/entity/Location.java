package com.milavan.cnlogin.base.biz.entity;

import java.io.Serializable;

/**
 * Where the device is, as the host app hands it to the SDK.
 */
public class Location implements Serializable {
    public double latitude;
    public double longitude;
}
