/*
 * Short random ids for request ids.
 */
package com.milavan.iot.edge.common.util;

import java.util.UUID;

public class UUIDUtils {

    /**
     * The first 12 hex digits of a random UUID.
     */
    public static String generateUuid12() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }
}
