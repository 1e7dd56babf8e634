/*
 * InfcReponse is a generic result holder: a success flag that starts false, a code, a message and
 * a typed payload.
 */
package com.milavan.android.infc;

public class InfcReponse<T> {
    public boolean isSuccess = false;
    public String code;
    public String msg;
    public T data;

}
