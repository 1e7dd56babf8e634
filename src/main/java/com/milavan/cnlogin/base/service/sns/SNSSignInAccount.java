package com.milavan.cnlogin.base.service.sns;

public class SNSSignInAccount {
}
