package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.common;

public class BaseMtopResponseData {
}
