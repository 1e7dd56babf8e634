package com.milavan.cnlogin.biz.member.rpc.response;

public class CnUserInfo {
}
