package com.milavan.cnlogin.biz.cnloginsdk.network.requestData;

public class MtopCNGetStsTokenData {
}
