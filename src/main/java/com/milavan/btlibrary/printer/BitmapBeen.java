/*
 * Public fields only, with no checks, so total, downloadNumber and the size of bitmapLists are not
 * kept in agreement here.
 */
package com.milavan.btlibrary.printer;

import java.util.List;

/**
 * 打印机中已下载位图的列表：总容量、已下载数量及每张位图的编号与 CRC
 */
public class BitmapBeen {
    public int total;
    public int downloadNumber;
    public List<BitmapList> bitmapLists;

    public static class BitmapList {
        public int bitmapNumber;
        public byte[] bitmapCRC;
    }
}
