package com.milavan.cnlogin.biz.cnloginsdk.network.mtop;

public class CnmMtopHelper {
}
