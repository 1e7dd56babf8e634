package com.milavan.cnlogin.bind.helper;

public class SNSProviderFactory {
}
