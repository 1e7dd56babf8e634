/*
 * Groups enums that give integer codes to risk types, risk levels, scan item kinds and scan result
 * codes. Each constant keeps its code in a private field set by the constructor. RiskType and
 * RiskLevel also fill a private static map from code to constant when the enum class is
 * initialised. ScanItemType and ScanResultCode store the code without a getter or map.
 */
package com.alibaba.wlc.service.app.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * WLC公共常量
 */
public interface ScanConstants {

    /**
     * 风险类型
     */
    public static enum RiskType {
        /**
         * Invalid uses code 0; real risk types start at 1.
         */
        Invalid(0),
        /**
         * Privacy_spy and Privacy_Spy share code 5, and Remote_Ctl and Remote_Ctrl share code 6,
         * so codes here are not unique.
         */
        Steal_Account(1), SMS_Intercept(2), Fake_App(3), Deduct_Money(4), Privacy_spy(5), Remote_Ctl(6), Privacy_Spy(5), Remote_Ctrl(
                6), System_Destroy(7), Fraud_Trick(8), Rogue_Action(9), Others(10), ;
        private int code;

        /**
         * Filled after every constant exists, because enum static blocks run after the constants
         * are created.
         */
        private static Map<Integer, RiskType> codeMap;

        static {
            codeMap = new HashMap<Integer, RiskType>();
            for (RiskType type : RiskType.values()) {
                // With duplicate codes, the later constant in values() order overwrites the
                // earlier one, so 5 maps to Privacy_Spy and 6 maps to Remote_Ctrl.
                codeMap.put(type.code, type);
            }
        }

        RiskType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    public static enum RiskLevel {
        /**
         * Codes run from 1 to 4 in declaration order, and each is unique.
         */
        High(1), Low(2), Weak(3), Ctu(4);

        private int code;

        RiskLevel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Every level has its own code, so this map holds exactly one entry per constant.
         */
        private static Map<Integer, RiskLevel> codeMap;

        static {
            codeMap = new HashMap<Integer, RiskLevel>();
            for (RiskLevel level : RiskLevel.values()) {
                codeMap.put(level.getCode(), level);
            }
        }
    }

    /**
     * Codes are not contiguous: 1, 2, 4, 6 and 7.
     */
    public static enum ScanItemType {
        /**
         * sha1 hash
         */
        APK_HASH_SHA1(1),
        /**
         * 文件MD5
         */
        APK_HASH_MD5(2),
        /**
         * 文件URL
         */
        APK_URL(4),
        /**
         * MF的SHA1 HASH值
         */
        MF_SHA1(6),
        /**
         * APK信息
         */
        APK_INFO(7);

        /**
         * Private, with no accessor, so only this enum can read it.
         */
        private int code;

        ScanItemType(int code) {
            this.code = code;
        }
    }

    /**
     * Codes 0 to 2 are verdicts, 10 asks for more app information, and codes from 10001 up are
     * errors.
     */
    public static enum ScanResultCode{
        /**
         * 返回码：0 安全
         */
        SAFE(0),
        /**
         * 返回码：1 有风险
         */
        UNSAFE(1),
        /**
         * 返回码：2 未知
         */
        UNKNOWN(2),
        /**
         * 返回码：10 需要更多appinfo参数信息
         */
        MORE_DATA_APPINFO(10),
        /**
         * 返回码：10001 文件不存在
         */
        ErrFileNotFound(10001),
        /**
         * 返回码：10002 无法打开文件
         */
        ErrFileOpen(10002),
        /**
         * 返回码：10003 类型错误
         */
        ErrType(10003),
        /**
         * 返回码：10004 版本错误
         */
        ErrVersion(10004),
        /**
         * 返回码：10005 长度错误
         */
        ErrLength(10005),
        /**
         * 返回码：10006 密码错误
         */
        ErrPassword(10006),
        /**
         * 返回码：10007 空指针
         */
        ErrNullPointer(10007),
        /**
         * 返回码：10008 未初始化
         */
        ErrNotInitialized(10008),
        /**
         * 返回码：10010 未知错误
         */
        ErrOther(10010);

        private int code;

        ScanResultCode(int code) {
            this.code = code;
        }
    }
}
