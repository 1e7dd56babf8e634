/*
 * Keeps two verification flags as primitive booleans with plain accessors, so each reads false
 * until set; nothing ties the two flags together.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnAccountVerifyDTO {
    private boolean alipayVerify;
    private boolean RPVerify;

    public boolean isAlipayVerify() {
        return alipayVerify;
    }

    public void setAlipayVerify(boolean alipayVerify) {
        this.alipayVerify = alipayVerify;
    }

    public boolean isRPVerify() {
        return RPVerify;
    }

    public void setRPVerify(boolean RPVerify) {
        this.RPVerify = RPVerify;
    }
}
