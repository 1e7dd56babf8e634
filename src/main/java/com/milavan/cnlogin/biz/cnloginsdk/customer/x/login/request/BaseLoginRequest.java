package com.milavan.cnlogin.biz.cnloginsdk.customer.x.login.request;

import java.io.Serializable;

/**
 * Base of the cnmember login requests.
 */
public class BaseLoginRequest implements Serializable {
}
