package com.milavan.cnlogin.biz.common.base;

public interface onBackPressedListener {
}
