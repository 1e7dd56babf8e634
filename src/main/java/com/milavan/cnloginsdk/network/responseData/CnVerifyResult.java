/*
 * A verification result made of a status text and a passed flag; the flag reads false until set,
 * and the two are stored independently.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnVerifyResult {
    private String status;
    private boolean passed;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
