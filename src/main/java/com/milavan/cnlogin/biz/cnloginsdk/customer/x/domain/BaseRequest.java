package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

import android.support.annotation.Keep;

/**
 * 请求基类
 */
@Keep
public class BaseRequest {

}
