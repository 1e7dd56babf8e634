/*
 * Plain mutable settings with defaults: template type 1, logo printing off, a version left null,
 * and preset font sizes and byte scale factors.
 */
package com.milavan.btlibrary.printer;

/**
 * 打印参数：面单模板（0: 40 面单，1: 60 面单，2: 80 面单）、各类文字字号与放大倍数、固件版本
 */
public class PrinterConfig {
    public int templateType = 1;
    /** 打印机固件版本，如 "1.00.04" */
    public String version;
    public boolean isPrintLogo;

    public int ts_sf = 26;
    public int ts_sf_letter = 20;
    public int ts_sf1_center_40 = 12;
    public int ts_sf1_left_40 = 20;
    public int ts_sf2_center_40 = 38;
    public int ts_sf2_left_40 = 50;

    public byte scale_64_60 = 4;
    public byte scale_72_40 = 5;
    public byte scale_72_60 = 6;
    public byte scale_72_80 = 3;
}
