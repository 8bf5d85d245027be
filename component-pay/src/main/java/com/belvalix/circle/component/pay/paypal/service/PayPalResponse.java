/*
 * Maps a PayPal order reply into a Lombok bean with a builder and both constructors. The bean
 * holds the order id, its links, a status string, and the error parameter name and message PayPal
 * sends on failure.
 */
package com.belvalix.circle.component.pay.paypal.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.belvalix.circle.component.pay.paypal.PayPalErrorCode;
import com.belvalix.circle.component.pay.paypal.PayPalLinkResult;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 响应数据.
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PayPalResponse implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(PayPalResponse.class);

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * PAYPAL 订单ID.
     */
    private String id;

    /**
     * 链接.
     */
    private List<PayPalLinkResult> links;

    /**
     * 响应状态.
     */
    private String status;

    /**
     * 错误参数名称.
     */
    private String name;

    /**
     * 错误信息.
     */
    private String message;

    /**
     * JsonIgnore keeps this derived flag out of serialized JSON. It is true only when status
     * equals the name of PayPalErrorCode.CREATED, so a null or any other status yields false.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return Objects.equals(PayPalErrorCode.CREATED.name(), status);
    }

}
