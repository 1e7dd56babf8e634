package com.milavan.cnlogin.biz.common.widget.menu;

public class MenuItemOnClickListener {
}
