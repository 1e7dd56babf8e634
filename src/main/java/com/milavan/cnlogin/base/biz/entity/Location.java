package com.milavan.cnlogin.base.biz.entity;

public class Location {
}
