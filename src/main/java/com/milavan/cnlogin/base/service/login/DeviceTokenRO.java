/*
 * Holds the key and salt pair carried in a login RPC response.
 */
package com.milavan.cnlogin.base.service.login;

// rpc 登录response结构
public class DeviceTokenRO {
    public String key;
    public String salt;
}
