/*
 * String constants for the SIM number service: three field keys, for protocol name, protocol URL
 * and phone number, and two scene values, for login and register.
 */
package com.milavan.cnlogin.base.constants;

public interface SimServiceConstants {

    String PROTOCOL_NAME = "sim_protocolName";
    String PROTOCOL_URL = "sim_protocolURL";
    String PHONE_NUMBER = "sim_phoneNumber";

    String SCENE_LOGIN = "simScene_login";//登录
    String SCENE_REGISTER = "simScene_register";//用户注册

}
