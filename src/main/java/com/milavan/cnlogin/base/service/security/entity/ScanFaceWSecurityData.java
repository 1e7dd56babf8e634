package com.milavan.cnlogin.base.service.security.entity;

/**
 * The device's security data as a face-scan request sends it.
 */
public class ScanFaceWSecurityData extends WSecurityData {
}
