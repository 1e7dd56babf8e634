/*
 * Plain holder that the titlebar bridge fills from JSON params; each bridge action reads only the
 * fields it needs.
 */
package com.milavan.station.foundation.titlebar;

/**
 * Title: BeanTitlebar
 * module: 导航栏相关
 */
public class BeanTitlebar {
    public int visibility;
    public String backgroundColor;
    public String text;
    public String color;
    public String imgUrl;
    public boolean darkMode; // true-深色模式
}
