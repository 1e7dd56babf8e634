/*
 * Exposes an error's code and message; the code may be null when it cannot be obtained.
 */
package com.milavan.cnlogin.base.service.login;

public interface ErrorInterface {

    /**
     * get error code,if can't get,return null.
     */
    String getErrorCode();

    /**
     * get error message
     */
    String getErrorMessage();

}
