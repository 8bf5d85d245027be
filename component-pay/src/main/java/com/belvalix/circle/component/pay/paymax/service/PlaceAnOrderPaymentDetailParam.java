/*
 * Carries the payment detail of a place-order request: payment type, account number and email,
 * with accessors generated by Lombok.
 */
package com.belvalix.circle.component.pay.paymax.service;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;

import lombok.Data;

@Data
public class PlaceAnOrderPaymentDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paymentType;

    private String accountNo;

    private String email;

    @Override
    public String toString() {
        return JacksonUtils.toJson(this);
    }
}
