/*
 * Holds the command names for label text at four rotations, for horizontal and vertical barcodes,
 * and for barcode symbologies, used when label commands are built as text.
 */
package com.milavan.btlibrary.printer;

/**
 * 标签指令中的文字、条码指令名及条码类型名
 */
public class CommonCommand {
    public static final String TEXT = "TEXT";
    public static final String TEXT90 = "TEXT90";
    public static final String TEXT180 = "TEXT180";
    public static final String TEXT270 = "TEXT270";

    public static final String BARCODE = "BARCODE";
    public static final String VBARCODE = "VBARCODE";

    /**
     * The first three symbology names are only the numbers of Code 128, Code 39 and Code 93.
     */
    public static final String CODE128 = "128";
    public static final String CODE39 = "39";
    public static final String CODE93 = "93";
    public static final String CODABAR = "CODABAR";
    public static final String EAN8 = "EAN8";
    public static final String EAN13 = "EAN13";
    public static final String UPCA = "UPCA";
    public static final String UPCE = "UPCE";
    public static final String I2OF5 = "I2OF5";
}
