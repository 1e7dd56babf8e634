package com.milavan.cnlogin.biz.common.biz.rpc.response;

public class GroupedCountryEntity {
}
