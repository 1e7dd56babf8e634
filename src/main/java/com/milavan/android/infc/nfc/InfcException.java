package com.milavan.android.infc.nfc;

/**
 * A cabinet link failure, with a message for the user.
 */
public class InfcException extends Exception {
    public InfcException(String message) {
        super(message);
    }
}
