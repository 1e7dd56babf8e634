/*
 * Carries the outcome of submitting an order: the returned CreateOrderDTO, which may be null, and
 * a success flag that reads false until setIsSuccess(true) is called.
 */
package com.milavan.commonlibrary.net.domain;

import com.milavan.commonlibrary.net.dto.CreateOrderDTO;

public class SentPackageEvent {
    private CreateOrderDTO model;
    private boolean isSuccess;// 提交订单成功

    public void setModel(CreateOrderDTO model) {
        this.model = model;
    }

    public CreateOrderDTO getModel() {
        return model;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
