package com.milavan.cnlogin.base.service.security.entity;

public class ScanFaceWSecurityData {
}
