package com.milavan.cnlogin.base.service.sns;

public interface SNSSignInListener {
}
