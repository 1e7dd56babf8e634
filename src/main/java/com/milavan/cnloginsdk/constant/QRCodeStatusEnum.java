package com.milavan.cnloginsdk.constant;

/** The states of an Alipay authorize QR code, as the status query answers them. */
public enum QRCodeStatusEnum {
    CREATED(0), SCAN(1), AUTH(2), AUTH_FAILED(3), INVALID(4);

    private final Integer code;

    QRCodeStatusEnum(int code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public static QRCodeStatusEnum getQRCodeStatusEnum(Integer code) {
        for (QRCodeStatusEnum e : values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
