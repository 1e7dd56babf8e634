package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

public class CnmAccountInfo {
}
