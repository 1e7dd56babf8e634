/*
 * Response body of the time sync call; TimeService treats result as server time in milliseconds.
 */
package com.milavan.wenger_base.time;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServerTime implements IMTOPDataObject {

    public long result;

}
