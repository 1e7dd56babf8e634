/*
 * Treats a null or zero-length byte array as empty.
 */
package com.milavan.btlibrary.util;

public class CollectionUtils {

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
