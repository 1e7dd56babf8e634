package com.taobao.phenix.decode;

/**
 * Exception when error occur to check data can be decoded or not
 */
public class EmptyDataException extends Exception {
    public EmptyDataException() {
        super("encoded data is null");
    }
}
