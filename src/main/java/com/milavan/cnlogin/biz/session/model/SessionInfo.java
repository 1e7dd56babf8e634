package com.milavan.cnlogin.biz.session.model;

public class SessionInfo {
}
