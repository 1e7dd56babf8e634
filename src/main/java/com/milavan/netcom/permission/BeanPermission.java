package com.milavan.netcom.permission;

public class BeanPermission {
    public String permission;
    public String desc;
    public int access;
    public String permissionKey;
}
