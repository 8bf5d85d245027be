/*
 * Holds the request body for creating a payment intent with Airwallex, built through the
 * Lombok-generated builder or setters and then serialized by Jackson. Fields marked with
 * JsonProperty go out under snake_case names, and the rest keep their field names. NotBlank marks
 * amount, currency, merchantOrderId and requestId, which is enforced only if the caller runs Bean
 * Validation. The Object-typed fields carry whatever nested structure the caller supplies. The
 * amount is kept as decimal text, such as 100.00, rather than as a number.
 */
package com.belvalix.circle.component.pay.airwallex.param;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * airwallex 支付意图 参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class AirwallexPaymentIntentsCreate implements Serializable {

    /**
     * Java serialization accepts a stream from another build only if this value matches, so change
     * it only when the serialized form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 付款金额。示例值：100.00。
     */
    @NotBlank
    private String amount;

    /**
     * 当您作为支付服务提供商处理支付时使用，将值设置为子账户的account_ID。
     */
    @JsonProperty("connected_account_id")
    private String connectedAccountId;

    /**
     * 货币。示例值：USD。
     */
    @NotBlank
    private String currency;

    /**
     * 与付款关联的客户。
     */
    private Object customer;

    /**
     * 与付款意向相关的客户ID。
     */
    @JsonProperty("customer_id")
    private String customerId;

    /**
     * 商家或服务的描述符，显示在持卡人的银行或信用卡账户上。
     */
    private String descriptor;

    /**
     * 您的内部订单 ID。
     */
    @NotBlank
    @JsonProperty("merchant_order_id")
    private String merchantOrderId;

    /**
     * 关于订单的元数据。
     */
    private Map<String, String> metadata;

    /**
     * 订单信息。
     */
    private Object order;

    /**
     *  关联账户支付指定的支付方式选项信息。
     */
    @JsonProperty("payment_method_options")
    private Object paymentMethodOptions;

    /**
     * 用于创建请求的唯一 ID。
     */
    @NotBlank
    @JsonProperty("request_id")
    private String requestId;

    /**
     * 如果需要，付款重定向的网址，例如，用于跳转 3DS。
     */
    @JsonProperty("return_url")
    private String returnUrl;

    /**
     * 在风险管理系统中使用的其他信息。
     */
    @JsonProperty("risk_control_options")
    private Object riskControlOptions;
}
