package com.milavan.cnlogin.biz.common.biz;

public class RegionChoiceActivity {
}
