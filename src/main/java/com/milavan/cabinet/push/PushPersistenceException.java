/*
 * Checked exception for persistence failures that carries only a message.
 */
package com.milavan.cabinet.push;

public class PushPersistenceException extends Exception {

    public PushPersistenceException(String message) {
        super(message);
    }
}
