/*
 * Pairs a registration key, matched by reference, with its ScanningUser.
 */
package com.milavan.commonlibrary.utils.bluetooth;

public class ScanningUserData {
    public ScanningUser user;
    public Object registerCode;
}
