package com.milavan.cnlogin.biz.common.base;

public class BasePresenter {
}
