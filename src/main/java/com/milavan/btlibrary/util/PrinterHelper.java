/*
 * Compares dotted version strings numerically, one part at a time.
 */
package com.milavan.btlibrary.util;

public class PrinterHelper {

    /**
     * 按点分段逐段比较数字版本号，如 "1.00.03" 小于 "1.00.04"；缺少或不是数字的段按 0 计
     *
     * @return 负数、0、正数分别表示 v1 低于、等于、高于 v2
     */
    public static int compareVersion(String v1, String v2) {
        // A null version counts as all zeros, so null compares equal to "0.0".
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = part(a, i) - part(b, i);
            if (diff != 0) {
                // Returns the difference of the first unequal part: "1.2" against "1.10" gives 2 -
                // 10 = -8.
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
