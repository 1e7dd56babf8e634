package com.milavan.cnlogin.biz.common.util.img;

public class ImageUtil {
}
