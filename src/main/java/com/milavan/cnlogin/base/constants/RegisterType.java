package com.milavan.cnlogin.base.constants;

/**
 * The ways an account can be registered.
 */
public enum RegisterType {
    SMS, EMAIL, SIM
}
