/*
 * Plain holder for an alert's title, body content and footer text.
 */
package com.milavan.cnlogin.bind.entity;

public class AlertModel {

    public String title; // 标题

    public String content; // 内容

    public String footer; // 底部的文案
}
