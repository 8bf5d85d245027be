/*
 * Delivery notification payload for a paid order, covering the user, app, server, goods, quantity,
 * order number, payment details and amounts. userId must be non-blank and all digits, but only
 * when the object goes through Bean Validation; a null fails @NotBlank, and "12a" fails @Pattern.
 * In JSON, newUser is read and written under the key isNewUser. Amounts and the payment time are
 * kept as strings, so nothing here parses or rounds them. Instances can be built with the builder,
 * the all-args constructor or the no-args constructor plus setters.
 */
package com.belvalix.circle.component.pay.paymax;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * paymax delivery.
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class NotifyDeliveryParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户id.
     */
    @Pattern(regexp = "\\d+", message = "userId required number")
    @NotBlank(message = "userId not blank")
    private String userId;

    /**
     * 是否为新用户.
     */
    @JsonProperty("isNewUser")
    private Integer newUser;

    /**
     * AppID.
     */
    private String appId;

    /**
     * Platform.
     */
    private String platform;

    /**
     * 充值区服id.
     */
    private String serverId;

    /**
     * 商品id.
     */
    private String goodsId;

    /**
     * Quantity.
     */
    private Integer quantity;

    /**
     * 订单号.
     */
    private String orderNo;

    /**
     * 支付完成时间.
     */
    private String payTime;

    /**
     * 支付类型.
     */
    private String payType;

    /**
     * 下单国家.
     */
    private String country;

    /**
     * 下单货币.
     */
    private String currency;

    /**
     * 订单金额.
     */
    private String orderAmount;

    /**
     * 优惠金额.
     */
    private String discountAmount;

    /**
     * 实付金额.
     */
    private String payAmount;

}
