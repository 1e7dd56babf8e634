/*
 * Holds a toast request as public mutable fields, with gravity and the x/y offsets matching the
 * parameters of ToastUtil's positioned show overload.
 */
package com.milavan.station.foundation.toast;

/**
 * 页面请求显示的toast：标题、内容、是否成功样式，以及可选的位置。
 */
public class ToastParam {
    public String title;
    public String message;
    public boolean isSuccessType;
    public int gravity;
    public int xOffset;
    public int yOffset;
}
