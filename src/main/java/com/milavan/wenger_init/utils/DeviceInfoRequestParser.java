/*
 * Copies known keys from two loosely typed maps, one of device details and one of location, onto a
 * register or update request object. Each copied key is removed from its source map, so only
 * unconsumed entries remain afterward. Both overloads change the caller's objects in place and
 * return the same request they were given. Values are cast directly, so a value of the wrong type
 * throws; the exception is caught and logged at debug level, and the request is left only partly
 * filled.
 */
package com.milavan.wenger_init.utils;

import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_init.model.request.RegisterDeviceRequest;
import com.milavan.wenger_init.model.request.UpdateDeviceInfoRequest;

import java.util.Map;

public class DeviceInfoRequestParser {
    public static final String TAG = "DeviceInfoRequestParser";

    /**
     * Reads supplier, osVersion and networkSupplier from deviceInfo and the seven location keys
     * from locationInfo. A null or empty map skips its block, and a key mapped to null is neither
     * copied nor removed.
     */
    public static RegisterDeviceRequest parse(RegisterDeviceRequest requestEntity, Map<String, Object> locationInfo, Map<String, Object> deviceInfo) {
        try {
            // Device keys are processed before location keys, so a bad device value also prevents
            // every location field from being set.
            if (deviceInfo != null && !deviceInfo.isEmpty()) {
                if (deviceInfo.get("supplier") != null) {
                    requestEntity.supplier = (String) deviceInfo.get("supplier");
                    // Removal happens only after the field is set, so a key left in the map was
                    // absent, null, or never reached because an earlier cast failed.
                    deviceInfo.remove("supplier");
                }

                if (deviceInfo.get("osVersion") != null) {
                    requestEntity.osVersion = (String) deviceInfo.get("osVersion");
                    deviceInfo.remove("osVersion");
                }

                if (deviceInfo.get("networkSupplier") != null) {
                    requestEntity.networkSupplier = (String) deviceInfo.get("networkSupplier");
                    deviceInfo.remove("networkSupplier");
                }
            }

            if (locationInfo != null && !locationInfo.isEmpty()) {
                if (locationInfo.get("countryId") != null) {
                    // The cast needs a Long: an Integer such as 5 throws ClassCastException and
                    // jumps to the catch, so countryId stays in the map and provinceId through
                    // latitude are never read.
                    requestEntity.countryId = (Long) locationInfo.get("countryId");
                    locationInfo.remove("countryId");
                }

                if (locationInfo.get("provinceId") != null) {
                    requestEntity.provinceId = (Long) locationInfo.get("provinceId");
                    locationInfo.remove("provinceId");
                }

                if (locationInfo.get("cityId") != null) {
                    requestEntity.cityId = (Long) locationInfo.get("cityId");
                    locationInfo.remove("cityId");
                }

                if (locationInfo.get("districtId") != null) {
                    requestEntity.districtId = (Long) locationInfo.get("districtId");
                    locationInfo.remove("districtId");
                }

                if (locationInfo.get("townId") != null) {
                    requestEntity.townId = (Long) locationInfo.get("townId");
                    locationInfo.remove("townId");
                }

                if (locationInfo.get("longitude") != null) {
                    requestEntity.longitude = (String) locationInfo.get("longitude");
                    locationInfo.remove("longitude");
                }

                if (locationInfo.get("latitude") != null) {
                    requestEntity.latitude = (String) locationInfo.get("latitude");
                    locationInfo.remove("latitude");
                }
            }

            return requestEntity;
        } catch (Exception e) {
            WLog.d(TAG, "parse error: " + e.getMessage());
            return requestEntity;
        }
    }

    /**
     * Same pattern for update requests, but deviceInfo is also read for name, romSupplier and
     * simCardNumber.
     */
    public static UpdateDeviceInfoRequest parse(UpdateDeviceInfoRequest request, Map<String, Object> locationInfo, Map<String, Object> deviceInfo) {
        try {
            if (deviceInfo != null && !deviceInfo.isEmpty()) {
                if (deviceInfo.get("name") != null) {
                    request.name = (String) deviceInfo.get("name");
                    deviceInfo.remove("name");
                }

                if (deviceInfo.get("supplier") != null) {
                    request.supplier = (String) deviceInfo.get("supplier");
                    deviceInfo.remove("supplier");
                }

                if (deviceInfo.get("osVersion") != null) {
                    request.osVersion = (String) deviceInfo.get("osVersion");
                    deviceInfo.remove("osVersion");
                }

                if (deviceInfo.get("networkSupplier") != null) {
                    request.networkSupplier = (String) deviceInfo.get("networkSupplier");
                    deviceInfo.remove("networkSupplier");
                }

                if (deviceInfo.get("romSupplier") != null) {
                    request.romSupplier = (String) deviceInfo.get("romSupplier");
                    deviceInfo.remove("romSupplier");
                }

                if (deviceInfo.get("simCardNumber") != null) {
                    request.simCardNumber = (String) deviceInfo.get("simCardNumber");
                    deviceInfo.remove("simCardNumber");
                }

                // innerDigitalSpaceCode is not copied onto the request but handed to
                // WBasic.setDigitalSpaceCode, and unlike the other keys it is left in deviceInfo.
                if (deviceInfo.get("innerDigitalSpaceCode") != null) {
                    WBasic.setDigitalSpaceCode((String) deviceInfo.get("innerDigitalSpaceCode"));
                }
            }

            if (locationInfo != null && !locationInfo.isEmpty()) {
                if (locationInfo.get("countryId") != null) {
                    request.countryId = (Long) locationInfo.get("countryId");
                    locationInfo.remove("countryId");
                }

                if (locationInfo.get("provinceId") != null) {
                    request.provinceId = (Long) locationInfo.get("provinceId");
                    locationInfo.remove("provinceId");
                }

                if (locationInfo.get("cityId") != null) {
                    request.cityId = (Long) locationInfo.get("cityId");
                    locationInfo.remove("cityId");
                }

                if (locationInfo.get("districtId") != null) {
                    request.districtId = (Long) locationInfo.get("districtId");
                    locationInfo.remove("districtId");
                }

                if (locationInfo.get("townId") != null) {
                    request.townId = (Long) locationInfo.get("townId");
                    locationInfo.remove("townId");
                }

                if (locationInfo.get("longitude") != null) {
                    request.longitude = (String) locationInfo.get("longitude");
                    locationInfo.remove("longitude");
                }

                if (locationInfo.get("latitude") != null) {
                    request.latitude = (String) locationInfo.get("latitude");
                    locationInfo.remove("latitude");
                }
            }

            return request;
        } catch (Exception e) {
            WLog.d(TAG, "parse error: " + e.getMessage());
            return request;
        }
    }
}
