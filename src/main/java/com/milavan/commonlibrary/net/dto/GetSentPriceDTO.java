/*
 * Holds a sending price quote: a success flag plus the start weight, start price and continuation
 * price. All three prices are kept as strings, so a caller must parse them before doing
 * arithmetic.
 */
package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

public class GetSentPriceDTO implements Serializable {
    /**
     * The explicit false equals the primitive default, so the quote counts as successful only
     * after setIsSuccess(true).
     */
    private boolean isSuccess = false;
    private String startWeight;//(单位：KG)
    private String startPrice;//(单位：元)
    private String continuePrice;

    public String getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(String startWeight) {
        this.startWeight = startWeight;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(String startPrice) {
        this.startPrice = startPrice;
    }

    public String getContinuePrice() {
        return continuePrice;
    }

    public void setContinuePrice(String continuePrice) {
        this.continuePrice = continuePrice;
    }
}
