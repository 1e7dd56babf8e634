/*
 * Request object for the server time call, with no parameters; the annotation carries the API
 * name.
 */
package com.milavan.wenger_base.time;

import com.milavan.wenger_base.network.Mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Mtop(apiName = "mtop.milavan.cabinet.asset.device.syncTime")
public class SyncTimeRequest implements IMTOPDataObject {
}
