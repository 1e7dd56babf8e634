package com.milavan.cnlogin.mix.rpc;

public class GrayConfigEntity {
}
