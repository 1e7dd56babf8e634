package com.milavan.cnlogin.base.init;

public class CNEnv {
}
