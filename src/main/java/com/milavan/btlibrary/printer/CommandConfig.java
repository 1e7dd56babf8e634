package com.milavan.btlibrary.printer;

/**
 * HprtBig 系列的查询、认证与位图下载指令头。
 * None of these bytes is given here (the matching *_HEAD reply headers are blank too), so they stay empty.
 */
public class CommandConfig {
    public static final byte[] commandSN = new byte[0];
    public static final byte[] commandVersion = new byte[0];
    public static final byte[] commandMachineCode = new byte[0];
    public static final byte[] commandA = new byte[0];
    public static final byte[] commandBandID = new byte[0];
    public static final byte[] commandPrinterStatus = new byte[0];
    public static final byte[] commandBitmapList = new byte[0];
    public static final byte[] commandBitmapDownload = new byte[0];
}
