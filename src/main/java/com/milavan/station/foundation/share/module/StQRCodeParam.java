/*
 * Public-field bean of a QR image request; unset numbers stay 0 and unset strings null.
 */
package com.milavan.station.foundation.share.module;

/**
 * 二维码图片的参数：二维码内容url，中间logo的iconUrl，或要把二维码画上去的背景图imageUrl及位置。
 */
public class StQRCodeParam {
    public String url;
    public String iconUrl;
    public String imageUrl;
    public int widthAndHeight;
    public int offsetX;
    public int offsetY;
    public float offsetPercentX;
    public float offsetPercentY;
}
