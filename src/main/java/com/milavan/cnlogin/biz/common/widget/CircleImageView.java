package com.milavan.cnlogin.biz.common.widget;

public class CircleImageView {
}
